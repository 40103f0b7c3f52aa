/*
 * Lays out one category's SortBeans in a grid, driven entirely by each bean's type field.
 * getItemViewType returns that type, and both the layout choice in onCreateBaseHolder and the span
 * lookup installed in onAttachedToRecyclerView read it. Types 1 and 2 fill a whole row, and type 3
 * takes one cell. onBindViewHolder fills only the views that type's layout has, and getItem,
 * inflateItemView and the click holder come from BaseRecyclerAdapter.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.SortBean;
import com.melbevik.baseshop.utils.GlideUtils;

/**
 * One category page: the group image (type 1) and title (type 2) across the grid, then its goods (type 3).
 */
public class SortAdapter extends BaseRecyclerAdapter<SortBean> {

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast needs a GridLayoutManager to be set on the RecyclerView before this adapter is
        // attached; any other manager throws ClassCastException here.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, a banner or title row takes all 3 spans, while goods sit
                // three to a row.
                return getItemViewType(position) == 3 ? 1 : manager.getSpanCount();
            }
        });
    }

    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 gets the goods layout and is later bound through the goods
        // branch.
        int resId = viewType == 1 ? R.layout.layout_item_sort_banner
                : viewType == 2 ? R.layout.layout_item_sort_title : R.layout.layout_item_sort_goods;
        return new SortViewHolder(inflateItemView(parent, resId));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortViewHolder viewHolder = (SortViewHolder) holder;
        SortBean bean = getItem(position);
        // Each branch touches only the views its own layout provides, so the banner branch never
        // uses titleTv or priceTv.
        if (bean.type == 1) {
            GlideUtils.openMainHorizontal(viewHolder.iv.getContext(), bean.getThumb2(), viewHolder.iv);
        } else if (bean.type == 2) {
            viewHolder.titleTv.setText(bean.getTitle());
        } else {
            viewHolder.titleTv.setText(bean.getTitle());
            // The market price string is shown exactly as stored, with the yuan sign prepended, so
            // "12.50" displays as ¥12.50.
            viewHolder.priceTv.setText("¥" + bean.getMarketprice());
            GlideUtils.openImage(viewHolder.iv.getContext(), bean.getThumb(), viewHolder.iv);
        }
        // Holders are reused for other rows, so the click position is reset on every bind to match
        // the row now shown.
        viewHolder.itemClick.setPosition(position);
    }

    /**
     * The three item layouts share ids; a layout without one of the views leaves it null.
     */
    class SortViewHolder extends BaseRecyclerViewHolder {
        ImageView iv;
        TextView titleTv, priceTv;

        SortViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.sort_item_iv);
            titleTv = (TextView) itemView.findViewById(R.id.sort_item_title);
            priceTv = (TextView) itemView.findViewById(R.id.sort_item_price);
        }
    }
}
