/*
 * Adapts a replaceable List for list views. setData swaps the list and notifies, getCount reports
 * its size, and getView hands every row to getItemView.
 */
package com.melbevik.baseshop.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List that may be null (no rows); subclasses draw a row in getItemView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private List<T> mList;

    public void setData(List<T> list) {
        this.mList = list;
        // Only setData announces changes; editing the list returned by getData does not refresh
        // the view by itself.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null check here; callers stay below getCount, which is 0 while the list is
        // null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row and do not stay with a given item
        // across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
