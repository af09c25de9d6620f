package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import res.ColorRes;

/**
 * A small download badge: state 0 a download arrow, 1 an empty ring (waiting), 2 a ring filled to
 * the progress, 3 a check mark.
 */
public class DownloadProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2.5f * getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(ContextCompat.getColor(context, ColorRes.download_badge_background));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, ColorRes.download_ring_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, ColorRes.download_ring_progress));
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(stroke);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setColor(ContextCompat.getColor(context, ColorRes.download_icon));
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /** The part downloaded, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - trackPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float r = radius / 2f;
        path.reset();
        switch (state) {
            case 1:
                canvas.drawCircle(cx, cy, radius, trackPaint);
                break;
            case 2:
                canvas.drawCircle(cx, cy, radius, trackPaint);
                canvas.drawArc(oval, -90f, 360f * progress, false, progressPaint);
                break;
            case 3:
                path.moveTo(cx - r, cy);
                path.lineTo(cx - r / 3f, cy + r * 2f / 3f);
                path.lineTo(cx + r, cy - r / 2f);
                canvas.drawPath(path, iconPaint);
                break;
            default:
                path.moveTo(cx, cy - r);
                path.lineTo(cx, cy + r);
                path.moveTo(cx - r / 1.5f, cy + r / 3f);
                path.lineTo(cx, cy + r);
                path.lineTo(cx + r / 1.5f, cy + r / 3f);
                canvas.drawPath(path, iconPaint);
                break;
        }
    }
}
