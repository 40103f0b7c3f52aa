/*
 * Shows rows of the empty-order layout and binds no data to them. The number of rows is whatever
 * the base adapter reports for its ShopBean items.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.ShopBean;

public class MyOrderEmptyAdapter extends BaseRecyclerAdapter<ShopBean> {
    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        return new ViewHolder( inflateItemView(parent,R.layout.my_order_empty_item_layout));
    }

    /**
     * The layout is static, so there is nothing to bind per position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class ViewHolder extends BaseRecyclerViewHolder{

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
