/*
 * Chart marker that shows the highlighted entry's value with the currency symbol and positions a
 * circle image by the entry's x position. refreshContent sets the text, moves the circle by
 * comparing x with size, then lets the base class re-measure; getOffset centres the marker
 * horizontally above the point.
 */
package presentation.utils;

import Objetos.Currency;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennozo.condralib.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import utilidades.Utilidades;

public class ValueMarkerView extends MarkerView {

    private final Currency currency;
    private final int size;
    /**
     * Field initialisers run after the super constructor has inflated the layout, so these lookups
     * find its views.
     */
    private TextView tvValue = findViewById(R.id.tvValue);
    private ImageView ivCircle = findViewById(R.id.ivCircle);

    public ValueMarkerView (Context context, int size, Currency currency) {
      super(context, R.layout.marker_view_value);
        this.size = size;
        this.currency = currency;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float y;
        // Negative values are shown without their sign: -12 and 12 read the same.
        if (e.getY() < 0) {
            y = -e.getY();
        } else {
            y = e.getY();
        }
        String valueWithUnit = Utilidades.deleteZero(y) + currency.getSymbol();
        tvValue.setText(valueWithUnit);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCircle.getLayoutParams();
        final float halfMarkerCircleSize = getResources().getDimension(R.dimen.marker_circle_size) / 2f;
        // With size 12, x 0 and 1 put the circle at the touch point by a left margin, x 2 to 10
        // centre it, and x 11 or more align it right with a margin measured from the chart's right
        // edge.
        if (e.getX() < 2) {
            params.gravity = Gravity.NO_GRAVITY;
            params.leftMargin = (int) (highlight.getDrawX() - halfMarkerCircleSize);
            params.rightMargin = 0;
        } else if(e.getX() < size - 1) {
            params.gravity = Gravity.CENTER;
            params.leftMargin = 0;
            params.rightMargin = 0;
        } else {
            params.gravity = Gravity.RIGHT;
            params.rightMargin = (int) (getChartView().getWidth() - highlight.getDrawX() - halfMarkerCircleSize);
            params.leftMargin = 0;
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        final float topSpace = getResources().getDimension(R.dimen.marker_circle_margin);
        return new MPPointF(-(getWidth() / 2), -getHeight() + topSpace);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
        getOffsetForDrawingAtPoint(posX, posY);
    }

}
