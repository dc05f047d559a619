// Stand-in for MPAndroidChart's Legend: its settings; PieChart draws it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private boolean mWordWrap;

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrap;
    }
}
