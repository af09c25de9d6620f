/*
 * Fills an eight-column grid with a fixed set of mosaic entries chosen by a page type. It routes
 * the grid's selection callbacks and state queries to whichever owner holds the mosaic tool. When
 * the host is PhotoEditorActivity, onAttach looks up a MosaicFragment in its fragment manager and
 * that fragment is used; otherwise the host itself is cast to MosaicActivity. A MosaicRecentEvent
 * on AppBus makes the adapter refresh.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MosaicActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.MosaicAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.lb.library.DensityUtil;

import decoration.SpaceItemDecoration;

import event.MosaicRecentEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class MosaicPagerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Within this class this field hides the base class's mActivity; onAttach assigns it from the
     * attaching context.
     */
    private AppCompatActivity mActivity;
    private static final String KEY_TYPE = "key_type";

    private List<MosaicEntity> mosaicEntities;
    private MosaicAdapter mosaicAdapter;
    /**
     * Stays null unless the host is PhotoEditorActivity and a MosaicFragment is found at IdRes.b2.
     * A null value sends every listener call to the MosaicActivity path.
     */
    private MosaicFragment mosaicFragment;
    private int type;

    public static MosaicPagerFragment create(int type) {
        MosaicPagerFragment mosaicPagerFragment = new MosaicPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        mosaicPagerFragment.setArguments(bundle);
        return mosaicPagerFragment;
    }

    /**
     * Builds a new list on each call. The first constructor argument runs 0–19 for type 0 (20
     * entries), 20–44 for type 1 (25), 45–59 for type 2 (15) and 60–63 for any other type (4), so
     * no value repeats across pages.
     */
    private List<MosaicEntity> getMosaicByType() {
        List<MosaicEntity> list = new ArrayList<>();
        if (type == 0) {
            // The first two entries of type 0 pass 0 as the third argument, where every other
            // entry passes a drawable.
            list.add(new MosaicEntity(0, DrawableRes.P4, 0));
            list.add(new MosaicEntity(1, DrawableRes.a5, 0));
            list.add(new MosaicEntity(2, DrawableRes.l5, DrawableRes.F3));
            list.add(new MosaicEntity(3, DrawableRes.w5, DrawableRes.Q3));
            list.add(new MosaicEntity(4, DrawableRes.H5, DrawableRes.b4));
            list.add(new MosaicEntity(5, DrawableRes.S5, DrawableRes.m4));
            list.add(new MosaicEntity(6, DrawableRes.Y5, DrawableRes.x4));
            list.add(new MosaicEntity(7, DrawableRes.Z5, DrawableRes.I4));
            list.add(new MosaicEntity(8, DrawableRes.T4, DrawableRes.H3));
            list.add(new MosaicEntity(9, DrawableRes.V4, DrawableRes.J3));
            list.add(new MosaicEntity(10, DrawableRes.W4, DrawableRes.K3));
            list.add(new MosaicEntity(11, DrawableRes.c5, DrawableRes.P3));
            list.add(new MosaicEntity(12, DrawableRes.d5, DrawableRes.R3));
            list.add(new MosaicEntity(13, DrawableRes.f5, DrawableRes.T3));
            list.add(new MosaicEntity(14, DrawableRes.g5, DrawableRes.U3));
            list.add(new MosaicEntity(15, DrawableRes.k5, DrawableRes.Y3));
            list.add(new MosaicEntity(16, DrawableRes.m5, DrawableRes.Z3));
            list.add(new MosaicEntity(17, DrawableRes.A5, DrawableRes.o4));
            list.add(new MosaicEntity(18, DrawableRes.B5, DrawableRes.p4));
            list.add(new MosaicEntity(19, DrawableRes.X5, DrawableRes.L4));

        } else if (type == 1) {
            // Type 1 continues the numbering at 20, where type 0 stopped.
            list.add(new MosaicEntity(20, DrawableRes.Q4, DrawableRes.N4));
            list.add(new MosaicEntity(21, DrawableRes.R4, DrawableRes.O4));
            list.add(new MosaicEntity(22, DrawableRes.S4, DrawableRes.G3));
            list.add(new MosaicEntity(23, DrawableRes.b5, DrawableRes.O3));
            list.add(new MosaicEntity(24, DrawableRes.o5, DrawableRes.c4));
            list.add(new MosaicEntity(25, DrawableRes.p5, DrawableRes.d4));
            list.add(new MosaicEntity(26, DrawableRes.q5, DrawableRes.e4));
            list.add(new MosaicEntity(27, DrawableRes.r5, DrawableRes.f4));
            list.add(new MosaicEntity(28, DrawableRes.t5, DrawableRes.h4));
            list.add(new MosaicEntity(29, DrawableRes.u5, DrawableRes.i4));
            list.add(new MosaicEntity(30, DrawableRes.v5, DrawableRes.j4));
            list.add(new MosaicEntity(31, DrawableRes.x5, DrawableRes.k4));
            list.add(new MosaicEntity(32, DrawableRes.y5, DrawableRes.l4));
            list.add(new MosaicEntity(33, DrawableRes.z5, DrawableRes.n4));
            list.add(new MosaicEntity(34, DrawableRes.C5, DrawableRes.q4));
            list.add(new MosaicEntity(35, DrawableRes.D5, DrawableRes.r4));
            list.add(new MosaicEntity(36, DrawableRes.G5, DrawableRes.u4));
            list.add(new MosaicEntity(37, DrawableRes.J5, DrawableRes.w4));
            list.add(new MosaicEntity(38, DrawableRes.N5, DrawableRes.B4));
            list.add(new MosaicEntity(39, DrawableRes.P5, DrawableRes.D4));
            list.add(new MosaicEntity(40, DrawableRes.R5, DrawableRes.F4));
            list.add(new MosaicEntity(41, DrawableRes.T5, DrawableRes.G4));
            list.add(new MosaicEntity(42, DrawableRes.U5, DrawableRes.H4));
            list.add(new MosaicEntity(43, DrawableRes.V5, DrawableRes.J4));
            list.add(new MosaicEntity(44, DrawableRes.W5, DrawableRes.K4));
        } else if (type == 2) {
            // Type 2 continues at 45.
            list.add(new MosaicEntity(45, DrawableRes.X4, DrawableRes.L3));
            list.add(new MosaicEntity(46, DrawableRes.Y4, DrawableRes.M3));
            list.add(new MosaicEntity(47, DrawableRes.Z4, DrawableRes.N3));
            list.add(new MosaicEntity(48, DrawableRes.e5, DrawableRes.S3));
            list.add(new MosaicEntity(49, DrawableRes.h5, DrawableRes.V3));
            list.add(new MosaicEntity(50, DrawableRes.i5, DrawableRes.W3));
            list.add(new MosaicEntity(51, DrawableRes.n5, DrawableRes.a4));
            list.add(new MosaicEntity(52, DrawableRes.s5, DrawableRes.g4));
            list.add(new MosaicEntity(53, DrawableRes.E5, DrawableRes.s4));
            list.add(new MosaicEntity(54, DrawableRes.I5, DrawableRes.v4));
            list.add(new MosaicEntity(55, DrawableRes.K5, DrawableRes.y4));
            list.add(new MosaicEntity(56, DrawableRes.L5, DrawableRes.z4));
            list.add(new MosaicEntity(57, DrawableRes.M5, DrawableRes.A4));
            list.add(new MosaicEntity(58, DrawableRes.O5, DrawableRes.C4));
            list.add(new MosaicEntity(59, DrawableRes.Q5, DrawableRes.E4));
        } else {
            // Reached for every type other than 0, 1 or 2, not just for 3.
            list.add(new MosaicEntity(60, DrawableRes.a6, DrawableRes.M4));
            list.add(new MosaicEntity(61, DrawableRes.U4, DrawableRes.I3));
            list.add(new MosaicEntity(62, DrawableRes.j5, DrawableRes.X3));
            list.add(new MosaicEntity(63, DrawableRes.F5, DrawableRes.t4));
        }
        return list;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.O;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Subscribes to AppBus so onMosaicRecent receives MosaicRecentEvent.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = (AppCompatActivity) context;
        // Inside the photo editor the mosaic tool lives in a fragment; otherwise the host is MosaicActivity
        if (mActivity instanceof PhotoEditorActivity) {
            // findFragmentById returns null when no fragment is at that id; mosaicFragment then
            // stays null and the listener falls back to casting the host to MosaicActivity.
            mosaicFragment = (MosaicFragment) mActivity.getSupportFragmentManager().findFragmentById(IdRes.b2);
        }
    }

    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume touches so they do not reach the views underneath
        contentView.setOnTouchListener((v, event) -> true);
        // Reads the type stored by create; getMosaicByType depends on it being set before it runs.
        type = getArguments().getInt(KEY_TYPE);
        recyclerView = contentView.findViewById(IdRes.Z4);
        // Spacing between cells comes from DensityUtil.dp2px with 4f and the activity as context.
        int padding = DensityUtil.dp2px(mActivity, 4f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        // Eight columns: type 0's 20 entries fill two full rows of 8 plus a third row of 4, and
        // type 2's 15 fill one row of 8 and one of 7.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 8));
        mosaicAdapter = new MosaicAdapter(mActivity, new MosaicAdapter.OnMosaicListener() {
            @Override
            public void onMosaicSelected(MosaicEntity mosaicEntity) {
                // Each of the three listener methods makes the same choice. It uses the
                // MosaicFragment when onAttach found one; otherwise it casts the host to
                // MosaicActivity, which throws ClassCastException for any other host that has no
                // such fragment.
                if (mosaicFragment != null) {
                    mosaicFragment.setMosaicEntity(mosaicEntity);
                } else {
                    ((MosaicActivity) mActivity).setMosaicEntity(mosaicEntity);
                }
            }

            @Override
            public boolean isEraser() {
                if (mosaicFragment != null) {
                    // Answered by the same owner that receives selections, so the eraser state and
                    // the current entry the adapter sees come from wherever selections are sent.
                    return mosaicFragment.isEraser();
                } else {
                    return ((MosaicActivity) mActivity).isEraser();
                }
            }

            @Override
            public MosaicEntity getCurrentMosaicEntity() {
                if (mosaicFragment != null) {
                    return mosaicFragment.getCurrentMosaicEntity();
                } else {
                    return ((MosaicActivity) mActivity).getCurrentMosaicEntity();
                }
            }
        });
        recyclerView.setAdapter(mosaicAdapter);

        // Kept in a field and handed to the adapter; the list is built once per bind.
        mosaicEntities = getMosaicByType();
        mosaicAdapter.setMosaics(mosaicEntities);
    }

    @Subscribe
    public void onMosaicRecent(MosaicRecentEvent event) {
        // Refreshes on every MosaicRecentEvent, whatever this page's type is; the entry list
        // itself is not rebuilt.
        mosaicAdapter.refresh();
    }
}
