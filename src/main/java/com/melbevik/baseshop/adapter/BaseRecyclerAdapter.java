/*
 * Generic base for the shop's RecyclerView adapters. It keeps the backing list, answers item count
 * and lookup, and routes row clicks to one optional listener. Subclasses supply onCreateBaseHolder
 * and onBindViewHolder, and their holders extend BaseRecyclerViewHolder and call
 * itemClick.setPosition while binding, because the click handler reports only the last position it
 * was given. The list passed to setData is kept by reference, so inserts through setData(int, T)
 * and addData also change the caller's list.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 公共的RecyclerAdapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private List<T> mList = null;
    /**
     * May stay null, in which case row clicks are dropped.
     */
    private OnItemClickListener mListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class OnItemClick implements View.OnClickListener {
        /**
         * Starts at 0, so a holder that never had setPosition called reports position 0 on click.
         */
        int position = 0;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (null != mListener) {
                mListener.onItemClick(v, position);
            }
        }
    }

    class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder builds its own click handler, and the constructor registers it on the whole
         * row.
         */
        public OnItemClick itemClick = new OnItemClick();

        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClick);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 对外暴露数据的方法
     *
     * @param data 数据
     */
    public void setData(List<T> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    /**
     * 添加一个数据
     */
    public void setData(int position, T data) {
        // Nothing is inserted while no list has been set.
        if (mList != null) {
            mList.add(position, data);
            // Only the inserted slot is announced, so the RecyclerView can animate it instead of
            // rebinding every row.
            notifyItemInserted(position);
        }
    }

    public void addData(List<T> data) {
        if (mList != null) {
            // Does nothing while no list is set. Otherwise the items are appended to the stored
            // list itself and the whole adapter is refreshed, not just the appended range.
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        T item = null;
        // Returns null only when no list is set. An index outside a set list still throws from
        // List.get.
        if (mList != null) item = mList.get(position);
        return item;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that subclasses implement the package-private hook instead of overriding
        // the public framework method.
        return onCreateBaseHolder(parent, viewType);
    }

    /**
     * 创建holder
     *
     * @param parent   父
     * @param viewType 类型
     */
    abstract RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType);

    /**
     * 创建LayoutView
     *
     * @param parent 父
     * @param resId  id
     */
    View inflateItemView(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }
}
