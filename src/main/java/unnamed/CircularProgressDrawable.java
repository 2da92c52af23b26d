/*
 * Draws a progress arc, a fading outer ring and an indicator dot onto a canvas within given
 * bounds. A caller updates the public animation fields between frames: start and end fractions
 * plus rotation place the arc, arcScale drives the ring, and center with dotScale place and size
 * the dot.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class CircularProgressDrawable extends DrawableBase {
  static {
    new FastOutSlowInInterpolator();
    new AccelerateInterpolator();
    new DecelerateInterpolator();
  }

  public float endFraction;
  public float startFraction;
  public float rotation;
  public float dotScale;
  public float arcScale;

  public PathMeasure pathMeasure;
  public float[] center;

  // Dimensions
  public float strokeWidth;
  public float dotRadius;

  // Colors
  public int color;
  public int dotColor;

  // Misc.
  public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public RectF arcBounds = new RectF();
  public RectF circleBounds = new RectF();

  @Override
  public void draw(Canvas canvas, Rect bounds) {
    // Fit the arc to the current bounds, inset by the stroke width
    arcBounds.set(bounds);
    // Insetting by the full stroke width on each side keeps the stroked arc, which straddles its
    // path, inside the bounds.
    arcBounds.inset(strokeWidth, strokeWidth);
    circleBounds.set(arcBounds);

    final int saveCount = canvas.save();

    final float startAngle = 360 * (startFraction + rotation);
    // The sweep is 360 times (endFraction minus startFraction), and rotation only shifts the
    // start; start 0.1, end 0.35 and rotation 0.5 give a 216 degree start and a 90 degree sweep.
    final float swipeAngle = 360 * (endFraction + rotation) - startAngle;

    if (swipeAngle != 0) {
      paint.setColor(color);
      paint.setStyle(Style.STROKE);
      canvas.drawArc(arcBounds, startAngle, swipeAngle, false, paint);
    }
    // At arcScale 0.25 the ring uses 75 percent of the color's alpha at 1.25 times the arc radius;
    // at 1 or more no ring is drawn.
    if (arcScale < 1f) {
      // Make the progress ring fade away by increasing its radius and decreasing its alpha
      paint.setColor(Color.argb((int) (Color.alpha(color) * (1f - arcScale)), Color.red(color),
          Color.green(color), Color.blue(color)));
      paint.setStyle(Style.STROKE);
      float outerRingRadius = Math.min(arcBounds.width(), arcBounds.height()) / 2;
      canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), outerRingRadius * (1 + arcScale),
          paint);
    }

    // center must hold at least two values whenever pathMeasure is set.
    if (pathMeasure != null) {
      // Draw the indicator dot at the current center position
    	  paint.setColor(dotColor);
	      paint.setStyle(Style.FILL);
	      canvas.drawCircle(center[0], center[1], dotRadius * dotScale, paint);
    }

    canvas.restoreToCount(saveCount);
  }

  @Override
  public void resetAnimation() {
    dotScale = 1;
    endFraction = 0;
    rotation = 0;
    startFraction = 0;
    // With arcScale 1 and both fractions 0, the next draw shows neither the ring nor the arc.
    arcScale = 1;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }
}
