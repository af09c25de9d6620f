/*
 * Paints mosaic strokes into an offscreen bitmap the size of the view; onDraw only copies that
 * bitmap to the screen. At touch-down the paint is configured from the state of the MosaicFragment
 * panel: eraser, tiled brush drawable, or a shader built from the photo. Later events of the
 * gesture reuse that paint and extend one path, which is redrawn into the layer on each event.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.MosaicFragment;

import res.IdRes;

/**
 * The mosaic layer over the photo: while the mosaic panel (MosaicFragment in b2) is shown, a drag
 * paints the current brush's drawable, tiled, along the finger, or with the eraser on removes it.
 * Brushes 0 and 1 have no drawable: they paint the photo as it shows in blocks (0) or blurred (1).
 */
public class MosaicView extends View {
    /**
     * One paint serves every stroke; its shader and transfer mode are set again at each
     * touch-down.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the current stroke from touch-down to the latest event.
     */
    private final Path path = new Path();
    /**
     * All strokes so far; recreated empty on every size change, which drops what was painted.
     */
    private Bitmap layer;
    private Canvas layerCanvas;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A stroke 24 dp wide with round caps and joins, so the segments of a drag blend into one
        // band.
        paint.setStrokeWidth(DensityUtil.dp2px(context, 24));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero size gives no layer, and touch-down then refuses the gesture.
        layer = w > 0 && h > 0 ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : null;
        layerCanvas = layer == null ? null : new Canvas(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down reads the panel; moves and up reuse the paint chosen here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Fragment panel = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(IdRes.b2);
            if (!(panel instanceof MosaicFragment) || layer == null) {
                // Returning false on touch-down means the rest of the gesture is not delivered to
                // this view, so the drawing lines below never run without a layer.
                return false;
            }
            MosaicFragment mosaic = (MosaicFragment) panel;
            MosaicEntity entity = mosaic.getCurrentMosaicEntity();
            if (mosaic.isEraser()) {
                paint.setShader(null);
                // CLEAR turns the stroke's pixels transparent, removing earlier strokes from the
                // layer.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else if (entity != null && entity.getBrushRes() != 0) {
                // The brush is decoded again at each stroke start and tiled with REPEAT in view
                // coordinates.
                Bitmap brush = BitmapFactory.decodeResource(getResources(), entity.getBrushRes());
                paint.setShader(new BitmapShader(brush, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                paint.setXfermode(null);
            } else if (entity != null && entity.getId() < 2) {
                paint.setShader(photoShader(entity.getId() == 0));
                paint.setXfermode(null);
            } else {
                return false;
            }
            // Each touch-down starts a new path, so strokes do not join.
            path.reset();
            path.moveTo(event.getX(), event.getY());
        }
        // The whole path is redrawn on every event; repainted pixels come out the same, and the
        // layer keeps the result.
        path.lineTo(event.getX(), event.getY());
        layerCanvas.drawPath(path, paint);
        invalidate();
        return true;
    }

    /** The photo sampled once per 12 dp block, drawn back as blocks, or with filtering as a blur. */
    private Shader photoShader(boolean blocks) {
        // A snapshot of the sibling photo view, found through the parent, at this view's size.
        Bitmap photo = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        ((View) getParent()).findViewById(IdRes.photo_editor_image).draw(new Canvas(photo));
        int size = DensityUtil.dp2px(getContext(), 12);
        // Ceiling division, so partial blocks at the edges still get a pixel. For example, a width
        // of 1000 with 36 px blocks gives 999/36 + 1 = 28 columns.
        Bitmap small = Bitmap.createBitmap((getWidth() - 1) / size + 1, (getHeight() - 1) / size + 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < small.getWidth(); x++) {
            for (int y = 0; y < small.getHeight(); y++) {
                // Each block takes the photo's colour at its centre, clamped to the last row or
                // column for edge blocks.
                small.setPixel(x, y, photo.getPixel(Math.min(x * size + size / 2, getWidth() - 1), Math.min(y * size + size / 2, getHeight() - 1)));
            }
        }
        // With filtering on, the enlarged shader blends neighbouring block colours into a blur;
        // with it off the blocks stay hard squares.
        paint.setFilterBitmap(!blocks);
        BitmapShader shader = new BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scaling by the block size maps each pixel of the small bitmap back onto a block of the
        // view; CLAMP repeats the edge colours beyond it.
        matrix.setScale(size, size);
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
