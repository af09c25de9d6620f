/*
 * Binds an array of colours to round swatches in a RecyclerView and reports taps to a listener,
 * which also owns the current selection. Each bind asks listener.getSelectedColor, so after the
 * selection changes the caller must call notifySelectedChanged to rebind every item and move the
 * ring.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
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

/** One round swatch per colour; the swatch equal to the listener's selected colour gets a ring. */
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
        // Rebinds every item because the adapter does not track which item held the old selection.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(activity.getLayoutInflater().inflate(LayoutRes.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.bind(colors[position]);
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View swatch;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(IdRes.color_swatch);
            itemView.setOnClickListener(this);
        }

        void bind(int color) {
            // The fill gets a 1 dp border, and the 2 dp ring goes on the item's foreground so it
            // is drawn over the swatch. Colours are matched by value, so duplicate colours in the
            // array all get the ring.
            GradientDrawable fill = oval(1f, ColorRes.swatch_border);
            fill.setColor(color);
            swatch.setBackground(fill);
            ((FrameLayout) itemView).setForeground(color == listener.getSelectedColor() ? oval(2f, ColorRes.colorSelected) : null);
        }

        private GradientDrawable oval(float strokeDp, int strokeColorRes) {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            // Converts the stroke width from dp to pixels for this screen.
            oval.setStroke(DensityUtil.dp2px(activity, strokeDp), ContextCompat.getColor(activity, strokeColorRes));
            return oval;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is reported while the item is being removed or the data is changing, and
            // the tap is then dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onColorSelected(position, colors[position]);
            }
        }
    }
}
