package presentation.view.colorGenerator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.Locale;

import utilidades.AppCondra;

/**
 * Round tile of one colour, with an optional letter drawn in white at its centre.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        // No size of its own (as a ColorDrawable): an ImageView then fills itself with the tile.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (text != null) {
            Rect bounds = getBounds();
            textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
            float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bounds.centerX(), y, textPaint);
        }
    }

    /**
     * Tile with the first letter of text, coloured by the text. Null for an empty text.
     */
    public static Drawable getRandomDrawable(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String letter = text.trim().substring(0, 1).toUpperCase(Locale.getDefault());
        return new TextDrawable(letter, ColorGenerator.DEFAULT.getColor(text));
    }

    public static Drawable getRandomDrawable() {
        return new TextDrawable(null, ColorGenerator.DEFAULT.getRandomColor());
    }

    public static Drawable getDefaultDrawable(int colorRes) {
        return new TextDrawable(null, AppCondra.getContext().getResources().getColor(colorRes));
    }
}
