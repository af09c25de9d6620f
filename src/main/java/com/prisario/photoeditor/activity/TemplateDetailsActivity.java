/*
 * Lists the templates of one type, passed in the start intent, in a two-column staggered grid, and
 * lets the user download, unpack and pick one. The list is filled from the template loader,
 * filtered by that type, on first bind and again on every TemplateUpdateEvent from the app bus.
 * Each row holder works out its download URL, zip path and unzip folder from its template and
 * sizes its preview from the template's aspect ratio. It also registers with the download manager,
 * so callbacks for its URL drive the progress view and, while it is visible, the download dialog.
 * Clicking a fully unpacked template closes the screen and posts TemplateSelectedEvent; finish
 * also posts TemplateDetailsClosedEvent.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bus.AppBus;

import event.TemplateDetailsClosedEvent;
import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;

import decoration.SpaceItemDecoration;

import download.DownloadListener;
import download.DownloadManager;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.PhotoLoader;
import com.prisario.photoeditor.utils.TemplateTitleUtil;
import com.prisario.photoeditor.utils.ZipUtil;
import com.prisario.photoeditor.view.template.TemplateFilter;
import com.lb.library.DensityUtil;
import com.lb.library.DisplayUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import loader.TemplateBeanLoader;

import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

public class TemplateDetailsActivity extends BaseActivity {

    private static final String KEY_TYPE = "key_type";

    private RecyclerView recyclerView;
    private TemplateAdapter templateAdapter;
    private String type;
    /**
     * Holds the last dialog opened from any row; each holder forwards callbacks for its own URL to
     * it while it is visible.
     */
    private DialogResourceDownload dialogDownload;

    public static void openActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, TemplateDetailsActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_template_details;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        type = getIntent().getStringExtra(KEY_TYPE);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setTitle(TemplateTitleUtil.getTitle(this, type));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(IdRes.recycler_view);
        int space = DensityUtil.dp2px(this, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        templateAdapter = new TemplateAdapter(this);
        recyclerView.setAdapter(templateAdapter);
        // Calls the subscriber directly with a null event to fill the list once; the method never
        // reads its argument.
        onTemplateUpdate(null);
    }

    @Override
    public void finish() {
        // Posted before super.finish, so it goes out on every exit through finish, including the
        // toolbar back button and a template pick.
        AppBus.getInstance().post(new TemplateDetailsClosedEvent());
        super.finish();
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        TemplateBean templateBean = TemplateBeanLoader.load(this);
        templateAdapter.setTemplates(TemplateFilter.filter(templateBean, type));
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        private List<TemplateBean.Template> templates;
        private LayoutInflater inflater;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(LayoutRes.item_template, parent, false));
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        public void setTemplates(List<TemplateBean.Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position, List<Object> payloads) {
            // Non-empty payloads mean a partial update that refreshes only the download state and
            // leaves the preview and paths as they are; an empty list falls back to the full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private DownloadProgressView downloadProgressView;
        private ImageView ivPreview;
        private TemplateBean.Template mTemplate;

        public TemplateHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(IdRes.iv_preview);
            downloadProgressView = itemView.findViewById(IdRes.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            mTemplate = template;
            // Paths are rebuilt on every bind and written back into the template object. The
            // remote URL is the base URL plus the template name, and both local paths come from
            // that URL's file name: the flag is true for the zip and false for the unzip folder.
            mTemplate.setDownloadPath(DownloadConstants.BASE_URL + mTemplate.getTemplate());
            mTemplate.setSavePath(DownloadConstants.LOCAL_DIR + FileUtil.getFileName(mTemplate.getDownloadPath(), true));
            mTemplate.setUnzipPath(DownloadConstants.LOCAL_DIR + FileUtil.getFileName(mTemplate.getDownloadPath(), false));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // Each column is half of the screen width minus 32 dp, and the height keeps the
            // template's aspect ratio. For example, a 1080 px screen at 3x density gives (1080 −
            // 96) / 2 = 492 px wide, and a 3:4 template (rate 0.75) gets 492 / 0.75 = 656 px high.
            float rate = (float) mTemplate.getWidth() / mTemplate.getHeight();
            layoutParams.width = (DisplayUtil.getScreenWidth(TemplateDetailsActivity.this) - DensityUtil.dp2px(TemplateDetailsActivity.this, 32.0F)) / 2;
            layoutParams.height = (int) (layoutParams.width / rate);
            ivPreview.setLayoutParams(layoutParams);
            PhotoLoader.display(TemplateDetailsActivity.this, DownloadConstants.BASE_URL + mTemplate.getPreview(), ivPreview, 8);

            // 检测是否需要解压
            int state = DownloadUtil.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // A downloaded zip whose unzip folder is missing is unpacked during bind, so the row
            // becomes usable without a new download.
            if (state == 3 && !FileUtil.exists(mTemplate.getUnzipPath())) {
                ZipUtil.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            int state = DownloadUtil.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // Clicks are ignored in states 1 and 2, the values this holder sets when it requests a
            // download and when the download starts reporting.
            if (state == 2 || state == 1) {
                return;
            }

            // Only state 0 starts a download; with no network, only a toast is shown and the state
            // does not change.
            if (state == 0) {
                if (NetworkUtil.isNetworkAvailable(TemplateDetailsActivity.this)) {
                    downloadProgressView.setState(1);
                    DownloadUtil.download(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
                    if (PhotoEditorConfig.showDownloadDialog) {
                        dialogDownload = DialogResourceDownload.create(mTemplate);
                        dialogDownload.show(getSupportFragmentManager(), dialogDownload.getTag());
                    }
                } else {
                    ToastUtil.showToast(TemplateDetailsActivity.this, PhotoEditorStringRes.no_network, 500);
                }
                return;
            }

            // Selecting a template needs both the zip and its unzip folder; a downloaded but
            // unpacked template does nothing on click.
            if (!ZipUtil.isUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                return;
            }
            // finish posts TemplateDetailsClosedEvent first, so subscribers get it before
            // TemplateSelectedEvent.
            TemplateDetailsActivity.this.finish();
            AppBus.getInstance().post(new TemplateSelectedEvent(mTemplate));
        }

        @Override
        public void onDownloadStart(String url) {
            // Holders are recycled, so a callback for a URL this holder no longer shows is
            // dropped; the same check guards every download callback.
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(url)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0.0F);

            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadStart(url);
            }
        }

        @Override
        public void onDownloadProgress(String url, long progress, long total) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(url)) {
                return;
            }

            downloadProgressView.setState(2);
            // Progress is passed as a fraction of the total; for example, 512 of 2048 gives 0.25.
            downloadProgressView.setProgress((float) progress / total);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadProgress(url, progress, total);
            }
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(url)) {
                return;
            }

            // Result 2 resets the row and shows the error tip, 0 marks the row done and unpacks
            // the zip, and any other value just resets the row so another click can retry; the
            // dialog gets the result in every case.
            if (result == 2) {
                downloadProgressView.setState(0);
                DownloadUtil.showErrorTip(TemplateDetailsActivity.this);
            } else if (result == 0) {
                // a successful download is unpacked right away
                downloadProgressView.setState(3);
                ZipUtil.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }

            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadEnd(url, result);
            }
        }

        public void refreshCheckState() {
            int state = DownloadUtil.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(state);
            // Registers this holder against the template's URL on each bind and partial refresh,
            // which is how the download callbacks above reach it.
            DownloadManager.register(mTemplate.getDownloadPath(), this);
            // the progress view is hidden once the template is downloaded
            downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }
    }
}
