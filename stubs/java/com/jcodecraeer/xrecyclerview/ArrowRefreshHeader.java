// Stands in for XRecyclerView's ArrowRefreshHeader: the pull-down row at the top of an XRecyclerView.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;

public class ArrowRefreshHeader extends LinearLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

    /** Full height of the header's content: pulled beyond it, a release refreshes. */
    protected int mMeasuredHeight;
    private int mState;
    private final TextView mText;
    private final AVLoadingIndicatorView mProgress;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at 60dp in this stub; the library's header takes the measured height of its
        // inflated layout.
        mMeasuredHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // the content sits on the bottom edge, so a short header shows its lower part
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mProgress = new AVLoadingIndicatorView(context);
        LayoutParams lp = new LayoutParams(mMeasuredHeight / 3, mMeasuredHeight / 3);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mProgress, lp);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setPadding(mMeasuredHeight / 4, 0, 0, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, mMeasuredHeight));
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mText.setText(state == STATE_NORMAL ? "↓ 下拉刷新" : state == STATE_RELEASE_TO_REFRESH ? "↑ 释放立即刷新"
                : state == STATE_REFRESHING ? "正在刷新..." : "刷新完成");
    }

    /** The finger moved down (delta > 0) or up by delta pixels while the list is at its top. */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                int state = getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL;
                if (state != mState) setState(state);
            }
        }
    }

    /** The finger is lifted: returns true when this starts a refresh. */
    public boolean releaseAction() {
        boolean refresh = getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING;
        if (refresh) setState(STATE_REFRESHING);
        setVisibleHeight(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return refresh;
    }

    /** Shows "done" for a moment, then hides; does nothing when no refresh is running. */
    public void refreshComplete() {
        if (mState != STATE_REFRESHING) return;
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibleHeight(0);
                setState(STATE_NORMAL);
            }
        }, 500);
    }
}
