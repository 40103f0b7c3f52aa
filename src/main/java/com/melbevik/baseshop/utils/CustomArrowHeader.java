/*
 * Adjusts the XRecyclerView library's pull-to-refresh arrow header in two ways. Its visible height
 * is capped at 150dp however far the list is pulled, and on release it animates either back to
 * zero or to its full measured height. releaseAction starts a refresh only when the header was
 * pulled past its measured height while below the refreshing state, and returns true in that case.
 */
package com.melbevik.baseshop.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;

public class CustomArrowHeader extends ArrowRefreshHeader {
    public CustomArrowHeader(Context context) {
        super(context);

    }

    public CustomArrowHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each height change passes through here, including every frame from smoothScrollTo, so the
     * cap bounds animations too. For example, at a density of 3 the cap is 450px, and a 600px pull
     * shows as 450px.
     */
    @Override
    public void setVisibleHeight(int height) {

        // the header never grows beyond 150dp
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getContext().getResources().getDisplayMetrics());
        if (height > defaultHeight) {
            height = defaultHeight;
        }
        super.setVisibleHeight(height);
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height == 0) // not visible.
            isOnRefresh = false;

        // A refresh starts only when the pull exceeds mMeasuredHeight while the state is below
        // refreshing. A shorter pull leaves isOnRefresh false, and the header scrolls back to 0.
        if (getVisibleHeight() > mMeasuredHeight && getState() < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (getState() == STATE_REFRESHING && height <= mMeasuredHeight) {
        }
        // not refreshing: hide the header; refreshing: scroll to show all the header.
        if (getState() != STATE_REFRESHING) {
            smoothScrollTo(0);
        }
        if (getState() == STATE_REFRESHING) {
            smoothScrollTo(mMeasuredHeight);
        }
        return isOnRefresh;
    }

    /**
     * Animates the visible height from its current value to destHeight over 300 ms. Each frame
     * goes back through setVisibleHeight, so the 150dp cap applies.
     */
    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();

    }

}
