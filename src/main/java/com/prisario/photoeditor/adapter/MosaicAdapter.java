/*
 * Lists mosaic brush thumbnails and forwards each tap to OnMosaicListener. The listener is also
 * the only source for the current brush and the eraser flag, and marks are worked out only in
 * bind. After changing either, the host must call refresh so the visible cells rebind.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.MosaicEntity;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/** Mosaic brush thumbs; the current brush (same id) is framed unless the eraser is on. */
public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicHolder> {

    public interface OnMosaicListener {
        void onMosaicSelected(MosaicEntity mosaicEntity);

        boolean isEraser();

        MosaicEntity getCurrentMosaicEntity();
    }

    private final AppCompatActivity activity;
    private final OnMosaicListener listener;
    /**
     * Resolved once in the constructor and reused for every marked cell.
     */
    private final int markColor;
    /**
     * Null until setMosaics runs, so getItemCount reports 0.
     */
    private List<MosaicEntity> mosaics;

    public MosaicAdapter(AppCompatActivity activity, OnMosaicListener listener) {
        this.activity = activity;
        this.listener = listener;
        markColor = ContextCompat.getColor(activity, ColorRes.mosaicSelected);
    }

    public void setMosaics(List<MosaicEntity> mosaics) {
        this.mosaics = mosaics;
        notifyDataSetChanged();
    }

    /** Rebinds the cells so their marks follow the current brush and the eraser. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mosaics == null ? 0 : mosaics.size();
    }

    @NonNull
    @Override
    public MosaicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MosaicHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_mosaic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MosaicHolder holder, int position) {
        holder.bind(mosaics.get(position));
    }

    class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private MosaicEntity entity;

        MosaicHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(IdRes.mosaic_thumb);
            itemView.setOnClickListener(this);
        }

        void bind(MosaicEntity entity) {
            this.entity = entity;
            thumb.setImageResource(entity.getThumbRes());
            MosaicEntity current = listener.getCurrentMosaicEntity();
            // Matches by id, not by reference. The eraser hides every mark, and a null current
            // brush marks nothing.
            boolean marked = !listener.isEraser() && current != null && current.getId() == entity.getId();
            // The explicit transparent background clears a mark left on a recycled holder.
            itemView.setBackgroundColor(marked ? markColor : Color.TRANSPARENT);
        }

        @Override
        public void onClick(View v) {
            // Sends the entity from the holder's last bind.
            listener.onMosaicSelected(entity);
        }
    }
}
