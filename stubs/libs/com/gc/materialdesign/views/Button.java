// Stand-in for MaterialDesign's Button: a clickable box showing android:text (in
// android:textColor) in a centred label, dimmed while disabled.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Unlike the library's buttons, this stub draws no background colour and no ripple on touch; it
 * shows only the label.
 */
public class Button extends RelativeLayout {
    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    protected final TextView textButton;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        textButton = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ColorStateList textColor = a.getColorStateList(0);
        if (textColor != null) {
            textButton.setTextColor(textColor);
        }
        textButton.setText(a.getText(1));
        a.recycle();
        int padH = (int) (16 * getResources().getDisplayMetrics().density);
        int padV = (int) (8 * getResources().getDisplayMetrics().density);
        textButton.setPadding(padH, padV, padH, padV);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textButton, params);
        setClickable(true);
    }

    public void setText(String text) {
        textButton.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textButton.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
