/*
 * Feeds a RecyclerView grid of photos in which position 0 is a fixed leading cell showing an icon,
 * and every later position maps to photos index position minus one. Each PhotoHolder draws either
 * that leading cell or a photo loaded through PhotoLoader. It forwards clicks and long clicks to
 * the PhotoActionListener with the adapter position. Selection badges are never stored here:
 * refreshChecks posts a "check" payload so bound rows only ask listener.getSelectNumber again
 * without reloading images. Until setPhotos is called, only the leading cell exists.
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

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    /**
     * Callbacks supplied by the host; getSelectNumber is asked on every badge refresh, and a
     * return of 0 hides the badge.
     */
    public interface PhotoActionListener {
        void onPhotoClick(int position, Photo photo);

        void onPhotoLongClick(int position, List<Photo> photos);

        int getSelectNumber(Photo photo);
    }

    private AppCompatActivity activity;
    private List<Photo> photos;
    private PhotoActionListener listener;

    public PhotoAdapter(AppCompatActivity activity, PhotoActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra cell comes before the photos, so a null list still yields 1 and a list of 5
        // yields 6.
        return photos == null ? 1 : 1 + photos.size();
    }

    public void refreshChecks() {
        // The non-empty "check" payload routes each row to the three-argument onBindViewHolder,
        // which only redraws the badge and leaves the loaded image alone.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Position 0 binds null, which bind treats as the leading cell; position 3 binds
        // photos.get(2).
        holder.bind(position == 0 ? null : photos.get(position - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which super forwards to the two-argument
        // overload; any payload at all, whatever its value, only refreshes the badge.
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
        // The list is kept by reference, and notifyDataSetChanged rebinds every row against it.
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Holders are recycled between the leading cell and photo rows, so bind resets background,
     * tint and scale type in both branches.
     */
    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        private Photo photo;
        private ImageView ivPhoto;
        private TextView tvSelectSize;

        public PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(IdRes.iv_photo);
            tvSelectSize = itemView.findViewById(IdRes.tv_select_size);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            if (photo == null) {
                ivPhoto.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.first_item_background)));
                ivPhoto.setColorFilter(ContextCompat.getColor(activity, ColorRes.first_item_tint));
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Called before setImageResource so whatever PhotoLoader holds for this recycled
                // view is cleared before the static icon is set.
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
            // getAdapterPosition is read at click time and counts the leading cell, so the first
            // photo arrives as 1; for the leading cell photo is null.
            listener.onPhotoClick(getAdapterPosition(), photo);
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes the whole list rather than the pressed photo; the position still includes the
            // leading-cell offset.
            listener.onPhotoLongClick(getAdapterPosition(), photos);
            // Returning true consumes the long press, so the row's onClick does not also fire for
            // it.
            return true;
        }

        public void refreshCheck() {
            if (photo == null) {
                tvSelectSize.setVisibility(View.GONE);
            } else {
                // A return of 2 shows "2"; a return of 0 still sets the text "0" but hides the
                // badge.
                int selectSize = listener.getSelectNumber(photo);
                tvSelectSize.setText(String.valueOf(selectSize));
                tvSelectSize.setVisibility(selectSize == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
