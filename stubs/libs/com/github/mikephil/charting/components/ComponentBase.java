// Stand-in for MPAndroidChart's ComponentBase: on/off switch and text colour and size (dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Text size stays raw, unlike the library's 6–24 clamp and dp-to-pixel conversion.
 */
public abstract class ComponentBase {
    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
