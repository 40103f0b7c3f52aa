/*
 * Sets offsets around each grid cell in getItemOffsets and paints those offset areas in one colour
 * in onDraw. The layout manager must be a GridLayoutManager, since both its layout params and its
 * span count are cast without a check. The right offset of each column is balanced against its
 * left, so every column loses the same width.
 */
package com.melbevik.baseshop.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one colour between the cells of a grid; with includeEdge also at the outer left and right.
 * Full-width rows (list headers) get no gap.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int width;
    private final boolean includeEdge;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int dividerWidth, int color) {
        this(dividerWidth, color, false);
    }

    public GridDividerItemDecoration(int dividerWidth, int color, boolean includeEdge) {
        this.width = dividerWidth;
        this.includeEdge = includeEdge;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cast without a check, so any other layout manager throws a ClassCastException here.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() == spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Each column gives up the same total width, so all cells stay the same size.
        int column = lp.getSpanIndex();
        if (includeEdge) {
            // Example with spanCount 3 and width 30 and edges included: column 0 gets 30 left and
            // 10 right, column 1 gets 20 and 20, column 2 gets 10 and 30. Each column loses 40 in
            // total.
            outRect.set(width - column * width / spanCount, 0, (column + 1) * width / spanCount, width);
        } else {
            // Example with spanCount 3 and width 30 and no edges: column 0 gets 0 left and 20
            // right, column 1 gets 10 and 10, column 2 gets 20 and 0. Each column loses 20 in
            // total. With integer division, widths that do not divide evenly can differ by 1.
            outRect.set(column * width / spanCount, 0, width - (column + 1) * width / spanCount, width);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // One Rect is reused for every child rather than allocated per child.
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Three strips are painted: left of the child, right of it, and below it. The top
            // offset is always 0, so nothing is drawn above.
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, paint);
        }
    }
}
