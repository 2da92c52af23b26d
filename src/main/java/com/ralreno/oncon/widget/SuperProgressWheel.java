/*
 * Draws a grey ring and, over it, a blue arc whose sweep is progress out of maxProgress. Both
 * setters store the value and invalidate, so the next onDraw shows it.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills with the progress of a download. */
public class SuperProgressWheel extends View {
    public int progress;
    public int maxProgress = 100;
    public final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels are turned into real pixels, e.g. 12 px on a screen with
        // density 3.
        float width = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(0xFFE0E0E0);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(width);
        bar.setColor(0xFF1E6FD9);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view.
        float inset = track.getStrokeWidth();
        RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(box, 0, 360, false, track);
        // The arc starts at twelve o'clock, so 25 of 100 sweeps 90 degrees. The max of 1 keeps a
        // zero maxProgress from dividing by zero. progress is not clamped.
        canvas.drawArc(box, -90, 360f * progress / Math.max(1, maxProgress), false, bar);
    }
}
