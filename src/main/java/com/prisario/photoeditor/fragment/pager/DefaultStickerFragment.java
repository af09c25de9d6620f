/*
 * Shows a four-column grid of built-in stickers, with an add cell in front. The sticker list is
 * taken once, when the view is bound, from StickerManager.getDefaultStickers with argument 1.
 * Tapping a sticker posts a StickerClickEvent carrying 1 and the sticker path on AppBus, leaving
 * the rest to its subscribers. Tapping the add cell opens PhotoSelectActivity for a single photo
 * under PhotoEditorActivity's sticker request code.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.PhotoLoader;
import com.prisario.photoeditor.view.sticker.StickerManager;

import java.util.List;

import bus.AppBus;
import event.StickerClickEvent;
import res.IdRes;
import res.LayoutRes;

/**
 * 默认贴纸页
 */
public class DefaultStickerFragment extends BaseFragment {
    private RecyclerView defaultRecyclerView;
    private DefaultStickerAdapter defaultStickerAdapter;

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.fragment_default_sticker;
    }

    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so it is not passed on
        // to views beneath this page.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        defaultRecyclerView = contentView.findViewById(IdRes.default_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        defaultRecyclerView.setLayoutManager(layoutManager);
        defaultStickerAdapter = new DefaultStickerAdapter();
        defaultRecyclerView.setAdapter(defaultStickerAdapter);
        // The adapter is attached before the data arrives; setStickers then notifies it to
        // rebuild.
        defaultStickerAdapter.setStickers(StickerManager.getDefaultStickers(mActivity, 1));
    }

    private class DefaultStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DefaultSticker> stickers;

        @Override
        public int getItemCount() {
            // Cell 0 is the add cell, so a null list still shows it, and 12 stickers give 13
            // cells.
            return stickers == null ? 1 : 1 + stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets type 0; onCreateViewHolder and onBindViewHolder both rely on
            // these values to pick the holder class and layout.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        public void setStickers(List<DefaultSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast matches onCreateViewHolder, which builds a CustomAddHolder for type 0 and a
            // DefaultStickerHolder otherwise; position 1 binds stickers.get(0).getPath().
            if (getItemViewType(position) == 0) {
                ((CustomAddHolder) holder).bind(position);
            } else {
                ((DefaultStickerHolder) holder).bind(stickers.get(position - 1).getPath());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new CustomAddHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_sticker_add, parent, false));
            }
            return new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_default_sticker, parent, false));
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        /**
         * Set on each bind, so a recycled holder's click posts the path of the sticker it
         * currently shows.
         */
        private String path;

        DefaultStickerHolder(@NonNull View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(IdRes.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            this.path = path;
            // The sticker path goes through the same PhotoLoader used for photo thumbnails.
            PhotoLoader.load(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View v) {
            // Posts the same 1 that was passed to getDefaultStickers, while
            // DownloadStickerFragment posts 2 with its own paths.
            AppBus.getInstance().post(new StickerClickEvent(1, path));
        }
    }

    private class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomAddHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * The add cell has no per-position content, so bind leaves the inflated layout as it is.
         */
        public void bind(int position) {

        }

        @Override
        public void onClick(View v) {
            // Limits selection to one photo with select type 6 and a new PhotoSelectListener; the
            // request code comes from PhotoEditorActivity.
            PhotoSelectActivity.openActivity(mActivity, PhotoEditorActivity.REQUEST_STICKER_PHOTO,
                    new PhotoSelectParams()
                            .setMaxCount(1)
                            .setSelectType(6)
                            .setListener(new PhotoSelectListener())
            );
        }
    }
}
