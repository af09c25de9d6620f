package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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
 * over the picture). FreestyleFrameView keeps its photos, frame and size, and draws the photos
 * its own way.
 */
public class CollageFrameView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final RectF rect = new RectF();
    private final Rect src = new Rect();
    private Template template;
    /**
     * Photo i goes into cell i; photos beyond the cell count are not drawn.
     */
    protected List<Bitmap> bitmaps = new ArrayList<>();
    private FrameBean.Frame frame;
    private Bitmap frameBitmap;

    public CollageFrameView(Context context) {
        super(context);
    }

    public void setTemplate(Template template) {
        this.template = template;
        invalidate();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        invalidate();
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        // Only an image frame loads a bitmap; a colour frame or none drops it.
        frameBitmap = getFrameColor() != 0 || frame == null ? null
                : EditorActivity.decodeBitmap(frame.getSavePath(), EditorActivity.PHOTO_SIZE);
        invalidate();
    }

    /** The colour of a colour frame; 0 for an image frame or none. */
    protected int getFrameColor() {
        return frame == null ? 0 : frame.getColor();
    }

    /** Border width of a colour frame for a picture of the given size: 3% of it, at least 2 px. */
    public static float getBorderWidth(float size) {
        // e.g. a 1000 px picture gets 30 px; below about 67 px the 2 px floor applies.
        return Math.max(2f, size * 0.03f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height takes the width, so the view is still square inside a scroll;
        // otherwise it takes the smaller side.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width serves as the side, since measuring keeps the view square.
        drawPhotos(canvas, getWidth());
        if (frameBitmap != null) {
            rect.set(0, 0, getWidth(), getHeight());
            // The image frame is stretched over the whole view, not cropped.
            canvas.drawBitmap(frameBitmap, null, rect, paint);
        }
    }

    /** Draws the photos and a colour frame on the square of the given side. */
    protected void drawPhotos(Canvas canvas, float size) {
        int color = getFrameColor();
        // Without a colour frame the border is 0, so cells touch each other and the edges.
        float border = color != 0 ? getBorderWidth(size) : 0f;
        canvas.drawColor(color != 0 ? color : ContextCompat.getColor(getContext(), ColorRes.collage_background));
        if (template == null) {
            return;
        }
        // Every cell gives up a border on its top and left and the picture on its right and bottom,
        // so the border has the same width at the edges and between the cells.
        float inner = size - border;
        for (int i = 0; i < template.getCellCount(); i++) {
            RectF cell = template.getCell(i);
            // e.g. size 1000, border 30, inner 970: cell 0..0.5 spans x 30..485 and cell 0.5..1
            // spans 515..970, a 30 px gap each time.
            rect.set(border + cell.left * inner, border + cell.top * inner,
                    cell.right * inner, cell.bottom * inner);
            if (i < bitmaps.size()) {
                drawCenterCrop(canvas, bitmaps.get(i), rect);
            } else {
                // A cell without a photo is filled with the empty-cell colour.
                paint.setColor(ContextCompat.getColor(getContext(), ColorRes.collage_empty_cell));
                canvas.drawRect(rect, paint);
            }
        }
    }

    private void drawCenterCrop(Canvas canvas, Bitmap bitmap, RectF dst) {
        if (dst.width() <= 0 || dst.height() <= 0) {
            return;
        }
        // The larger scale covers the cell; the source window is the cell at bitmap scale,
        // centred. e.g. a 400x200 bitmap in a 100x100 cell uses its middle 200x200.
        float scale = Math.max(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight());
        int srcWidth = Math.round(dst.width() / scale);
        int srcHeight = Math.round(dst.height() / scale);
        int left = (bitmap.getWidth() - srcWidth) / 2;
        int top = (bitmap.getHeight() - srcHeight) / 2;
        src.set(left, top, left + srcWidth, top + srcHeight);
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
