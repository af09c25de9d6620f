package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.EditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.CollageFrameView;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;

/**
 * A square board with the photos fitted in white-edged cards placed at staggered offsets (top to
 * bottom, alternately left and right), the frame drawn on top.
 */
public class FreestyleFrameView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private List<Bitmap> bitmaps = new ArrayList<>();
    private FrameBean.Frame frame;
    private Bitmap frameBitmap;
    private String frameBitmapPath;

    public FreestyleFrameView(Context context) {
        super(context);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        invalidate();
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        if (frame != null && frame.getColor() == 0
                && (frameBitmap == null || !TextUtils.equals(frameBitmapPath, frame.getSavePath()))) {
            frameBitmapPath = frame.getSavePath();
            frameBitmap = EditorActivity.decodeBitmap(frameBitmapPath, EditorActivity.PHOTO_SIZE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        canvas.drawColor(ContextCompat.getColor(getContext(), ColorRes.freestyle_background));
        int count = bitmaps.size();
        // Each card fits in a box of 55% of the board; e.g. 3 photos sit at 0%, 50% and 100% of
        // the free height, at 36%, 64% and 36% of the width.
        float box = size * 0.55f;
        float edge = size * 0.012f;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            float scale = Math.min(box / bitmap.getWidth(), box / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            float cx = count == 1 ? size / 2f : size * (i % 2 == 0 ? 0.36f : 0.64f);
            float cy = box / 2f + t * (size - box);
            rect.set(cx - w / 2f - edge, cy - h / 2f - edge, cx + w / 2f + edge, cy + h / 2f + edge);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), ColorRes.photo_border));
            canvas.drawRect(rect, paint);
            rect.inset(edge, edge);
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        if (frame != null && frame.getColor() != 0) {
            float border = CollageFrameView.getBorderWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            paint.setColor(frame.getColor());
            rect.set(border / 2f, border / 2f, getWidth() - border / 2f, getHeight() - border / 2f);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
        } else if (frame != null && frameBitmap != null) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frameBitmap, null, rect, paint);
        }
    }
}
