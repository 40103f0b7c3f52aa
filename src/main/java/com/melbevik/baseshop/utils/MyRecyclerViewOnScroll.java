/*
 * Turns RecyclerView scrolling into a top-bar alpha from 0 to 255, based on how far a header view
 * has moved above the screen top, and reports it to a listener. When the header sits at y 0, it
 * only fires onScrollStop, for a scroll toward the top (dy negative) with a last alpha under 200.
 * Otherwise alpha is half the upward offset, clamped to 0–255. onAlpha255 fires above 120 and
 * onAlpha0 at 120 or below, followed by onScroll.
 */
package com.melbevik.baseshop.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyRecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    private View headView;

    private RecyclerViewOnScrollListener mListener;

    /**
     * Keeps its value between calls, so the y == 0 branch tests the alpha from the last off-top
     * position.
     */
    private int topbarAlpha;

    public MyRecyclerViewOnScroll(View headView, RecyclerViewOnScrollListener mListener) {
        this.headView = headView;
        this.mListener = mListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        headView.getLocationOnScreen(location);
        int y = location[1];
        if (y == 0) {

            if (topbarAlpha - 200 < 0 && dy < 0) {
                mListener.onScrollStop();
            }

        } else {
            // For example, y = -300 gives alpha 150, which fires onAlpha255. y = -600 gives 300,
            // clamped to 255. A positive y gives a negative value, clamped to 0.
            int offset = 0 - y;
            topbarAlpha = offset / 2;

            if (topbarAlpha < 0) {
                topbarAlpha = 0;
            } else if (topbarAlpha > 255) {
                topbarAlpha = 255;
            }

            if (topbarAlpha > 120) {
                mListener.onAlpha255();
            } else {
                mListener.onAlpha0();
            }
            mListener.onScroll(topbarAlpha);

        }


    }

    /**
     * Reused for every getLocationOnScreen call, so no array is allocated per scroll event.
     */
    int[] location = new int[2];

    public interface RecyclerViewOnScrollListener {

        //RecyclerView 滑动监听，必须要实现
        void onScroll(int alpha);
        //背景透明度不超过120的时候
        void onAlpha0();
        //背景透明度超过120的时候
        void onAlpha255();
        //头部位于屏幕顶部且向上滚动的时候
        void onScrollStop();
    }

}
