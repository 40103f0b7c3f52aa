/*
 * Shows "like" product cards in a RecyclerView, relying on the shared base adapter for the list
 * and click routing. Each card binds a GoodsBean's thumbnail, title, market price and product
 * price, and the product price is drawn struck through.
 */
package com.melbevik.baseshop.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.utils.GlideUtils;

/**
 * like adapter
 */

public class LikeAdapter extends BaseRecyclerAdapter<GoodsBean> {
    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching to it, so the layout's own size
        // parameters are resolved for a RecyclerView parent.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_like, parent, false);
        LikeViewHolder holder = new LikeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikeViewHolder viewHolder = (LikeViewHolder) holder;
        GoodsBean geBean = getItem(position);
        // Refreshing the stored position here makes a click on a recycled card report this card's
        // index.
        viewHolder.itemClick.setPosition(position);
        viewHolder.title.setText(geBean.getTitle());
        viewHolder.price.setText(geBean.getMarketprice());
        viewHolder.price_h.setText(geBean.getProductprice());
        // GlideUtils is given the application context of the image view rather than the view's own
        // context.
        GlideUtils.openImage(viewHolder.iv.getContext().getApplicationContext(), geBean.getThumb(), viewHolder.iv);

    }

    /**
     * Views are looked up once per holder, and binding only fills in text and the image.
     */
    class LikeViewHolder extends BaseRecyclerViewHolder {
        ImageView iv;
        TextView title, price, price_h;

        LikeViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.id_item_like_image);
            title = (TextView) itemView.findViewById(R.id.id_item_like_title);
            price = (TextView) itemView.findViewById(R.id.id_item_like_price);
            price_h = (TextView) itemView.findViewById(R.id.id_item_like_price__huadiao);
            // The strike-through flag is added to the paint's flags, which keep anti-aliasing.
            price_h.getPaint().setFlags(price_h.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
