package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A drawable drawn into its bounds by a renderer; reset and resetAnimation put it back to its start. */
public abstract class DrawableBase extends Drawable {

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, getBounds());
    }

    public abstract void draw(Canvas canvas, Rect bounds);

    @Override
    public abstract void setAlpha(int alpha);

    @Override
    public abstract void setColorFilter(ColorFilter colorFilter);

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void reset() {
    }

    public void resetAnimation() {
    }
}
