/*
 * Shows one sticker group, passed in the intent, as a grid of its images, with a download button
 * for the whole group. The group's relative URLs are prefixed with the download base URL, and the
 * files go to a folder named after the group under the download root. DownloadUtil.checkState
 * decides whether the group is complete, both at bind time and after each download ends. Once the
 * group is complete, the activity finishes with RESULT_OK, which goes to the fragment that opened
 * it.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lb.library.DisplayUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.utils.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/** One sticker group of the shop: its name, its images and a button that downloads it. */
public class ShopDetailsActivity extends BaseActivity implements DownloadListener {

    private static final String KEY_GROUP = "key_group";

    private String groupName;
    private final List<String> urls = new ArrayList<>();
    private String folder;
    private ButtonProgressView buttonProgressView;

    public static void openActivity(Fragment fragment, int type, ResourceBean.GroupBean group, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), ShopDetailsActivity.class);
        intent.putExtra(KEY_GROUP, group);
        // Started from the fragment, so the result comes back to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_shop_details;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        ResourceBean.GroupBean group = getIntent().getParcelableExtra(KEY_GROUP);
        groupName = group.getGroup_name();
        folder = DownloadUtil.downloadRoot + "/Sticker/" + groupName;
        for (ResourceBean.GroupBean.DataListBean bean : group.getDataList()) {
            urls.add(DownloadConstants.BASE_URL + bean.getUrl());
        }
        setTitle(groupName);
        GridLayout grid = findViewById(IdRes.grid_images);
        // Cells are square, sized by splitting the screen width by the layout's column count; for
        // example, 1080 px over 4 columns gives 270 px.
        int size = DisplayUtil.getScreenWidth(this) / grid.getColumnCount();
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            grid.addView(imageView, size, size);
            PhotoLoader.load(this, url, imageView);
        }
        buttonProgressView = findViewById(IdRes.btn_download);
        buttonProgressView.setOnClickListener(v -> onDownloadClick());
        // State 3 marks a complete group; 0 is the idle state in which a click starts a download.
        buttonProgressView.setState(isDownloaded() ? 3 : 0);
    }

    private boolean isDownloaded() {
        return DownloadUtil.checkState(groupName, folder, urls) == 3;
    }

    private void onDownloadClick() {
        // A click on a complete group just returns it. A click while the button is not in state 0
        // is ignored, so a running download is not started twice.
        if (isDownloaded()) {
            onDownloaded();
        } else if (buttonProgressView.getState() == 0) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, PhotoEditorStringRes.network_unavailable, 500);
                return;
            }
            buttonProgressView.setProgress(0);
            // The download gets its own copy of the URL list.
            DownloadUtil.download(groupName, new ArrayList<>(urls), folder, this);
        }
    }

    @Override
    public void onDownloadStart(String url) {
    }

    @Override
    public void onDownloadProgress(String url, long done, long total) {
        // Shows the percentage for the reported url; for example, 512 of 2048 bytes gives 25.
        buttonProgressView.setProgress(done * 100f / total);
    }

    @Override
    public void onDownloadEnd(String url, int result) {
        // Each end rechecks the whole folder. If the group is complete, the activity finishes;
        // otherwise the button goes back to idle, result 2 or 1 picks the message, and any other
        // result shows none.
        if (isDownloaded()) {
            onDownloaded();
            return;
        }
        buttonProgressView.setState(0);
        if (result == 2) {
            DownloadUtil.showErrorTip(this);
        } else if (result == 1) {
            ToastUtil.showToast(this, PhotoEditorStringRes.download_failed, 500);
        }
    }

    private void onDownloaded() {
        // Keeps the activity from finishing twice when several end callbacks find the group
        // complete.
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
