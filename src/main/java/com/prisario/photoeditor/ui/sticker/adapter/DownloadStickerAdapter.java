/*
 * Shows the images of one sticker group, loads each path with PhotoLoader and reports a tap with
 * its path. setData replaces the list and the local flag together and rebinds every row; while the
 * flag is false, rows are drawn at half opacity. Each holder keeps the path it was last bound to,
 * so a click reports the current item after the view is reused.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.PhotoLoader;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/** Images of one sticker group: remote urls (shown dimmed) until the group is local, then files. */
public class DownloadStickerAdapter extends RecyclerView.Adapter<DownloadStickerAdapter.StickerHolder> {

    public interface StickerClickListener {
        void onStickerClick(String path);
    }

    private final AppCompatActivity activity;
    private final StickerClickListener listener;
    /**
     * Null until setData is called, which makes the item count 0.
     */
    private List<String> paths;
    private boolean isLocal;

    public DownloadStickerAdapter(AppCompatActivity activity, StickerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show only after another
     * notify.
     */
    public void setData(List<String> paths, boolean isLocal) {
        this.paths = paths;
        this.isLocal = isLocal;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_default_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        // Paths is not null here, since the item count is 0 until setData.
        holder.bind(paths.get(position));
    }

    class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private String path;

        StickerHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(IdRes.sticker_thumb);
            // The holder is its own click listener, so each tap reads the holder's current path.
            itemView.setOnClickListener(this);
        }

        void bind(String path) {
            this.path = path;
            thumb.setAlpha(isLocal ? 1f : 0.5f);
            PhotoLoader.load(activity, path, thumb);
        }

        @Override
        public void onClick(View v) {
            listener.onStickerClick(path);
        }
    }
}
