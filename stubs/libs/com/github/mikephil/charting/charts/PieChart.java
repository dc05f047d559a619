// Stand-in for MPAndroidChart's PieChart: draws the slices in the data set's colours (the
// highlighted one pushed out), the hole with its centre text, the values written by the data's
// value formatter, and the legend below; a tap highlights the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private Typeface mCenterTextTypeface;
    private float mRotationAngle = 270f;
    private final RectF mOval = new RectF();
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * Ignored in this stub, so the pie never turns. In MPAndroidChart, enabling rotation lets the
     * user spin the pie by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
        // not drawn by the plain stand-in
    }

    /**
     * Ignored in this stub. In MPAndroidChart this coefficient sets how quickly a spin slows down
     * after the finger lifts.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        // not drawn by the plain stand-in
    }

    private float getTotal(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total == 0f ? 1f : total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float legendHeight = mLegend.isEnabled() ? drawLegend(null, 0f) : 0f;
        float areaHeight = getHeight() - legendHeight;
        boolean valuesOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        mCenterX = getWidth() / 2f;
        mCenterY = areaHeight / 2f;
        mRadius = Math.min(getWidth(), areaHeight) / 2f * (valuesOutside ? 0.5f : 0.9f);

        float total = getTotal(set);
        float[] middles = new float[set.getEntryCount()];
        float angle = mRotationAngle;
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / Math.max(mRadius, 1f));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f * mPhase;
            middles[i] = angle + sweep / 2f;
            float shift = (mHighlight != null && (int) mHighlight.getX() == i) ? dp(set.getSelectionShift()) : 0f;
            float dx = (float) Math.cos(Math.toRadians(middles[i])) * shift;
            float dy = (float) Math.sin(Math.toRadians(middles[i])) * shift;
            mOval.set(mCenterX - mRadius + dx, mCenterY - mRadius + dy, mCenterX + mRadius + dx, mCenterY + mRadius + dy);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle + space / 2f, Math.max(sweep - space, 0f), true, mPaint);
            angle += sweep;
        }

        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadius / 100f, mPaint);
        }
        if (mDrawCenterText && mCenterText != null) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(mCenterTextSize));
            mPaint.setTypeface(mCenterTextTypeface);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), mCenterX, mCenterY + mPaint.getTextSize() / 3f, mPaint);
        }

        if (set.isDrawValuesEnabled()) {
            drawValues(canvas, set, total, middles, valuesOutside);
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas, areaHeight);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float[] middles, boolean outside) {
        IValueFormatter formatter = mData.getValueFormatter();
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        mPaint.setTypeface(mData.getValueTypeface());
        mPaint.setStrokeWidth(dp(1f));
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float value = mUsePercentValues ? e.getY() / total * 100f : e.getY();
            String text = formatter != null ? formatter.getFormattedValue(value, e, 0, mViewPortHandler) : String.valueOf(value);
            if (mDrawEntryLabels && e.getLabel() != null) {
                // The label and the value are joined on one line here. MPAndroidChart draws the
                // entry label on its own line beneath the value.
                text = e.getLabel() + " " + text;
            }
            float cos = (float) Math.cos(Math.toRadians(middles[i]));
            float sin = (float) Math.sin(Math.toRadians(middles[i]));
            float r;
            mPaint.setColor(mData.getValueTextColor());
            if (outside) {
                // A line from inside the slice out to the label.
                float r1 = mRadius * set.getValueLinePart1OffsetPercentage() / 100f;
                r = mRadius * (1f + set.getValueLinePart1Length());
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(mCenterX + cos * r1, mCenterY + sin * r1, mCenterX + cos * r, mCenterY + sin * r, mPaint);
                mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            } else {
                r = mRadius * (100f + mHoleRadius) / 200f;
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, mCenterX + cos * r, mCenterY + sin * r + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    /**
     * Writes one coloured square and label per slice, in rows from top (wrapping at the view's
     * width when word wrap is on); with a null canvas it only measures. Returns the height used.
     */
    private float drawLegend(Canvas canvas, float top) {
        PieDataSet set = mData.getDataSet();
        float textSize = dp(mLegend.getTextSize());
        float gap = dp(6f);
        float rowHeight = textSize + gap;
        mPaint.setTextSize(textSize);
        mPaint.setTypeface(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        float x = gap;
        float y = top + gap;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            float width = textSize + gap + mPaint.measureText(label == null ? "" : label) + 2 * gap;
            if (mLegend.isWordWrapEnabled() && x > gap && x + width > getWidth()) {
                x = gap;
                y += rowHeight;
            }
            if (canvas != null) {
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, y, x + textSize, y + textSize, mPaint);
                if (label != null) {
                    mPaint.setColor(mLegend.getTextColor());
                    canvas.drawText(label, x + textSize + gap, y + textSize * 0.85f, mPaint);
                }
            }
            x += width;
        }
        return set.getEntryCount() == 0 ? 0f : y + rowHeight - top;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        if (dx * dx + dy * dy > mRadius * mRadius) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = (angle % 360f + 360f) % 360f;
        PieDataSet set = mData.getDataSet();
        float total = getTotal(set);
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < end) {
                Highlight h = new Highlight(i, 0);
                h.setDraw(x, y);
                return h;
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        return mData.getDataSet().getEntryForIndex((int) h.getX());
    }
}
