/*
 * Shows exactly twenty rows of item_main_item with nothing bound, using the raw
 * BaseRecyclerAdapter type. It inflates through LayoutInflater directly rather than the base
 * class's inflateItemView.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;

public class SearchMainAdapter extends BaseRecyclerAdapter {
    @Override
    public int getItemCount() {
        // A fixed count, independent of any data in the base adapter.
        return 20;
    }

    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class ViewHolder extends BaseRecyclerViewHolder{

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
