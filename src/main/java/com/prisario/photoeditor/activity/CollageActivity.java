package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.ui.collage.CollageFrameMenu;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import res.PhotoEditorStringRes;

/**
 * Collage editor: the photos in the cells of the params' template (a grid when none), with a
 * Frame tool.
 */
public class CollageActivity extends EditorActivity<CollageParams> {

    private CollageFrameView collageFrameView;
    private CollageFrameMenu frameMenu;

    @Override
    protected View createContentView(ViewGroup parent) {
        collageFrameView = new CollageFrameView(this);
        collageFrameView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return collageFrameView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        Template template = params.getTemplate();
        if (template == null) {
            template = Template.createGrid(Math.max(1, params.getPhotos() == null ? 0 : params.getPhotos().size()));
        }
        collageFrameView.setTemplate(template);
        collageFrameView.setFrame(params.getFrame());
        addTool(PhotoEditorStringRes.editor_frame, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameMenu == null) {
                    frameMenu = new CollageFrameMenu(CollageActivity.this, collageFrameView);
                }
                showMenu(frameMenu);
            }
        });
        loadPhotos(params.getPhotos(), new OnPhotosLoadListener() {
            @Override
            public void onPhotosLoaded(List<Bitmap> bitmaps) {
                collageFrameView.setBitmaps(bitmaps);
            }
        });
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
