/*
 * Shows a horizontal row of text labels, one TextView per entry, all in one colour. Every
 * setLabels overload ends in the array-and-colour version, which stores both values and rebuilds
 * the children at once; the overloads without a colour use white. In the layout editor the view
 * fills itself with twelve month abbreviations so it has something to preview.
 */
package presentation.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.List;

public class LabelsView extends LinearLayout {

    private String[] labels;
    @ColorInt private int color;

    public LabelsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LabelsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        if (isInEditMode()) {
            setLabels(new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep","Oct", "Nov", "Dic"}, getResources().getColor(R.color.white));
        }
    }

    public void setLabels(String[] labels, int color) {
        this.labels = labels;
        this.color = color;
        draw();
    }

    public void setLabels(List<String> labels, int color) {
        setLabels(labels.toArray(new String[labels.size()]), color);
    }

    public void setLabels(String[] labels) {
        setLabels(labels, getResources().getColor(android.R.color.white));
    }

    public void setLabels(List<String> labels) {
        setLabels(labels.toArray(new String[labels.size()]), getResources().getColor(android.R.color.white));
    }


    public String[] getLabels() {
        return labels;
    }

    /**
     * This no-argument draw is separate from View.draw(Canvas) and only rebuilds children;
     * clearing first stops repeated calls from stacking labels, and null or empty labels leave the
     * row empty.
     */
    public void draw() {
        removeAllViews();
        if (labels != null && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(color);
                textView.setText(labels[i]);
                int gravity = Gravity.CENTER;
                // Every label but the last gets zero width and weight 1, so they split the room
                // left after the content-sized last label equally and sit at their cell's left
                // edge; with 12 labels each of the first 11 takes one eleventh.
                if (i != labels.length - 1) {
                    gravity = Gravity.LEFT;
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
                } else {
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));
                }
                textView.setGravity(gravity);
                addView(textView);
            }
        }
    }
}
