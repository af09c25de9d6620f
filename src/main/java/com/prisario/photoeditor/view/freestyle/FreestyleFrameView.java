package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.view.collage.CollageFrameView;

import res.ColorRes;

/**
 * A square board with the photos fitted in white-edged cards placed at staggered offsets (top to
 * bottom, alternately left and right), the frame drawn on top as in CollageFrameView.
 */
public class FreestyleFrameView extends CollageFrameView {

    public FreestyleFrameView(Context context) {
        super(context);
    }

    @Override
    protected void drawPhotos(Canvas canvas, float size) {
        canvas.drawColor(ContextCompat.getColor(getContext(), ColorRes.freestyle_background));
        int count = bitmaps.size();
        // Each card fits in a box of 55% of the board; e.g. 3 photos sit at 0%, 50% and 100% of
        // the free height, at 36%, 64% and 36% of the width.
        float box = size * 0.55f;
        // The white edge around each card is 1.2% of the side.
        float edge = size * 0.012f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            // Fits the whole photo inside the box, keeping its aspect ratio, without cropping.
            float scale = Math.min(box / bitmap.getWidth(), box / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            // t runs from 0 for the first photo to 1 for the last; a single photo sits in the
            // middle.
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            float cx = count == 1 ? size / 2f : size * (i % 2 == 0 ? 0.36f : 0.64f);
            // Centres run from box / 2 to size - box / 2, so a card as tall as the box ends level
            // with the top or bottom.
            float cy = box / 2f + t * (size - box);
            rect.set(cx - w / 2f - edge, cy - h / 2f - edge, cx + w / 2f + edge, cy + h / 2f + edge);
            paint.setColor(ContextCompat.getColor(getContext(), ColorRes.photo_border));
            canvas.drawRect(rect, paint);
            // The photo is drawn inside the white edge.
            rect.inset(edge, edge);
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        if (getFrameColor() != 0) {
            float border = getBorderWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            paint.setColor(getFrameColor());
            rect.set(0, 0, size, size);
            // A stroke is centred on its line, so insetting by half keeps the whole border on the
            // board.
            rect.inset(border / 2f, border / 2f);
            canvas.drawRect(rect, paint);
        }
    }
}
