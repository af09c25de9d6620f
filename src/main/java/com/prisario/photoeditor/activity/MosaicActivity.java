package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.utils.PhotoLoader;

import res.IdRes;
import res.LayoutRes;

/** An editor of the photo with its mosaic layer, the mosaic panel (MosaicFragment in b2) below; brush calls go to that panel. */
public class MosaicActivity extends EditorActivity<EditorParams> {

    public static void openActivity(Activity activity, String photoPath) {
        // Save, Share and Home delegates are set here, since EditorActivity reads them from the
        // params.
        activity.startActivity(new Intent(activity, MosaicActivity.class).putExtra(PhotoEditorConfig.KEY_PARAMS, new EditorParams().setPhotoPath(photoPath)
                .setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate())));
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return getLayoutInflater().inflate(LayoutRes.photo_editor_content, parent, false);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        // Room for the Saved bar, so it never covers the photo.
        setMenuRoom(rootView.findViewById(IdRes.editor_share_bar).getLayoutParams().height);
        PhotoLoader.load(this, params.getPhotoPath(), rootView.findViewById(IdRes.photo_editor_image));
        // Between the picture and the tool row, so Save leaves the panel out.
        FrameLayout panel = new FrameLayout(this);
        // The id must be set before the transaction, which finds its container by this id.
        panel.setId(IdRes.b2);
        ((ViewGroup) rootView).addView(panel, 2);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // Commit runs later, so the fragment is not found until it has executed.
            getSupportFragmentManager().beginTransaction().add(IdRes.b2, new MosaicFragment()).commit();
        }
    }

    /**
     * Null until the fragment has been added. Callers below must come after that.
     */
    private MosaicFragment getMosaicFragment() {
        return (MosaicFragment) getSupportFragmentManager().findFragmentById(IdRes.b2);
    }

    public void setMosaicEntity(MosaicEntity mosaicEntity) {
        getMosaicFragment().setMosaicEntity(mosaicEntity);
    }

    public boolean isEraser() {
        return getMosaicFragment().isEraser();
    }

    public MosaicEntity getCurrentMosaicEntity() {
        return getMosaicFragment().getCurrentMosaicEntity();
    }
}
