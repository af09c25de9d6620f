/*
 * Feeds a RecyclerView with the frame previews of a FrameBean and lets the user pick one. Each
 * holder asks DownloadUtil for the state of its frame's download url and save path. It shows the
 * progress view unless that state is 3, and outlines the cell when the listener's selected frame
 * matches. A tap in state 3 selects the frame at once; a tap in state 0 starts a download whose
 * successful end selects it. Holders also register with DownloadManager as listeners, so progress
 * for the url they currently show reaches them. notifySelectedChanged refreshes only the state and
 * the outline, without reloading the preview images.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.utils.PhotoLoader;

import java.util.List;

import download.DownloadListener;
import download.DownloadManager;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/**
 * Frame previews; a tap selects a frame on disk, or downloads it first and selects it once saved.
 * The frame with the listener's selected save path is outlined.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.FrameHolder> {

    /**
     * The host both receives selections and reports the current one. isSelected reads
     * getSelectedFrame on every refreshCheck, so the host must update its selection before calling
     * notifySelectedChanged.
     */
    public interface OnFrameSelectListener {
        void onFrameSelected(FrameBean.Frame frame);

        FrameBean.Frame getSelectedFrame();
    }

    private AppCompatActivity activity;
    private OnFrameSelectListener listener;
    /**
     * Null until setFrameBean runs, so getItemCount reports 0. FrameBean.getFrames returns an
     * empty list rather than null when the JSON has no frames.
     */
    private List<FrameBean.Frame> frames;

    public FrameListAdapter(AppCompatActivity activity, OnFrameSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setFrameBean(FrameBean frameBean) {
        frames = frameBean.getFrames();
        notifyDataSetChanged();
    }

    public void notifySelectedChanged() {
        // Any non-empty payload sends the three-argument onBindViewHolder to refreshCheck, so the
        // previews are not loaded again.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return frames == null ? 0 : frames.size();
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameHolder(activity.getLayoutInflater().inflate(LayoutRes.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
        holder.bind(frames.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list falls through to the two-argument onBindViewHolder, a full
            // bind that reloads the preview.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    private boolean isSelected(FrameBean.Frame frame) {
        FrameBean.Frame selected = listener.getSelectedFrame();
        // Only a selected frame with color 0 can match, so color-only frames are never outlined
        // here. TextUtils.equals counts two null save paths as equal.
        return selected != null && selected.getColor() == 0 && TextUtils.equals(selected.getSavePath(), frame.getSavePath());
    }

    class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView progressView;
        private FrameBean.Frame frame;

        FrameHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(IdRes.frame_preview);
            progressView = itemView.findViewById(IdRes.frame_download_progress);
            itemView.setOnClickListener(this);
        }

        void bind(FrameBean.Frame frame) {
            this.frame = frame;
            PhotoLoader.load(activity, frame.getPreviewUrl(), ivPreview);
            refreshCheck();
        }

        void refreshCheck() {
            // The state is read fresh from DownloadUtil on each refresh, not cached in the holder.
            int state = DownloadUtil.getState(frame.getDownloadPath(), frame.getSavePath());
            progressView.setState(state);
            progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // Registered on every bind, so progress reaches whichever holder now shows the frame.
            DownloadManager.register(frame.getDownloadPath(), this);
            // A null mark clears the outline a recycled holder may still carry from an earlier
            // frame.
            GradientDrawable mark = null;
            if (isSelected(frame)) {
                mark = new GradientDrawable();
                // The stroke is 2 dp, converted to pixels for this screen.
                mark.setStroke(DensityUtil.dp2px(activity, 2f), ContextCompat.getColor(activity, ColorRes.colorSelected));
            }
            ((FrameLayout) itemView).setForeground(mark);
        }

        @Override
        public void onClick(View v) {
            int state = DownloadUtil.getState(frame.getDownloadPath(), frame.getSavePath());
            // Taps in any state other than 0 or 3 do nothing.
            if (state == 3) {
                listener.onFrameSelected(frame);
            } else if (state == 0) {
                // The frame is captured so that if the holder is rebound during the download, the
                // success callback still selects the frame that was tapped.
                final FrameBean.Frame target = frame;
                // Sets state 1 at once as feedback, before any download callback arrives.
                progressView.setState(1);
                DownloadUtil.download(target.getDownloadPath(), target.getSavePath(), true, new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                    }

                    @Override
                    public void onDownloadProgress(String url, long done, long total) {
                    }

                    @Override
                    public void onDownloadEnd(String url, int result) {
                        // Result 0 selects the frame and result 2 shows the error tip; other
                        // results do nothing here. The cell's own progress and end arrive through
                        // the holder's registration.
                        if (result == 0) {
                            listener.onFrameSelected(target);
                        } else if (result == 2) {
                            DownloadUtil.showErrorTip(activity);
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadStart(String url) {
            // A start is reported as 0 of 1, which puts the view in state 2 with zero progress.
            onDownloadProgress(url, 0, 1);
        }

        @Override
        public void onDownloadProgress(String url, long done, long total) {
            // The url check drops callbacks for a frame this holder showed earlier. total > 0
            // keeps the division below from dividing by zero.
            if (url.equals(frame.getDownloadPath()) && total > 0) {
                progressView.setState(2);
                progressView.setProgress((float) done / total);
            }
        }

        @Override
        public void onDownloadEnd(String url, int result) {
            if (url.equals(frame.getDownloadPath())) {
                // refreshCheck re-reads the state, so the progress view hides once the state
                // becomes 3.
                refreshCheck();
            }
        }
    }
}
