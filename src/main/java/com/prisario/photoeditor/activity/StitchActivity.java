/*
 * Stacks the loaded photos vertically in a scroll view, each at full width with its height
 * following its aspect ratio, in the order loadPhotos returns them. Views are added only in the
 * loadPhotos callback, so the column stays empty until the bitmaps arrive.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prisario.photoeditor.manager.params.StitchParams;

/**
 * Stitch editor: the photos one under another at full width, in a scroll view; Save writes the
 * whole column.
 */
public class StitchActivity extends EditorActivity<StitchParams> {

    /**
     * Created in createContentView; bindView adds one ImageView per photo to it.
     */
    private LinearLayout photoLayout;

    @Override
    protected View createContentView(ViewGroup parent) {
        ScrollView scrollView = new ScrollView(this);
        photoLayout = new LinearLayout(this);
        photoLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(photoLayout);
        return scrollView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        loadPhotos(params.getPhotos(), bitmaps -> {
            for (Bitmap bitmap : bitmaps) {
                ImageView imageView = new ImageView(this);
                // Full width, height from the photo's aspect ratio.
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                photoLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }
}
