/*
 * Puts a CollageFrameView in the editor's content area and, once the base bindView has read the
 * params and created that view, sets its template and frame, adds the Frame tool and loads the
 * photos into its cells in the background. A frame coming back from the shop goes to the frame
 * menu.
 */
package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.ui.collage.CollageFrameMenu;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.template.Template;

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
        return collageFrameView;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        Template template = params.getTemplate();
        if (template == null) {
            // Without a template the grid has one cell per photo, and at least one: no photos
            // gives a one-cell grid, three photos give three cells.
            template = Template.createGrid(Math.max(1, params.getPhotos() == null ? 0 : params.getPhotos().size()));
        }
        collageFrameView.setTemplate(template);
        collageFrameView.setFrame(params.getFrame());
        frameMenu = new CollageFrameMenu(this, collageFrameView);
        addTool(PhotoEditorStringRes.editor_frame, v -> showMenu(frameMenu));
        loadPhotos(params.getPhotos(), collageFrameView::setBitmaps);
    }

    @Override
    protected void onFrameResult(FrameBean.Frame frame) {
        frameMenu.onFrameRefresh();
        frameMenu.useFrame(frame);
    }
}
