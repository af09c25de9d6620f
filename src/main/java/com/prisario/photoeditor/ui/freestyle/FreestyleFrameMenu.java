/*
 * FreestyleFrameMenu is an overlay menu for picking the frame of a FreestyleFrameView, from a
 * "none" button, a horizontal list of plain colours, or a frame list loaded on a background
 * thread. Every pick is applied to the view at once as a preview. show() records the current frame
 * in lastFrame, Done moves lastFrame to the current frame, and hide() restores lastFrame when it
 * differs, so closing without Done throws the preview away. refreshSelected keeps the none
 * highlight and both adapters' selection in step with the view's current frame.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.FrameListAdapter;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.editor.frame.FrameLoader;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.lb.library.AppManager;
import com.lb.library.DensityUtil;
import com.lb.library.DisplayUtil;

import res.ArrayRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import executor.BackgroundExecutor;

public class FreestyleFrameMenu extends BaseMenu implements View.OnClickListener {

    private FreestyleActivity mActivity;
    private RecyclerView recyclerView;
    private RecyclerView rvColor;
    private FrameBean frameBean;
    private FrameListAdapter frameListAdapter;
    private ColorAdapter colorAdapter;
    private FreestyleFrameView freestyleFrameView;
    /**
     * Holds the colour list's scroll position across a selection refresh, so redrawing the
     * highlight leaves the list where the user scrolled it.
     */
    private Parcelable rvColorState;
    /**
     * The frame that is in force. hide() compares it to the view's frame by reference, not by
     * equals.
     */
    private FrameBean.Frame lastFrame;
    private FrameLayout btnNone;

    public FreestyleFrameMenu(FreestyleActivity mActivity, FreestyleFrameView freestyleFrameView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.freestyleFrameView = freestyleFrameView;
        // initView runs from the constructor and uses the inherited view, so that layout must
        // already exist when super returns.
        initView();
    }

    private void refreshSelected() {
        // With no frame, the none button gets a 2dp stroke in colorSelected with 4dp rounded
        // corners as its highlight; any frame clears the highlight.
        if (freestyleFrameView.getFrame() == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            int radius = DensityUtil.dp2px(mActivity, 4f);
            gradientDrawable.setStroke(DensityUtil.dp2px(mActivity, 2f), ContextCompat.getColor(mActivity, ColorRes.colorSelected));
            gradientDrawable.setCornerRadius(radius);
            btnNone.setForeground(gradientDrawable);
        } else {
            btnNone.setForeground(null);
        }

        // Saves and restores the layout manager's state around the notify so the horizontal list
        // keeps its scroll offset.
        rvColorState = rvColor.getLayoutManager().onSaveInstanceState();
        colorAdapter.notifySelectedChanged();
        rvColor.getLayoutManager().onRestoreInstanceState(rvColorState);

        frameListAdapter.notifySelectedChanged();
    }

    @Override
    public int getHeight() {
        // Takes 40% of the screen height, truncated: a 1920px screen gives 768px.
        return (int) (DisplayUtil.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.frameMenu;
    }

    @Override
    public void hide() {
        // If a previewed frame differs from the last committed one, the view is set back and the
        // highlights are redrawn. After Done the two are the same object and nothing happens.
        if (lastFrame != freestyleFrameView.getFrame()) {
            freestyleFrameView.setFrame(lastFrame);
            refreshSelected();
        }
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
        int[] colors = mActivity.getResources().getIntArray(ArrayRes.frameColors);
        colorAdapter = new ColorAdapter(mActivity, colors, new ColorAdapter.OnColorSelectListener() {
            @Override
            public int getSelectedColor() {
                // Reports 0 as the selected colour when the view has no frame.
                return freestyleFrameView.getFrame() == null ? 0 : freestyleFrameView.getFrame().getColor();
            }

            @Override
            public void onColorSelected(int position, int color) {
                // Each tap builds a new Frame object, so even the same colour counts as a change
                // when compared by reference in hide().
                freestyleFrameView.setFrame(new FrameBean.Frame(color));
                refreshSelected();
            }
        });
        rvColor.setAdapter(colorAdapter);
        rvColor.scrollToPosition(0);

        recyclerView = view.findViewById(IdRes.rvFrame);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        frameListAdapter = new FrameListAdapter(mActivity, new FrameListAdapter.OnFrameSelectListener() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Selections are ignored unless this menu is showing and its activity is at the
                // top of the stack; in any other case the frame stays as it is.
                if (mActivity.isShowMenu(FreestyleFrameMenu.this) && AppManager.getInstance().getTopActivity() == mActivity) {
                    freestyleFrameView.setFrame(frame);
                    refreshSelected();
                }
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                return freestyleFrameView.getFrame();
            }
        });
        recyclerView.setAdapter(frameListAdapter);

        // The busy state is set before loading and cleared on the UI thread when loading ends. A
        // null result clears the busy state but leaves the adapter without frames.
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
        // Runs at once, before the background load finishes, so the none button and colour list
        // match the view's frame from the start.
        refreshSelected();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btnShop) {
            ShopActivity.openActivity(mActivity, 2, 5, false, 36);
        } else if (id == IdRes.btnNone) {
            // A null frame means no frame; refreshSelected then highlights the none button.
            freestyleFrameView.setFrame(null);
            refreshSelected();
        } else if (id == IdRes.btnClose || id == IdRes.btnDone) {
            // Only Done updates lastFrame. Close leaves it alone, so the preview is undone when
            // hide() runs.
            if (id == IdRes.btnDone) {
                lastFrame = freestyleFrameView.getFrame();
            }
            mActivity.hideMenu();
        }
    }

    public void onFrameRefresh() {
        // Refreshes only the frame list's highlight; the none button and colour list are not
        // touched.
        frameListAdapter.notifySelectedChanged();
    }

    @Override
    public void show() {
        // Takes a snapshot of the frame in force when the menu opens, so hide() has something to
        // revert to.
        lastFrame = freestyleFrameView.getFrame();
    }

    public void useFrame(FrameBean.Frame frame) {
        // A null argument is ignored rather than clearing the frame, but the highlights are
        // refreshed either way. lastFrame is not changed here.
        if (frame != null) {
            freestyleFrameView.setFrame(frame);
        }
        refreshSelected();
    }

}
