/*
 * Drives the frame menu for a multi-fit layout, offering a horizontal list of solid colours, a
 * vertical list of frame designs loaded off the main thread, and a None button. Each choice is
 * written straight into the shared MultiFitConfigure, and refreshSelected and the activity's
 * refreshFrame then redraw the highlight and the preview. show records the frame in force when the
 * menu opens. hide puts that frame back unless Done has first copied the current frame into
 * lastFrame, so Close acts as a cancel.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.editor.frame.FrameLoader;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.AppManager;
import com.lb.library.DensityUtil;
import com.lb.library.DisplayUtil;

import executor.BackgroundExecutor;
import res.ArrayRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class MultiFitFrameMenu extends BaseMenu implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private ColorAdapter colorAdapter;
    private RecyclerView rvColor;
    private RecyclerView recyclerView;
    private FrameListAdapter frameListAdapter;
    private FrameBean frameBean;
    private FrameLayout btnNone;
    private MultiFitConfigure multiFitConfigure;
    /**
     * Frame in force when the menu was shown; hide restores it when it differs by reference from
     * the configured one.
     */
    private FrameBean.Frame lastFrame;
    /**
     * Scroll state of the colour list, saved and restored around each selection refresh.
     */
    private Parcelable rvColorState;

    public MultiFitFrameMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        // initView runs only after both fields are set, because its listeners and refreshSelected
        // read mActivity and multiFitConfigure.
        initView();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.frameMenu;
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btnClose).setOnClickListener(this);
        view.findViewById(IdRes.btnDone).setOnClickListener(this);
        view.findViewById(IdRes.btnShop).setOnClickListener(this);
        btnNone = view.findViewById(IdRes.btnNone);
        btnNone.setOnClickListener(this);

        rvColor = view.findViewById(IdRes.rvColor);
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        final int[] rainColors = mActivity.getResources().getIntArray(ArrayRes.rainbow_colors);
        colorAdapter = new ColorAdapter(mActivity, rainColors, new ColorAdapter.OnColorSelectListener() {
            @Override
            public int getSelectedColor() {
                // When no frame is configured, the selected colour is reported as 0.
                return multiFitConfigure.getFrame() == null ? 0 : multiFitConfigure.getFrame().getColor();
            }

            @Override
            public void onColorSelected(int position, int color) {
                // Picking a swatch replaces any frame design with a plain colour frame.
                multiFitConfigure.setFrame(new FrameBean.Frame(color));
                refreshSelected();
                mActivity.refreshFrame();
            }
        });
        rvColor.setAdapter(colorAdapter);
        rvColor.scrollToPosition(0);
        recyclerView = view.findViewById(IdRes.rvFrame);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        frameListAdapter = new FrameListAdapter(mActivity, new FrameListAdapter.OnFrameSelectListener() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // A selection is applied only while this menu is the one shown and the activity is
                // in front; otherwise the callback changes nothing.
                if (mActivity.isShowMenu(MultiFitFrameMenu.this) && AppManager.getInstance().getTopActivity() == mActivity) {
                    multiFitConfigure.setFrame(frame);
                    refreshSelected();
                    mActivity.refreshFrame();
                }
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                return multiFitConfigure.getFrame();
            }
        });
        recyclerView.setAdapter(frameListAdapter);
        // processing(true) is paired with processing(false) on the UI thread below, even when
        // loading yields null, in which case the list keeps its current content.
        mActivity.processing(true);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                frameBean = FrameLoader.loadFrameBean(mActivity);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        if (frameBean != null) {
                            frameListAdapter.setFrameBean(frameBean);
                        }
                    }
                });
            }
        });
        // Runs at once, without waiting for the background load, so the None highlight and colour
        // selection appear immediately.
        refreshSelected();
    }

    private void refreshSelected() {
        if (multiFitConfigure.getFrame() == null) {
            // With no frame, the None button gets a 2dp outline in the text colour with 4dp
            // rounded corners; any frame clears the outline.
            GradientDrawable gd = new GradientDrawable();
            int radius = DensityUtil.dp2px(mActivity, 4.0F);
            gd.setStroke(DensityUtil.dp2px(mActivity, 2.0F), ContextCompat.getColor(mActivity, ColorRes.text_color));
            gd.setCornerRadius(radius);
            btnNone.setForeground(gd);
        } else {
            btnNone.setForeground(null);
        }
        // Saving and restoring the layout manager state around the notify keeps the colour list at
        // its current scroll offset.
        rvColorState = rvColor.getLayoutManager().onSaveInstanceState();
        colorAdapter.notifySelectedChanged();
        rvColor.getLayoutManager().onRestoreInstanceState(rvColorState);
        frameListAdapter.notifySelectedChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btnShop) {
            ShopActivity.openActivity(mActivity, 4, 5, false, 36);
        } else if(id == IdRes.btnNone) {
            // None clears the frame entirely; whether that sticks is decided later by Close or
            // Done through hide.
            multiFitConfigure.setFrame(null);
            refreshSelected();
            mActivity.refreshFrame();
        } else if(id == IdRes.btnClose) {
            // hide() restores lastFrame
            mActivity.hideMenu();
        } else if(id == IdRes.btnDone) {
            // keep the current frame so hide() does not restore it
            lastFrame = multiFitConfigure.getFrame();
            mActivity.hideMenu();
        }
    }

    public void onFrameRefresh() {
        frameListAdapter.notifySelectedChanged();
    }

    @Override
    public int getHeight() {
        // The menu takes 40% of the screen height, e.g. a 2000px screen gives 800px.
        return (int) (DisplayUtil.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    public void show() {
        lastFrame = multiFitConfigure.getFrame();
    }

    @Override
    public void hide() {
        // The comparison is by reference, so reselecting an equal but separate Frame object still
        // counts as a change and is restored.
        if (lastFrame != multiFitConfigure.getFrame()) {
            multiFitConfigure.setFrame(lastFrame);
            refreshSelected();
            mActivity.refreshFrame();
        }
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    public void useFrame(FrameBean.Frame frame) {
        // A null frame leaves the configuration as it is but still refreshes the highlights.
        if (frame != null) {
            multiFitConfigure.setFrame(frame);
            mActivity.refreshFrame();
        }
        refreshSelected();
    }
}
