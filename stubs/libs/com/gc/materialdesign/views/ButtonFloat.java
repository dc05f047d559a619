// Stand-in for MaterialDesign's ButtonFloat: a labelled button (see Button) that show() and
// hide() make visible or invisible.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFloat extends Button {
    private boolean isShow = true;

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        isShow = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        isShow = false;
        setVisibility(INVISIBLE);
    }

    public boolean isShow() {
        return isShow;
    }
}
