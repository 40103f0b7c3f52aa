/*
 * Backs the main goods list. Every row uses the horizontal item layout whatever the viewType, and
 * shows a GoodsBean's title, market price, struck-through product price and thumbnail. Storage and
 * click dispatch come from BaseRecyclerAdapter, and setData here just forwards to the base class.
 */
package com.melbevik.baseshop.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.utils.GlideUtils;

import java.util.List;

/**
 * main 商品列表
 */
public class MainAdapter extends BaseRecyclerAdapter<GoodsBean> {
    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent, R.layout.main_tab_item_horizontal);
        // Held as the base type but built as a HorizontalViewHolder, which is the type
        // onBindViewHolder casts back to. Any other holder type returned here would fail that
        // cast.
        BaseRecyclerViewHolder holder = new HorizontalViewHolder(view);
        return holder;
    }

    @Override
    public void setData(List<GoodsBean> data) {
        // Forwarding keeps the base behaviour: the list is stored by reference and the whole
        // adapter is refreshed.
        super.setData(data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalViewHolder viewHolder = (HorizontalViewHolder) holder;
        GoodsBean dataBean = getItem(position);
        viewHolder.priceTv.setText(dataBean.getMarketprice());
        viewHolder.preceTv2.setText(dataBean.getProductprice());
        viewHolder.contentTv.setText(dataBean.getTitle());
        // Unlike LikeAdapter, this passes the image view's own context to GlideUtils.
        GlideUtils.openImage(viewHolder.iv.getContext(), dataBean.getThumb(), viewHolder.iv);

        // The position is only read on click, so setting it after the views are filled makes no
        // difference.
        viewHolder.itemClick.setPosition(position);
    }

    class VerticalViewHolder extends BaseRecyclerViewHolder {

        VerticalViewHolder(View itemView) {
            super(itemView);
        }
    }


    class HorizontalViewHolder extends BaseRecyclerViewHolder {
        ImageView iv;
        TextView contentTv, priceTv, preceTv2;

        /**
         * Each holder finds its four views once. The strike-through flag on preceTv2 is set at
         * creation and is never cleared on rebind.
         */
        HorizontalViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.main_tab_item_horizontal_iv1);
            contentTv = (TextView) itemView.findViewById(R.id.main_tab_item_text1);
            priceTv = (TextView) itemView.findViewById(R.id.main_tab_item_price1);
            preceTv2 = (TextView) itemView.findViewById(R.id.main_tab_item_price3);
            // The product price is drawn struck through; the paint's other flags stay.
            preceTv2.getPaint().setFlags(preceTv2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
