package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lb.library.DisplayUtil;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.ui.multifit.MultiFitFrameMenu;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.PhotoEditorStringRes;

/**
 * Multi-fit editor: every photo fitted whole in its own square page, the pages in a row; the
 * configure's frame is put on each page.
 */
public class MultiFitActivity extends EditorActivity<MultiFitParams> {

    private final MultiFitConfigure multiFitConfigure = new MultiFitConfigure();
    private final List<ImageView> frameViews = new ArrayList<>();
    private LinearLayout pageLayout;
    private MultiFitFrameMenu frameMenu;
    private Bitmap frameBitmap;
    private String frameBitmapPath;

    @Override
    protected View createContentView(ViewGroup parent) {
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(pageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        addTool(PhotoEditorStringRes.editor_frame, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameMenu == null) {
                    frameMenu = new MultiFitFrameMenu(MultiFitActivity.this, multiFitConfigure);
                }
                showMenu(frameMenu);
            }
        });
        loadPhotos(params.getPhotos(), new OnPhotosLoadListener() {
            @Override
            public void onPhotosLoaded(List<Bitmap> bitmaps) {
                addPages(bitmaps);
            }
        });
    }

    private void addPages(List<Bitmap> bitmaps) {
        int side = DisplayUtil.getScreenWidth(this);
        int padding = (int) CollageFrameView.getBorderWidth(side);
        for (Bitmap bitmap : bitmaps) {
            FrameLayout page = new FrameLayout(this);
            page.setBackgroundColor(ContextCompat.getColor(this, ColorRes.multifit_page));
            ImageView photoView = new ImageView(this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setPadding(padding, padding, padding, padding);
            photoView.setImageBitmap(bitmap);
            page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView frameView = new ImageView(this);
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            page.addView(frameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameViews.add(frameView);
            pageLayout.addView(page, new LinearLayout.LayoutParams(side, side));
        }
        refreshFrame();
    }

    /**
     * Redraws every page's frame from the configure: a colour border, the frame image stretched
     * over the page, or nothing.
     */
    public void refreshFrame() {
        FrameBean.Frame frame = multiFitConfigure.getFrame();
        if (frame != null && frame.getColor() == 0
                && (frameBitmap == null || !TextUtils.equals(frameBitmapPath, frame.getSavePath()))) {
            frameBitmapPath = frame.getSavePath();
            frameBitmap = decodeBitmap(frameBitmapPath, PHOTO_SIZE);
        }
        int border = (int) CollageFrameView.getBorderWidth(DisplayUtil.getScreenWidth(this));
        for (ImageView frameView : frameViews) {
            if (frame == null) {
                frameView.setImageDrawable(null);
            } else if (frame.getColor() != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.TRANSPARENT);
                drawable.setStroke(border, frame.getColor());
                frameView.setImageDrawable(drawable);
            } else {
                frameView.setImageBitmap(frameBitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 36 && frameMenu != null) {
            frameMenu.onFrameRefresh();
            frameMenu.useFrame(data == null ? null : (FrameBean.Frame) data.getParcelableExtra(ShopActivity.KEY_FRAME));
        }
    }
}
