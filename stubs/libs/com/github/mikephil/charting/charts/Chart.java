// Stand-in for MPAndroidChart's Chart: keeps the data, description, legend, marker and
// value-selected listener, animates a draw phase, and turns taps (and drags, when enabled)
// into highlights. Subclasses draw the data and find the entry under a touch.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Highlight mHighlight;
    /** Share of the data drawn, 0..1, moved by the animations. */
    protected float mPhase = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private Description mDescription = new Description();
    private OnChartValueSelectedListener mSelectionListener;
    private MarkerView mMarker;
    private boolean mHighlightPerTap = true;
    private boolean mHighlightPerDrag = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void drawData(Canvas canvas);

    /** Null when the point is on no entry. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight h);

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /** Sets the highlight without telling the listener; null clears it. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept, whereas MPAndroidChart keeps and draws every highlight
        // in the array.
        mHighlight = (highs == null || highs.length == 0) ? null : highs[0];
        invalidate();
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // One shared phase runs for the longer of the two durations, whereas MPAndroidChart
        // animates the x and y phases separately, each with its own duration.
        animatePhase(Math.max(durationMillisX, durationMillisY));
    }

    private void animatePhase(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            mPhase = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (mData == null) {
            return;
        }
        drawData(canvas);
        if (mMarker != null && mHighlight != null) {
            Entry e = getEntryForHighlight(mHighlight);
            if (e != null) {
                mMarker.refreshContent(e, mHighlight);
                mMarker.draw(canvas, mHighlight.getDrawX(), mHighlight.getDrawY());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP && mHighlightPerTap)
                || (action == MotionEvent.ACTION_MOVE && mHighlightPerDrag)) {
            // A tap on the entry already highlighted selects it again here, whereas MPAndroidChart
            // clears the highlight in that case.
            mHighlight = getHighlightByTouchPoint(event.getX(), event.getY());
            if (mSelectionListener != null) {
                if (mHighlight == null) {
                    mSelectionListener.onNothingSelected();
                } else {
                    mSelectionListener.onValueSelected(getEntryForHighlight(mHighlight), mHighlight);
                }
            }
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }
}
