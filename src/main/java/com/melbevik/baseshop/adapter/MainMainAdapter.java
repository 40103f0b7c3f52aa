/*
 * Supplies single-item main rows on top of the shared base adapter. Each row shows its inflated
 * layout as it is, with no per-position data bound, while the base class still attaches its row
 * click handler.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.GoodsBean;

public class MainMainAdapter extends BaseRecyclerAdapter<GoodsBean> {
    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_main_single,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class ViewHolder extends BaseRecyclerViewHolder{

        /**
         * Only registers the base row click handler; no child views are looked up.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
