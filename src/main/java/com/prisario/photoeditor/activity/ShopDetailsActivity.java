package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_GROUP = "key_group";

    private ResourceBean.GroupBean group;
    private final List<String> urls = new ArrayList<>();
    private String folder;
    private ButtonProgressView buttonProgressView;

    public static void openActivity(Fragment fragment, int type, ResourceBean.GroupBean group, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), ShopDetailsActivity.class);
        intent.putExtra(KEY_GROUP, group);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_shop_details;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra(KEY_GROUP);
        folder = DownloadUtil.downloadRoot + "/Sticker/" + group.getGroup_name();
        for (ResourceBean.GroupBean.DataListBean bean : group.getDataList()) {
            urls.add(DownloadConstants.BASE_URL + bean.getUrl());
        }
        TextView tvName = findViewById(IdRes.tv_group_name);
        tvName.setText(group.getGroup_name());
        RecyclerView recyclerView = findViewById(IdRes.rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new ImageAdapter());
        buttonProgressView = findViewById(IdRes.btn_download);
        buttonProgressView.setOnClickListener(this);
        buttonProgressView.setState(DownloadUtil.checkState(group.getGroup_name(), folder, urls) == 3 ? 3 : 0);
    }

    @Override
    public void onClick(View v) {
        if (DownloadUtil.checkState(group.getGroup_name(), folder, urls) == 3) {
            onDownloaded();
        } else if (buttonProgressView.getState() == 0) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, PhotoEditorStringRes.network_unavailable, 500);
                return;
            }
            buttonProgressView.setProgress(0);
            DownloadUtil.download(group.getGroup_name(), new ArrayList<>(urls), folder, new DownloadListener() {
                @Override
                public void onDownloadStart(String url) {
                }

                @Override
                public void onDownloadProgress(String url, long done, long total) {
                    buttonProgressView.setProgress(done * 100f / total);
                }

                @Override
                public void onDownloadEnd(String url, int result) {
                    if (DownloadUtil.checkState(group.getGroup_name(), folder, urls) == 3) {
                        onDownloaded();
                        return;
                    }
                    buttonProgressView.setState(0);
                    if (result == 2) {
                        DownloadUtil.showErrorTip(ShopDetailsActivity.this);
                    } else if (result == 1) {
                        ToastUtil.showToast(ShopDetailsActivity.this, PhotoEditorStringRes.download_failed, 500);
                    }
                }
            });
        }
    }

    private void onDownloaded() {
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(ShopDetailsActivity.this)
                    .inflate(LayoutRes.item_shop_details_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            PhotoLoader.load(ShopDetailsActivity.this, urls.get(position), holder.ivImage);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;

        ImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(IdRes.iv_image);
        }
    }
}
