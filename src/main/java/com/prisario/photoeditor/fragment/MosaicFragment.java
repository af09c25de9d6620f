/*
 * The mosaic panel: an eraser toggle above a ViewPager of four brush pages. It keeps the current
 * brush and the eraser flag, which the adapters read back through isEraser and
 * getCurrentMosaicEntity. Each change posts a MosaicRecentEvent on the AppBus.
 */
package com.prisario.photoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.pager.MosaicPagerFragment;

import bus.AppBus;
import event.MosaicRecentEvent;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/** Mosaic panel: an eraser toggle over a pager of the four brush groups; holds the current brush. */
public class MosaicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each page gets its position, 0 to 3, through MosaicPagerFragment.create.
     */
    private static final int PAGE_COUNT = 4;
    private TextView eraserView;
    private boolean eraser;
    /**
     * Null until a brush is picked; MosaicAdapter marks no cell while it is null.
     */
    private MosaicEntity currentMosaicEntity;

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.fragment_mosaic;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        eraserView = view.findViewById(IdRes.mosaic_eraser);
        eraserView.setOnClickListener(this);
        // Uses mActivity from onAttach, and eraserView must be assigned before this call.
        refreshEraser();
        ViewPager pager = view.findViewById(IdRes.mosaic_pager);
        // Child fragment manager, so the pages are nested in this fragment; only the visible page
        // is resumed.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return MosaicPagerFragment.create(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    /** Picking a brush leaves eraser mode; every page refreshes its marks. */
    public void setMosaicEntity(MosaicEntity mosaicEntity) {
        currentMosaicEntity = mosaicEntity;
        eraser = false;
        refreshEraser();
        AppBus.getInstance().post(new MosaicRecentEvent());
    }

    public boolean isEraser() {
        return eraser;
    }

    public MosaicEntity getCurrentMosaicEntity() {
        return currentMosaicEntity;
    }

    @Override
    public void onClick(View v) {
        // Turning the eraser off keeps the current brush, so its mark comes back.
        eraser = !eraser;
        refreshEraser();
        AppBus.getInstance().post(new MosaicRecentEvent());
    }

    private void refreshEraser() {
        eraserView.setSelected(eraser);
        // The text color follows the eraser flag, alongside the selected state.
        eraserView.setTextColor(ContextCompat.getColor(mActivity, eraser ? ColorRes.photoEditorSelected : ColorRes.photoEditorText));
    }
}
