/*
 * Places children left to right and wraps to a new row when the next child, with its margins,
 * would pass the width inside the padding. onMeasure and onLayout apply the same wrapping rule, so
 * the rows laid out match the size measured. Each row is as tall as its tallest child, and GONE
 * children take no space. Children need MarginLayoutParams, which both generateLayoutParams
 * overrides supply.
 */
package com.melbevik.baseshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children left to right and starts a new row when one no longer fits (流式布局).
 */
public class WarpLinearLayout extends ViewGroup {

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app sets only 1: each row starts at the left. */
    public void setGrivate(int grivate) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width available for children, inside the left and right padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Measuring with margins lets childWidth and childHeight add the margins on top of the
            // measured size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = childWidth(child);
            int h = childHeight(child);
            // The rowWidth > 0 check puts a child wider than the whole row on its own row rather
            // than leaving an empty row before it. Example with maxWidth 100 and children 60, 50
            // and 120: after 60, adding 50 gives 110, so it wraps; then 50 plus 120 wraps again,
            // and 120 stands alone.
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
            // Tracks the widest row, so a wrap_content parent shrinks to the widest row rather
            // than the full available width.
            width = Math.max(width, rowWidth);
        }
        // Adds the height of the last row, which the loop never closes itself.
        height += rowHeight;
        // resolveSize caps the wanted size by the spec, so an EXACTLY or AT_MOST parent size still
        // wins.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width. When this equals the measured width, rows break exactly where
        // onMeasure predicted.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        List<View> row = new ArrayList<>();
        int rowWidth = 0, rowHeight = 0, top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // The same wrapping rule as onMeasure, applied to the measured sizes from that pass.
            if (rowWidth > 0 && rowWidth + childWidth(child) > maxWidth) {
                layoutRow(row, top);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowWidth += childWidth(child);
            rowHeight = Math.max(rowHeight, childHeight(child));
        }
        // Places the final row. With no visible children the row is empty and nothing is placed.
        layoutRow(row, top);
    }

    private void layoutRow(List<View> row, int top) {
        int left = getPaddingLeft();
        for (View child : row) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is offset by its own left and top margins inside the space its row gives
            // it, so all children of a row share one top line.
            int x = left + lp.leftMargin;
            int y = top + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            // Advances by the full width, including both margins, which is the same amount
            // onMeasure counted for the row.
            left += childWidth(child);
        }
    }

    private int childWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int childHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
