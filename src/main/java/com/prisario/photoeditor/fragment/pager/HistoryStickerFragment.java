/*
 * Shows the recently used stickers from StickerManager in a four-column grid. A tap on a cell
 * posts a StickerClickEvent on AppBus, and a long press toggles a delete mode that shows a delete
 * button on every cell. The adapter and holders all read the fragment's isDeleteMode flag
 * directly, so each change to it is followed by refreshCheckState, which rebinds only that button.
 * The whole list is reloaded when a RecentStickerEvent arrives. Delete mode is reset when the page
 * is hidden or the fragment pauses.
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
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.prisario.photoeditor.view.recycler.EmptyRecyclerView;
import com.prisario.photoeditor.view.sticker.StickerManager;

import event.RecentStickerEvent;
import event.StickerClickEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HistoryStickerFragment extends BaseFragment {
    private EmptyRecyclerView historyRecyclerView;
    private HistoryStickerAdapter historyStickerAdapter;
    /**
     * Shared by every holder: true while the delete buttons are shown. It starts false, so a
     * freshly bound page shows no delete buttons.
     */
    private boolean isDeleteMode;

    @Override
    protected int getViewLayoutId() {
        return LayoutRes.K;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Opts into AppBus, which is how onRecentSticker receives RecentStickerEvent.
        return true;
    }

    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume touches so they do not reach the views underneath
        contentView.setOnTouchListener((v, event) -> true);
        historyRecyclerView = contentView.findViewById(IdRes.n5);
        // Four stickers per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        historyRecyclerView.setLayoutManager(gridLayoutManager);

        historyStickerAdapter = new HistoryStickerAdapter();
        historyRecyclerView.setAdapter(historyStickerAdapter);
        // The initial list is read when the view is bound; later changes arrive only through
        // onRecentSticker.
        historyStickerAdapter.setStickers(StickerManager.getRecentStickers());


        historyRecyclerView.setEmptyView(contentView.findViewById(IdRes.L1));

        // Leave delete mode once the page is hidden
        ((VisibleFrameLayout) contentView).setVisibilityChangedListener(v -> {
            // Both GONE and INVISIBLE count as hidden; becoming VISIBLE leaves the mode as it was.
            if (v == View.GONE || v == View.INVISIBLE) {
                isDeleteMode = false;
                historyStickerAdapter.refreshCheckState();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rebinds only when the mode was actually on, so pausing in normal mode touches no cells.
        if (isDeleteMode) {
            isDeleteMode = false;
            historyStickerAdapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onRecentSticker(RecentStickerEvent event) {
        // Replaces the adapter's list with a fresh read and calls notifyDataSetChanged, so order
        // and content always come from StickerManager.
        historyStickerAdapter.setStickers(StickerManager.getRecentStickers());
    }

    private class HistoryStickerAdapter extends RecyclerView.Adapter<HistoryStickerHolder> {

        private List<DefaultSticker> items;

        @Override
        public int getItemCount() {
            // A null list, before setStickers is first called, counts as zero items.
            return items == null ? 0 : items.size();
        }

        public void setStickers(List<DefaultSticker> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void removeSticker(DefaultSticker defaultSticker) {
            // The position is found with indexOf, which compares by equals, so the first matching
            // entry is removed and only that cell is animated out by notifyItemRemoved.
            int position = items.indexOf(defaultSticker);
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public HistoryStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryStickerHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.M0, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryStickerHolder holder, int position) {
            holder.bind(items.get(position));
        }

        // Partial rebind that only updates the delete button visibility
        public void refreshCheckState() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(HistoryStickerHolder holder, int position, List<Object> payloads) {
            // With no payloads, a full bind falls through to the two-argument onBindViewHolder,
            // which loads the thumbnail. Any payload, such as the "check" sent by
            // refreshCheckState, only reapplies the delete button visibility, so thumbnails are
            // not reloaded.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }
    }

    private class HistoryStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final View stickerDeleteBtn;
        private DefaultSticker defaultSticker;
        private AppCompatImageView stickerThumb;

        public HistoryStickerHolder(View itemView) {
            super(itemView);
            // The delete button and the cell share this holder as click listener; onClick tells
            // them apart by view id.
            stickerDeleteBtn = itemView.findViewById(IdRes.f6);
            stickerDeleteBtn.setOnClickListener(this);
            stickerThumb = itemView.findViewById(IdRes.i6);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(DefaultSticker defaultSticker) {
            this.defaultSticker = defaultSticker;
            // Stores the sticker before refreshState, because onClick later reads it for removal
            // or for the event.
            PhotoLoader.load(mActivity, defaultSticker.getPath(), stickerThumb);
            refreshState();
        }

        @Override
        public void onClick(View v) {
            // A click on the delete button removes the sticker from StickerManager's recent list
            // and then from this adapter. Any other click, on the cell itself, posts the sticker's
            // own type and path.
            if (v.getId() == IdRes.f6) {
                StickerManager.removeRecent(defaultSticker);
                historyStickerAdapter.removeSticker(defaultSticker);
            } else {
                AppBus.getInstance().post(new StickerClickEvent(defaultSticker.getType(), defaultSticker.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press on any cell flips the mode for all cells, not just this one. Returning
            // true consumes the press, so no click follows it.
            isDeleteMode = !isDeleteMode;
            historyStickerAdapter.refreshCheckState();
            return true;
        }

        public void refreshState() {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so cells do not
            // change size when the mode toggles.
            stickerDeleteBtn.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
