/*
 * Fills three paths with one shared anti-aliased paint and recolors it before each path, so each
 * path gets its own color. Alpha and color filter are set on that same paint, so they apply to all
 * three paths.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Draws three filled paths, each in its own color.
 */

public class TriPathDrawable extends DrawableBase {
    static {
        new AccelerateDecelerateInterpolator();
    }

    public RectF bounds = new RectF();

    public Path topPath = new Path();

    public Path midPath = new Path();

    public Path bottomPath = new Path();

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int topColor;
    public int midColor;
    public int bottomColor;

    @Override
    public void draw(Canvas canvas, Rect r) {
        // Saving here and restoring to this count leaves the canvas state as the caller passed it
        // in.
        final int saveCount = canvas.save();
        bounds.set(r);

        // Drawn bottom, then middle, then top, so wherever the paths overlap the top path covers
        // the others.
        paint.setColor(bottomColor);
        canvas.drawPath(bottomPath, paint);
        paint.setColor(midColor);
        canvas.drawPath(midPath, paint);
        paint.setColor(topColor);
        canvas.drawPath(topPath, paint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void reset() {
    }
}
