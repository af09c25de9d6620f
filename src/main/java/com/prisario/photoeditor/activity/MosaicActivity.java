package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.utils.PhotoLoader;

import res.IdRes;
import res.LayoutRes;

/** The photo with the mosaic panel (MosaicFragment in b2) below it; brush calls go to that panel. */
public class MosaicActivity extends BaseActivity {
    private static final String KEY_PHOTO_PATH = "key_photo_path";

    public static void openActivity(Activity activity, String photoPath) {
        Intent intent = new Intent(activity, MosaicActivity.class);
        intent.putExtra(KEY_PHOTO_PATH, photoPath);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_mosaic;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        ImageView photo = rootView.findViewById(IdRes.mosaic_photo);
        PhotoLoader.load(this, getIntent().getStringExtra(KEY_PHOTO_PATH), photo);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes.b2, new MosaicFragment()).commit();
        }
    }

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
