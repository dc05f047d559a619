// Stand-in for MPAndroidChart's AxisBase: the axis settings the code sets. LineChart draws the
// axis line; grid lines and axis labels are not drawn.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    private boolean mDrawAxisLine = true;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        // not drawn by the plain stand-in
    }

    public void setDrawLabels(boolean enabled) {
        // not drawn by the plain stand-in
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        // not drawn by the plain stand-in
    }

    public void setCenterAxisLabels(boolean enabled) {
        // not drawn by the plain stand-in
    }

    public void setLabelCount(int count) {
        // not drawn by the plain stand-in
    }
}
