/*
 * Shows the built-in stickers of one type in a four-column grid. The type goes in through create
 * and is read back from the fragment's arguments when the view is bound. Each cell loads its
 * thumbnail by path and, when tapped, posts a StickerClickEvent with that path on AppBus. The list
 * is read once from StickerManager and is never refreshed afterwards.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.AppBus;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.utils.PhotoLoader;
import com.prisario.photoeditor.view.sticker.StickerManager;

import event.StickerClickEvent;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class LocalStickerFragment extends BaseFragment {
    private RecyclerView defaultRecyclerView;
    private static final String KEY_TYPE = "key_type";
    private DefaultStickerAdapter defaultStickerAdapter;
    private int type;

    /**
     * The type travels in the arguments Bundle rather than a constructor, so it survives when the
     * system recreates the fragment with its no-argument constructor.
     */
    public static LocalStickerFragment create(int type) {
        LocalStickerFragment localStickerFragment = new LocalStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        localStickerFragment.setArguments(bundle);
        return localStickerFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.D;
    }

    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume touches so they do not reach the views underneath
        contentView.setOnTouchListener((v, event) -> true);
        // getArguments() returns null unless arguments were set, so building the fragment through
        // create is what makes this read succeed.
        type = getArguments().getInt(KEY_TYPE);
        defaultRecyclerView = contentView.findViewById(IdRes.k5);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        defaultRecyclerView.setLayoutManager(gridLayoutManager);

        defaultStickerAdapter = new DefaultStickerAdapter();
        defaultRecyclerView.setAdapter(defaultStickerAdapter);
        // Loaded once at bind time; this page subscribes to no events, so later changes to the
        // default stickers are not shown until the view is bound again.
        defaultStickerAdapter.setStickers(StickerManager.getDefaultStickers(mActivity, type));
    }

    private class DefaultStickerAdapter extends RecyclerView.Adapter<DefaultStickerHolder> {

        private List<DefaultSticker> items;

        @Override
        public int getItemCount() {
            // A null list, before setStickers runs, counts as zero items.
            return items == null ? 0 : items.size();
        }

        public void setStickers(List<DefaultSticker> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public DefaultStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.M0, parent, false));
        }

        @Override
        public void onBindViewHolder(DefaultStickerHolder holder, int position) {
            // Only the path is handed to the holder, since both thumbnail loading and the click
            // event need nothing else.
            holder.bind(items.get(position).getPath());
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(IdRes.i6);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            this.path = path;
            PhotoLoader.load(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View v) {
            // Every sticker from this page is posted with the fixed type 1, whereas the history
            // page passes each sticker's own type.
            AppBus.getInstance().post(new StickerClickEvent(1, path));
        }
    }
}
