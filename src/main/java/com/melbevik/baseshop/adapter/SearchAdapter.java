/*
 * Shows exactly ten rows of search_layout_item and binds nothing to them, whatever items the base
 * adapter holds.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;

public class SearchAdapter extends BaseRecyclerAdapter<String> {
    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent,R.layout.search_layout_item);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The count is fixed at 10 and does not come from the base adapter's data, so RecyclerView
     * always creates ten rows.
     */
    @Override
    public int getItemCount() {
        return 10;
    }

    class ViewHolder extends BaseRecyclerViewHolder{

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
