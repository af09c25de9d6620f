/*
 * Puts a FreestyleFrameView in the editor's content area; after the base bindView has read the
 * params and created it, adds a Frame tool that opens the frame menu and hands the decoded photos
 * to the view's setBitmaps.
 */
package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.ui.freestyle.FreestyleFrameMenu;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;

import res.PhotoEditorStringRes;

/** Freestyle editor: the photos placed at staggered offsets on a board, with a Frame tool. */
public class FreestyleActivity extends EditorActivity<FreestyleParams> {

    private FreestyleFrameView freestyleFrameView;
    private FreestyleFrameMenu frameMenu;

    @Override
    protected View createContentView(ViewGroup parent) {
        freestyleFrameView = new FreestyleFrameView(this);
        return freestyleFrameView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        frameMenu = new FreestyleFrameMenu(this, freestyleFrameView);
        addTool(PhotoEditorStringRes.editor_frame, v -> showMenu(frameMenu));
        loadPhotos(params.getPhotos(), freestyleFrameView::setBitmaps);
    }

    /**
     * Refreshes the frame menu before applying the returned frame, which is null when the shop
     * sent none.
     */
    @Override
    protected void onFrameResult(FrameBean.Frame frame) {
        frameMenu.onFrameRefresh();
        frameMenu.useFrame(frame);
    }
}
