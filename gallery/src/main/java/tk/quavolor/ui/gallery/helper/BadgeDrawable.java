/*
 * Draws a count badge from two anti-aliased paints. setCount stores the text and asks for a
 * redraw, and draw sizes the circle from the current bounds on every call, so the badge scales
 * with whatever bounds its host gives it.
 */
package tk.quavolor.ui.gallery.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Count badge drawn at the top-right of its bounds: a red circle with the count in white. Nothing
 * is drawn for "0" or an empty count.
 */
public class BadgeDrawable extends Drawable {

    private final Paint paintBadge;
    private final Paint paintText;
    private final Rect rectText = new Rect();
    private String count = "";

    public BadgeDrawable(Context context) {
        paintBadge = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBadge.setColor(Color.RED);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setFakeBoldText(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        // Ten scaled pixels, so the text follows the user's font-size setting.
        paintText.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCount(String count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (count == null || count.isEmpty() || count.equals("0")) {
            return;
        }
        Rect bounds = getBounds();
        // The circle's diameter is half the shorter side: bounds of 40 by 30 give a radius of 7.5,
        // centred 7.5 in from the right and top edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, paintBadge);
        paintText.getTextBounds(count, 0, count.length(), rectText);
        // With CENTER alignment, x is the circle's centre; the baseline drops by half the measured
        // text height, so the digits sit about the centre vertically.
        canvas.drawText(count, centerX, centerY + rectText.height() / 2f, paintText);
    }

    @Override
    public void setAlpha(int alpha) {
        paintBadge.setAlpha(alpha);
        paintText.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintBadge.setColorFilter(colorFilter);
        paintText.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only part of the bounds is painted.
        return PixelFormat.TRANSLUCENT;
    }
}
