/*
 * Opens either a frame list or the text shop, depending on the tab extra, and ends with RESULT_OK
 * and the picked frame or font in the result intent. Tab 5 builds a RecyclerView of frames from
 * FrameLoader in code and adds it to the root view. Any other tab places ShopTextFragment in
 * shop_container, and useFont is the exit for that path.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.ShopTextFragment;
import com.prisario.photoeditor.view.editor.frame.FrameLoader;

import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/** The shop: the font list (tab 0) or the frame list (tab 5); returns the font or frame the user picks. */
public class ShopActivity extends BaseActivity {

    public static final String KEY_FONT = "key_font";
    public static final String KEY_FRAME = "key_frame";
    /**
     * Only openActivity puts this key, and bindView reads it with 0 as the default, which opens
     * the fonts.
     */
    private static final String KEY_TAB = "key_tab";

    /** editorType and the flag name the caller's context; tab 5 is the frame page, any other the fonts. */
    public static void openActivity(Activity activity, int editorType, int tab, boolean flag, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ShopActivity.class).putExtra(KEY_TAB, tab), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_shop;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        if (getIntent().getIntExtra(KEY_TAB, 0) == 5) {
            setTitle(PhotoEditorStringRes.editor_frame);
            RecyclerView frames = new RecyclerView(this);
            frames.setLayoutManager(new LinearLayoutManager(this));
            FrameListAdapter adapter = new FrameListAdapter(this, new FrameListAdapter.OnFrameSelectListener() {
                @Override
                public void onFrameSelected(FrameBean.Frame frame) {
                    // Picking a frame returns it under KEY_FRAME and closes the shop at once.
                    setResult(RESULT_OK, new Intent().putExtra(KEY_FRAME, frame));
                    finish();
                }

                @Override
                public FrameBean.Frame getSelectedFrame() {
                    // Returns null: the shop has no current frame to report.
                    return null;
                }
            });
            adapter.setFrameBean(FrameLoader.loadFrameBean(this));
            frames.setAdapter(adapter);
            ((ViewGroup) rootView).addView(frames);
            return;
        }
        setTitle(PhotoEditorStringRes.shop_title);
        // After recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on first creation and no second copy appears.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.shop_container, new ShopTextFragment())
                    .commit();
        }
    }

    public void useFont(FontEntity font) {
        // Returns the font under KEY_FONT and closes the shop.
        setResult(RESULT_OK, new Intent().putExtra(KEY_FONT, font));
        finish();
    }
}
