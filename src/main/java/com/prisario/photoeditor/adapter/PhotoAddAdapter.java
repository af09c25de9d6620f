/*
 * Shows the same kind of grid as the plain photo adapter: a leading icon cell at position 0,
 * photos offset by one and loaded through PhotoLoader, and badges taken from the listener and
 * refreshed through a "check" payload. Each photo row also carries a delete icon. An int
 * selectMode decides whether that icon appears: in mode 0 it shows next to a non-zero badge, and
 * in every other mode it stays hidden. setSelectMode refreshes all rows at once, so callers only
 * need to set the mode.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.PhotoLoader;

import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class PhotoAddAdapter extends RecyclerView.Adapter<PhotoAddAdapter.PhotoHolder> {
    /**
     * getSelectNumber drives the badge and, in mode 0, the delete icon too; onPhotoDelete is
     * called only from the delete icon.
     */
    public interface PhotoAddActionListener {
        void onPhotoClick(int position, Photo photo);

        void onPhotoDelete(int position, Photo photo);

        int getSelectNumber(Photo photo);
    }

    private AppCompatActivity activity;
    private List<Photo> photos;
    private PhotoAddActionListener listener;
    /**
     * Starts at 0, the only value in which refreshCheck can show the delete icon.
     */
    private int selectMode = 0;

    public PhotoAddAdapter(AppCompatActivity activity, PhotoAddActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Leading cell plus photos: a null list gives 1, and three photos give 4.
        return photos == null ? 1 : 1 + photos.size();
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void refreshChecks() {
        // Posts "check" to every position, including the leading cell, so rows redraw the badge
        // and delete icon without reloading images.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Subtracting one skips the leading cell; position 0 binds null.
        holder.bind(position == 0 ? null : photos.get(position - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        // Any non-empty payload list takes the badge-only path, whatever its contents.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_photo, parent, false));
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * The row and its delete icon share this holder as their click listener, and onClick tells
     * them apart by view id.
     */
    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Photo photo;
        private ImageView ivPhoto;
        private TextView tvSelectSize;
        private ImageView ivDelete;

        public PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(IdRes.iv_photo);
            tvSelectSize = itemView.findViewById(IdRes.tv_select_size);
            ivDelete = itemView.findViewById(IdRes.iv_delete);
            // Registered on the icon itself, so onClick receives ivDelete as v and can tell a
            // delete from a row tap.
            ivDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Photo photo) {
            // Holders are reused between the leading cell and photo rows, so both branches reset
            // background, tint and scale type.
            this.photo = photo;
            if (photo == null) {
                ivPhoto.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.first_item_background)));
                ivPhoto.setColorFilter(ContextCompat.getColor(activity, ColorRes.first_item_tint));
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                PhotoLoader.clear(activity, ivPhoto);
                ivPhoto.setImageResource(DrawableRes.first_item_icon);
            } else {
                ivPhoto.setBackground(null);
                ivPhoto.setColorFilter(null);
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PhotoLoader.load(activity, photo.getData(), ivPhoto);
            }
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            // The leading cell never reaches this branch through a visible icon, because
            // refreshCheck hides ivDelete when photo is null.
            if (v.getId() == IdRes.iv_delete) {
                // The position counts the leading cell, so the first photo arrives as 1.
                listener.onPhotoDelete(getAdapterPosition(), photo);
            } else {
                listener.onPhotoClick(getAdapterPosition(), photo);
            }
        }

        public void refreshCheck() {
            // The leading cell shows neither badge nor delete icon in any mode.
            if (photo == null) {
                tvSelectSize.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                // Returning early keeps getSelectNumber from being called with null.
                return;
            }
            // Mode 0: a photo with select number 2 shows "2" and the delete icon, and a photo with
            // 0 hides both.
            if (selectMode == 0) {
                int selectSize = listener.getSelectNumber(photo);
                tvSelectSize.setText(String.valueOf(selectSize));
                tvSelectSize.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
            } else if (selectMode == 2) {
                int selectSize = listener.getSelectNumber(photo);
                tvSelectSize.setText(String.valueOf(selectSize));
                tvSelectSize.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
            } else {
                int selectSize = listener.getSelectNumber(photo);
                tvSelectSize.setText(String.valueOf(selectSize));
                tvSelectSize.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectMode(int selectMode) {
        // Assigned before refreshChecks so the rows being redrawn read the new mode.
        this.selectMode = selectMode;
        refreshChecks();
    }
}
