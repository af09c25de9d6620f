package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.EditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;

/**
 * A square collage: photo i centre-cropped into cell i of the template, the frame drawn on top (a
 * colour frame as a border around the picture and between the cells, an image frame stretched
 * over the picture).
 */
public class CollageFrameView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final Rect src = new Rect();
    private Template template;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private FrameBean.Frame frame;
    private Bitmap frameBitmap;
    private String frameBitmapPath;

    public CollageFrameView(Context context) {
        super(context);
    }

    public void setTemplate(Template template) {
        this.template = template;
        invalidate();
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

    private Bitmap getFrameBitmap() {
        return frame != null && frame.getColor() == 0 ? frameBitmap : null;
    }

    /**
     * Border width of a colour frame for a picture of the given size: 3% of it, at least 2 px.
     */
    public static float getBorderWidth(float size) {
        return Math.max(2f, size * 0.03f);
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
        int width = getWidth();
        int height = getHeight();
        boolean colorFrame = frame != null && frame.getColor() != 0;
        float border = colorFrame ? getBorderWidth(Math.min(width, height)) : 0f;
        canvas.drawColor(colorFrame ? frame.getColor() : ContextCompat.getColor(getContext(), ColorRes.collage_background));
        if (template != null) {
            // Half a border around the picture plus half around every cell makes the border the
            // same width at the edges and between the cells.
            float half = border / 2f;
            float w = width - border;
            float h = height - border;
            for (int i = 0; i < template.getCellCount(); i++) {
                RectF cell = template.getCell(i);
                rect.set(half + cell.left * w + half, half + cell.top * h + half,
                        half + cell.right * w - half, half + cell.bottom * h - half);
                if (i < bitmaps.size()) {
                    drawCenterCrop(canvas, bitmaps.get(i), rect);
                } else {
                    paint.setColor(ContextCompat.getColor(getContext(), ColorRes.collage_empty_cell));
                    canvas.drawRect(rect, paint);
                }
            }
        }
        Bitmap image = getFrameBitmap();
        if (image != null) {
            rect.set(0, 0, width, height);
            canvas.drawBitmap(image, null, rect, paint);
        }
    }

    private void drawCenterCrop(Canvas canvas, Bitmap bitmap, RectF dst) {
        if (dst.width() <= 0 || dst.height() <= 0) {
            return;
        }
        float scale = Math.max(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight());
        int srcWidth = Math.round(dst.width() / scale);
        int srcHeight = Math.round(dst.height() / scale);
        int left = (bitmap.getWidth() - srcWidth) / 2;
        int top = (bitmap.getHeight() - srcHeight) / 2;
        src.set(left, top, left + srcWidth, top + srcHeight);
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
