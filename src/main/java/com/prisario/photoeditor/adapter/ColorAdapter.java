package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/**
 * One round swatch per colour; the swatch equal to the listener's selected colour gets a ring.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnColorSelectListener {
        int getSelectedColor();

        void onColorSelected(int position, int color);
    }

    private AppCompatActivity activity;
    private int[] colors;
    private OnColorSelectListener listener;

    public ColorAdapter(AppCompatActivity activity, int[] colors, OnColorSelectListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    public void notifySelectedChanged() {
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.bind(position);
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View swatch;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(IdRes.color_swatch);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            int color = colors[position];
            GradientDrawable fill = new GradientDrawable();
            fill.setShape(GradientDrawable.OVAL);
            fill.setColor(color);
            fill.setStroke(DensityUtil.dp2px(activity, 1f), ContextCompat.getColor(activity, ColorRes.swatch_border));
            swatch.setBackground(fill);
            GradientDrawable ring = null;
            if (color == listener.getSelectedColor()) {
                ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setStroke(DensityUtil.dp2px(activity, 2f), ContextCompat.getColor(activity, ColorRes.colorSelected));
            }
            ((FrameLayout) itemView).setForeground(ring);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onColorSelected(position, colors[position]);
            }
        }
    }
}
