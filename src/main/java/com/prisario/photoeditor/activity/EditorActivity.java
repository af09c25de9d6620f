package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lb.library.ToastUtil;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.ui.base.BaseMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;
import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/**
 * Base of every editor: a top bar with Back and Save, the content area with its menus, a tool row
 * and a progress overlay; Save writes the content view to a JPEG and then offers Share and Home.
 */
public abstract class EditorActivity<P extends BaseParams<P>> extends BaseActivity implements View.OnClickListener {

    public interface OnPhotosLoadListener {
        void onPhotosLoaded(List<Bitmap> bitmaps);
    }

    /** Longest side photos are decoded to, roughly (inSampleSize is a power of two). */
    public static final int PHOTO_SIZE = 1080;

    protected P params;
    private FrameLayout contentLayout;
    private View contentView;
    private ViewGroup toolLayout;
    private View progressLayout;
    private View shareBar;
    private BaseMenu currentMenu;
    private int processingCount;
    private File savedFile;
    private int menuRoom;

    /**
     * The editor's picture; without layout params of its own it fills the content area, centred
     * when it measures smaller.
     */
    protected abstract View createContentView(ViewGroup parent);

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_editor;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Params come only from this extra. The subclasses use them without a null check.
        params = getIntent().getParcelableExtra(PhotoEditorConfig.KEY_PARAMS);
        contentLayout = rootView.findViewById(IdRes.editor_content);
        toolLayout = rootView.findViewById(IdRes.editor_tools);
        progressLayout = rootView.findViewById(IdRes.editor_progress);
        shareBar = rootView.findViewById(IdRes.editor_share_bar);
        rootView.findViewById(IdRes.editor_back).setOnClickListener(this);
        rootView.findViewById(IdRes.editor_save).setOnClickListener(this);
        rootView.findViewById(IdRes.editor_share).setOnClickListener(this);
        rootView.findViewById(IdRes.editor_home).setOnClickListener(this);
        contentView = createContentView(contentLayout);
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // Index 0 keeps the content under menus and the progress overlay, which are added after
        // it.
        contentLayout.addView(contentView, 0);
    }

    protected void addTool(int stringRes, View.OnClickListener listener) {
        TextView tool = (TextView) getLayoutInflater().inflate(LayoutRes.item_editor_tool, toolLayout, false);
        tool.setText(stringRes);
        tool.setOnClickListener(listener);
        toolLayout.addView(tool);
        ((View) toolLayout.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Puts the menu's view at the bottom of the content area, over the content when it is an
     * overlay, otherwise the content shrinks above it; touches on the menu stop there.
     */
    public void showMenu(BaseMenu menu) {
        // Showing the menu already open does nothing. Any other open menu is hidden first.
        if (currentMenu == menu) {
            return;
        }
        hideMenu();
        currentMenu = menu;
        shareBar.setVisibility(View.GONE);
        View view = menu.getView();
        // A view can have only one parent, and adding it while attached elsewhere throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clickable, so touches on the menu do not reach the content underneath.
        view.setClickable(true);
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menu.getHeight(), Gravity.BOTTOM));
        // An overlay menu leaves the margin at menuRoom. A docked one pushes the content up by its
        // height.
        setContentBottomMargin(menu.isOverlay() ? 0 : menu.getHeight());
        menu.show();
    }

    public void hideMenu() {
        if (currentMenu == null) {
            return;
        }
        BaseMenu menu = currentMenu;
        menu.hide();
        // Cleared before removal, so a nested call sees no open menu.
        currentMenu = null;
        contentLayout.removeView(menu.getView());
        setContentBottomMargin(0);
    }

    public boolean isShowMenu(BaseMenu menu) {
        return menu != null && currentMenu == menu;
    }

    /** Shows the progress overlay, over any menu; calls nest, so each true needs its false. */
    public void processing(boolean show) {
        // Clamped at zero, so an extra false cannot hide a later true: true, true, false still
        // shows it.
        processingCount = Math.max(0, processingCount + (show ? 1 : -1));
        progressLayout.setVisibility(processingCount > 0 ? View.VISIBLE : View.GONE);
        // Raised on every call, since menus added later would otherwise cover it.
        progressLayout.bringToFront();
    }

    /** Keeps room this tall below the content, menu shown or not. */
    protected void setMenuRoom(int height) {
        menuRoom = height;
        setContentBottomMargin(0);
    }

    /**
     * Layout params must be margin params; FrameLayout.LayoutParams are.
     */
    private void setContentBottomMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Room 120 and a menu of 300 give 300; an overlay gives 120.
        lp.bottomMargin = Math.max(menuRoom, margin);
        contentView.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu before it leaves the screen.
        if (currentMenu != null) {
            hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.editor_back) {
            onBackPressed();
        } else if (id == IdRes.editor_save) {
            save();
        } else if (id == IdRes.editor_share) {
            // Does nothing before a successful save.
            if (savedFile != null && params.getShareDelegate() != null) {
                params.getShareDelegate().share(this, savedFile);
            }
        } else if (id == IdRes.editor_home) {
            if (params.getHomeDelegate() != null) {
                params.getHomeDelegate().goHome(this);
            }
        }
    }

    /**
     * Draws the content view (the whole child of a scroll view) into a JPEG in the files dir (which
     * the FileProvider shares), hands it to the save listener and shows the Share and Home bar.
     */
    private void save() {
        View target = contentView;
        if (target instanceof ScrollView || target instanceof HorizontalScrollView) {
            // A scroll view's own size is only the visible part, while its child holds the whole
            // picture.
            target = ((ViewGroup) target).getChildAt(0);
        }
        // A view not laid out yet cannot be drawn, and createBitmap rejects a zero size.
        if (target.getWidth() <= 0 || target.getHeight() <= 0) {
            ToastUtil.showToast(this, PhotoEditorStringRes.editor_save_failed, 1500);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha, so transparent areas get white instead of black.
        canvas.drawColor(Color.WHITE);
        target.draw(canvas);
        // A millisecond timestamp keeps the names of repeated saves apart.
        File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            ToastUtil.showToast(this, PhotoEditorStringRes.editor_save_failed, 1500);
            return;
        }
        // Set only after the file is written, so Share never gets a failed file.
        savedFile = file;
        if (params.getSaveListener() != null) {
            params.getSaveListener().onSaved(this, file);
        }
        shareBar.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the photos' files off the main thread (skipping unreadable ones) with the progress
     * overlay shown, then hands the bitmaps over on the main thread.
     */
    protected void loadPhotos(final List<Photo> photos, final OnPhotosLoadListener listener) {
        processing(true);
        BackgroundExecutor.getInstance().execute(() -> {
            final List<Bitmap> bitmaps = new ArrayList<>();
            // A null list yields no bitmaps, and the listener still runs.
            for (Photo photo : photos == null ? new ArrayList<Photo>() : photos) {
                Bitmap bitmap = decodeBitmap(photo.getData(), PHOTO_SIZE);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            runOnUiThread(() -> {
                // A destroyed activity gets no callback, and its overlay count is left as it is.
                if (!isDestroyed()) {
                    processing(false);
                    listener.onPhotosLoaded(bitmaps);
                }
            });
        });
    }

    /**
     * Decodes a file with the largest power-of-two inSampleSize that keeps its longest side at
     * least maxSide (a 4000 px photo and 1080 give 2000 px); null when it cannot be read.
     */
    public static Bitmap decodeBitmap(String path, int maxSide) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // Zero or less means the file could not be decoded as an image.
        if (side <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // A 2000 px photo stops at 1 and stays full size, since 1000 is below 1080.
        while (side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Hands the shop's frame (request 36, null when none came back) to the editor's frame menu. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 36) {
            onFrameResult(data == null ? null : (FrameBean.Frame) data.getParcelableExtra(ShopActivity.KEY_FRAME));
        }
    }

    /**
     * Editors without a frame menu ignore the shop's result.
     */
    protected void onFrameResult(FrameBean.Frame frame) {
    }
}
