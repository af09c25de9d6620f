/*
 * Shows one downloadable sticker group, received as a Parcelable GroupBean through create, in a
 * four-column grid with a progress button. onBindView builds the remote URL list and the expected
 * local image paths. initData then asks DownloadUtil.checkState for the group's state and chooses
 * which list the adapter shows and how the button looks. A button tap while its state is 0 starts
 * DownloadUtil.download, whose callbacks update the button, an optional DialogResourceDownload,
 * and rerun initData when a download ends. Sticker taps post a StickerClickEvent once the files
 * are local; otherwise they open ShopDetailsActivity with request code 38, and its result reruns
 * initData.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.prisario.photoeditor.utils.FileUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import bus.AppBus;
import event.StickerClickEvent;
import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

public class DownloadStickerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key shared by create and onBindView.
     */
    private static final String KEY_GROUP_BEAN = "key_group_bean";
    private RecyclerView stickerRecyclerView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private String saveFolderPath;
    /**
     * Final, and cleared in onBindView, so a rebuilt view does not append a second copy of the
     * URLs.
     */
    private final List<String> urls = new ArrayList<>();
    private List<String> imagePaths;
    /**
     * True only when checkState returns 3; the sticker click listener uses it to choose between
     * posting the path and opening the shop page.
     */
    private boolean isLocal;
    private ResourceBean.GroupBean groupBean;
    private DialogResourceDownload dialogDownload;
    private ButtonProgressView buttonProgressView;

    /**
     * onBindView reads the group from these arguments, so the fragment needs them before its view
     * is built.
     */
    public static DownloadStickerFragment create(ResourceBean.GroupBean groupBean) {
        DownloadStickerFragment fragment = new DownloadStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_GROUP_BEAN, groupBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.fragment_download_sticker;
    }

    public void initData() {
        // checkState receives the group name, target folder and URL list; its result picks one of
        // the four branches below.
        int mode = DownloadUtil.checkState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = mode == 3;
        switch (mode) {
            // State 1: remote URLs are shown and the button is reset to zero progress.
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setData(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            // State 2: remote URLs are shown and the download restarts straight away, without a
            // tap.
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setData(urls, isLocal);
                startDownload();
                break;
            // State 3: the button is hidden and the adapter switches to the local image paths, the
            // only case where isLocal is true.
            case 3:
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setData(imagePaths, isLocal);
                break;
            // Any other value shows the URLs and puts the button into state 0, the only state in
            // which onClick starts a download.
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setData(urls, isLocal);
                buttonProgressView.setState(0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 38 is the request code given to ShopDetailsActivity in the sticker click handler; on
        // return the state is checked again, whatever the result code.
        if (requestCode == 38) {
            initData();
        }
    }

    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consuming every touch on the root view keeps touches from reaching views beneath the
        // page.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        groupBean = getArguments().getParcelable(KEY_GROUP_BEAN);
        // Downloads go under the download root in Sticker/<group name>, the folder passed to both
        // checkState and download.
        saveFolderPath = DownloadUtil.downloadRoot + "/Sticker/" + groupBean.getGroup_name();
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean bean : groupBean.getDataList()) {
            // URLs keep the order of getDataList, each built by joining its relative url to
            // DownloadConstants.BASE_URL.
            urls.add(DownloadConstants.BASE_URL + bean.getUrl());
        }
        // Local paths are built from the same data list and group name with argument 1, and are
        // shown only in state 3.
        imagePaths = FileUtil.getImagePaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        stickerRecyclerView = contentView.findViewById(IdRes.sticker_recycler_view);
        buttonProgressView = contentView.findViewById(IdRes.button_progress_view);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(gridLayoutManager);
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                // While the group is not local, any sticker tap closes an open download dialog and
                // opens the shop details page with code 38 instead of posting a sticker.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        // dismissAllowingStateLoss lets the dialog close even after the fragment
                        // manager has saved its state.
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(DownloadStickerFragment.this, 1, groupBean, 38);
                } else {
                    // The 2 separates these events from DefaultStickerFragment's, which carry 1.
                    AppBus.getInstance().post(new StickerClickEvent(2, path));
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
        // Runs last because initData needs groupBean, the URL list, buttonProgressView and the
        // adapter, all set up above.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Taps in any button state other than 0 do nothing.
        if (buttonProgressView.getState() == 0) {
            if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                ToastUtil.showToast(mActivity, PhotoEditorStringRes.network_unavailable, 500);
            } else {
                // The dialog only mirrors progress and is governed by PhotoEditorConfig; the
                // download starts either way.
                if (PhotoEditorConfig.showDownloadDialog) {
                    dialogDownload = DialogResourceDownload.create(groupBean);
                    dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                }
                startDownload();
            }
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0);
        // DownloadUtil gets a copy of urls, so the fragment's own list is not shared with it.
        ArrayList<String> items = new ArrayList<>(urls);
        DownloadUtil.download(groupBean.getGroup_name(), items, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String url, int code) {
                // State is checked again first, so a finished group switches to local paths; code
                // 2 then shows DownloadUtil's error tip and code 1 a short failed toast.
                initData();
                if (code == 2) {
                    DownloadUtil.showErrorTip(mActivity);
                } else if (code == 1) {
                    ToastUtil.showToast(mActivity, PhotoEditorStringRes.download_failed, 500);
                }
                // The dialog gets callbacks only while visible; a dismissed one stays referenced
                // but is skipped.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(url, code);
                }
            }

            @Override
            public void onDownloadProgress(String url, long current, long max) {
                // Converts current of max into a percentage: 250 of 1000 gives 25.0.
                buttonProgressView.setProgress((current / (float) max) * 100);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(url, current, max);
                }
            }

            @Override
            public void onDownloadStart(String url) {
                // Start events go only to a visible dialog; the button changes only on progress
                // and end.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(url);
                }
            }
        });
    }
}
