package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.fragment.pager.ShopTextFragment;

import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/** The shop: hosts the font list and returns the font the user picks. */
public class ShopActivity extends BaseActivity {

    public static final String KEY_FONT = "key_font";
    public static final String KEY_FRAME = "key_frame";

    /** editorType, tab and the flag name the caller's context; the shop has the one font page. */
    public static void openActivity(Activity activity, int editorType, int tab, boolean flag, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ShopActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_shop;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        setTitle(PhotoEditorStringRes.shop_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.shop_container, new ShopTextFragment())
                    .commit();
        }
    }

    public void useFont(FontEntity font) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_FONT, font));
        finish();
    }
}
