/*
 * Gives each list item leading and trailing space along the list's orientation, based on its
 * adapter position. The first item gets edgeMargin (or 0) before it, every other item gets
 * itemSpace, and the last gets edgeMargin after it when endEdge is set. In a right-to-left
 * horizontal list, left and right are swapped so the leading space stays on the start side.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Margins along a list (RecyclerView orientation): itemSpace between items, edgeMargin before the first / after the last when asked. */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean startEdge;
    private final boolean endEdge;
    private final int itemSpace;
    private final int edgeMargin;

    public MarginItemDecoration(int orientation, boolean startEdge, boolean endEdge, int itemSpace, int edgeMargin) {
        this.orientation = orientation;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
        this.itemSpace = itemSpace;
        this.edgeMargin = edgeMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed may report NO_POSITION (-1) and then gets itemSpace like a middle
        // item.
        int position = parent.getChildAdapterPosition(view);
        // For example, with itemSpace 8, edgeMargin 16, both edges on and 3 items: item 0 gets 16
        // before, item 1 gets 8, and item 2 gets 8 before and 16 after.
        int before = position == 0 ? (startEdge ? edgeMargin : 0) : itemSpace;
        int after = position == state.getItemCount() - 1 && endEdge ? edgeMargin : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In right to left the start side is the right, so the leading space goes into the
                // right offset.
                outRect.set(after, 0, before, 0);
            } else {
                outRect.set(before, 0, after, 0);
            }
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
