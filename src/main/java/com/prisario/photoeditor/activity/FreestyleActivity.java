package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.ui.freestyle.FreestyleFrameMenu;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;

import java.util.List;

import res.PhotoEditorStringRes;

/**
 * Freestyle editor: the photos placed at staggered offsets on a board, with a Frame tool.
 */
public class FreestyleActivity extends EditorActivity<FreestyleParams> {

    private FreestyleFrameView freestyleFrameView;
    private FreestyleFrameMenu frameMenu;

    @Override
    protected View createContentView(ViewGroup parent) {
        freestyleFrameView = new FreestyleFrameView(this);
        freestyleFrameView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return freestyleFrameView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        addTool(PhotoEditorStringRes.editor_frame, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameMenu == null) {
                    frameMenu = new FreestyleFrameMenu(FreestyleActivity.this, freestyleFrameView);
                }
                showMenu(frameMenu);
            }
        });
        loadPhotos(params.getPhotos(), new OnPhotosLoadListener() {
            @Override
            public void onPhotosLoaded(List<Bitmap> bitmaps) {
                freestyleFrameView.setBitmaps(bitmaps);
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
