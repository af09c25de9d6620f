/*
 * Draws a round download badge whose look follows its state. State 0, and any value other than 1
 * or 2, gets an arrow. States 1 and 2 get a track ring, and state 2 also gets a progress arc over
 * it. setState hides the view for state 3, and both setters ask for a redraw. onDraw reuses one
 * Path and one stroke Paint, changing the paint's color for each layer.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import res.ColorRes;

/** A download badge: state 0 an arrow, 1 an empty ring, 2 a ring filled to the progress, 3 gone. */
public class DownloadProgressView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int state;
    private float progress;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(ContextCompat.getColor(context, ColorRes.download_badge_background));
        strokePaint.setStyle(Paint.Style.STROKE);
        // 2.5 dp converted to pixels with the screen density.
        strokePaint.setStrokeWidth(2.5f * getResources().getDisplayMetrics().density);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setState(int state) {
        this.state = state;
        // Gone once saved, as the rows hide it when bound.
        setVisibility(state == 3 ? GONE : VISIBLE);
        invalidate();
    }

    /** The part downloaded, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the stroke width so the ring stays inside the view; a 48 by 40 px
        // view with a 5 px stroke gives 20 − 5 = 15.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        // The arrow spans half the radius above and below the center.
        float r = radius / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        path.reset();
        // Ring states return early, so the arrow is drawn only in the other states.
        if (state == 1 || state == 2) {
            strokePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.download_ring_track));
            canvas.drawCircle(cx, cy, radius, strokePaint);
            strokePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.download_ring_progress));
            if (state == 2) {
                // The arc starts at the top (−90 degrees) and sweeps clockwise; progress 0.25
                // sweeps 90 degrees.
                canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90f, 360f * progress, false, strokePaint);
            }
            return;
        }
        // The shaft runs from r above the center to r below it, and the two head strokes meet at
        // its lower tip.
        path.moveTo(cx, cy - r);
        path.lineTo(cx, cy + r);
        path.moveTo(cx - r / 1.5f, cy + r / 3f);
        path.lineTo(cx, cy + r);
        path.lineTo(cx + r / 1.5f, cy + r / 3f);
        strokePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.download_icon));
        canvas.drawPath(path, strokePaint);
    }
}
