// Stands in for XRecyclerView: a RecyclerView with header views, pull-to-refresh and a load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final float DRAG_RATE = 2;
    private final List<View> mHeaderViews = new ArrayList<>();
    private ArrowRefreshHeader mRefreshHeader;
    private View mFootView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private float mLastY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
    }

    public void setRefreshHeader(ArrowRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    /** The row shown at the end while more is loading. */
    public void setFootView(View view) {
        mFootView = view;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** The original styles its built-in footer's spinner; here the footer is always the app's (setFootView). */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    /** Ends a refresh or a load-more. */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        if (isLoadingData) {
            isLoadingData = false;
            if (mFootView != null) mWrapAdapter.notifyItemRemoved(mWrapAdapter.getItemCount());
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            // header, refresh and footer rows take the whole width
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter == null) return items.getSpanSize(position);
                    return mWrapAdapter.isItem(position) ? items.getSpanSize(position - mWrapAdapter.headerCount())
                            : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) mLastY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // at the top while the refresh row is on screen (a 0-high first row throws canScrollVertically off)
                if (pullRefreshEnabled && mRefreshHeader.getParent() != null) {
                    mRefreshHeader.onMove(dy / DRAG_RATE);
                    // while the header is being pulled the list itself stays put
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (pullRefreshEnabled && mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.releaseAction()
                        && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // the list came to rest at its end: load more, once until refreshComplete()
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && mLoadingListener != null && !isLoadingData
                && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING && !canScrollVertically(1)) {
            isLoadingData = true;
            if (mFootView != null) mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
            mLoadingListener.onLoadMore();
        }
    }

    /**
     * Rows: the refresh header, the header views, the app adapter's items (it sees its own positions),
     * then the footer while more is loading.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_REFRESH = -1;
        private static final int TYPE_FOOTER = -2;
        private static final int TYPE_HEADER = -3;
        private final Adapter mItems;

        WrapAdapter(Adapter items) {
            mItems = items;
            // Only full changes and range changes reach the list; inserts, removals and moves in
            // the app's adapter fall to AdapterDataObserver's empty defaults and show only after a
            // notifyDataSetChanged, whereas XRecyclerView forwards those too.
            items.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headerCount(), count);
                }

            });
        }

        int headerCount() {
            return 1 + mHeaderViews.size();
        }

        boolean isItem(int position) {
            return position >= headerCount() && position < headerCount() + mItems.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + mItems.getItemCount() + (isLoadingData && mFootView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position < headerCount()) return TYPE_HEADER - (position - 1);
            if (isItem(position)) return mItems.getItemViewType(position - headerCount());
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == TYPE_REFRESH ? mRefreshHeader : viewType == TYPE_FOOTER ? mFootView
                    : viewType <= TYPE_HEADER ? mHeaderViews.get(TYPE_HEADER - viewType) : null;
            if (view == null) return mItems.onCreateViewHolder(parent, viewType);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            // these rows are single views, never handed to another position
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) mItems.onBindViewHolder(holder, position - headerCount());
        }
    }
}
