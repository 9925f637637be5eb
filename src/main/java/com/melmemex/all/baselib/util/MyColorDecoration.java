package com.melmemex.all.baselib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Coloured gap between the items of a RecyclerView, given in dp.
 * <ul>
 * <li>In a list the gap follows every item but the last: below it in a vertical list, to its
 * right in a horizontal one.</li>
 * <li>In a grid (GridLayoutManager) the gap separates both the columns and the rows; the column
 * gaps are split so that all cells keep the same width.</li>
 * </ul>
 * The gap is filled with the colour; a transparent colour leaves only the spacing.
 */
public class MyColorDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerSize;
    /**
     * One paint serves every gap. Its colour is set once, in the constructor.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Vertical list with a divider of the colour resource colorRes, dividerDp high.
     */
    public MyColorDecoration(Context context, int colorRes, float dividerDp) {
        // A vertical list whose colour comes from a resource id.
        this(context, LinearLayoutManager.VERTICAL, ContextCompat.getColor(context, colorRes), dividerDp);
    }

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL, for lists
     * @param color       colour value (not a resource id) of the gap
     * @param dividerDp   size of the gap in dp
     */
    public MyColorDecoration(Context context, int orientation, int color, float dividerDp) {
        this.orientation = orientation;
        // Converted to px once, with the density of the construction context.
        this.dividerSize = DensityUtil.dip2px(context, dividerDp);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets here and the rectangles painted in onDraw come from the same setOffsets, so the
        // paint covers exactly the reserved space.
        setOffsets(outRect, parent, parent.getChildAdapterPosition(view));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        // Only attached children are painted. Gaps of items scrolled out of view need no paint.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            setOffsets(offsets, parent, parent.getChildAdapterPosition(child));
            // left and right include the side gaps. This widens the bottom strip so the corners
            // between cells are filled too.
            int left = child.getLeft() - offsets.left;
            int right = child.getRight() + offsets.right;
            if (offsets.left > 0) {
                c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            }
            if (offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(left, child.getBottom(), right, child.getBottom() + offsets.bottom, paint);
            }
        }
    }

    private void setOffsets(Rect outRect, RecyclerView parent, int position) {
        outRect.set(0, 0, 0, 0);
        // A child being removed, or not yet bound, has no adapter position and gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With no adapter the list counts as having zero items.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Assumes each item takes one span, so position % spanCount is its column.
            int column = position % spanCount;
            // Each cell gives up the same total width: e.g. 3 columns and a 30px gap give
            // (0,20), (10,10), (20,0) as left/right offsets.
            outRect.left = column * dividerSize / spanCount;
            outRect.right = dividerSize - (column + 1) * dividerSize / spanCount;
            // Every row but the last gets the gap below it.
            if (position / spanCount < (itemCount - 1) / spanCount) {
                outRect.bottom = dividerSize;
            }
        } else if (position < itemCount - 1) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.right = dividerSize;
            } else {
                outRect.bottom = dividerSize;
            }
        }
    }
}
