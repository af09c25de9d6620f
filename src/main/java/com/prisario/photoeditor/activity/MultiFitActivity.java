/*
 * Lays out one square page per loaded photo in a horizontal row; each page holds the photo, inset
 * by the border width, and an overlay ImageView for the frame. The overlays are kept in frameViews
 * in page order. refreshFrame repaints all of them from the frame held in the shared
 * MultiFitConfigure, which the frame menu is given at bind time. Pages are built only once
 * loadPhotos delivers the bitmaps. refreshFrame runs at the end of that build, so a frame chosen
 * before the photos arrive still shows once they do.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
    /**
     * One overlay per page, in the order the pages were added; a refreshFrame call before addPages
     * finds this list empty and draws nothing.
     */
    private final List<ImageView> frameViews = new ArrayList<>();
    private LinearLayout pageLayout;
    private MultiFitFrameMenu frameMenu;

    @Override
    protected View createContentView(ViewGroup parent) {
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        pageLayout = new LinearLayout(this);
        scrollView.addView(pageLayout);
        return scrollView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        frameMenu = new MultiFitFrameMenu(this, multiFitConfigure);
        addTool(PhotoEditorStringRes.editor_frame, v -> showMenu(frameMenu));
        loadPhotos(params.getPhotos(), this::addPages);
    }

    private void addPages(List<Bitmap> bitmaps) {
        // Each page is a square as wide as the screen, so the scroll view shows one page per
        // screen width. The photo is padded by the same width that refreshFrame strokes, so a
        // colour border of that width has room around the photo.
        int side = DisplayUtil.getScreenWidth(this);
        int padding = (int) CollageFrameView.getBorderWidth(side);
        for (Bitmap bitmap : bitmaps) {
            FrameLayout page = new FrameLayout(this);
            page.setBackgroundColor(ContextCompat.getColor(this, ColorRes.multifit_page));
            ImageView photoView = new ImageView(this);
            photoView.setPadding(padding, padding, padding, padding);
            photoView.setImageBitmap(bitmap);
            page.addView(photoView);
            ImageView frameView = new ImageView(this);
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            page.addView(frameView);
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
        // The bitmap is decoded once, outside the loop, and every overlay gets the same one. It is
        // null when there is no frame or the frame is a colour, and a null bitmap clears an
        // overlay.
        Bitmap frameBitmap = frame == null || frame.getColor() != 0 ? null : decodeBitmap(frame.getSavePath(), PHOTO_SIZE);
        int border = (int) CollageFrameView.getBorderWidth(DisplayUtil.getScreenWidth(this));
        for (ImageView frameView : frameViews) {
            // A non-zero colour means a plain border: each overlay gets its own stroked
            // GradientDrawable, border pixels wide, in that colour.
            if (frame != null && frame.getColor() != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(border, frame.getColor());
                frameView.setImageDrawable(drawable);
            } else {
                frameView.setImageBitmap(frameBitmap);
            }
        }
    }

    @Override
    protected void onFrameResult(FrameBean.Frame frame) {
        // Handles a frame picked in the shop: the menu refreshes its list first, then applies the
        // frame.
        frameMenu.onFrameRefresh();
        frameMenu.useFrame(frame);
    }
}
