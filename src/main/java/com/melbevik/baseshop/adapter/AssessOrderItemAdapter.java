/*
 * Lists the goods of an order through a ListView-style BaseAdapter, one row per GoodsBean with
 * thumbnail, title, market price and quantity. setData replaces the list reference and refreshes
 * the view, and until it is called the adapter reports zero rows. Rows are recycled through a
 * holder stored as each view's tag.
 */
package com.melbevik.baseshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.utils.GlideUtils;

import java.util.List;

/**
 * 订单items
 */
public class AssessOrderItemAdapter extends BaseAdapter {
    /**
     * Null until setData is called, and getCount treats null as empty.
     */
    private List<GoodsBean> mList = null;

    public void setData(List<GoodsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        // Valid only for positions below getCount, which is zero while the list is null, so the
        // framework never reaches this with a null list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemViewHolder viewHolder = null;
        // A new row gets a new holder, which tags itself onto the view. A recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_item_layout, parent, false);
            viewHolder = new OrderItemViewHolder(convertView);
        } else {
            viewHolder = (OrderItemViewHolder) convertView.getTag();
        }
        GoodsBean dataBean = getItem(position);
        viewHolder.titleTv.setText(dataBean.getTitle());
        viewHolder.priceTv.setText(dataBean.getMarketprice());
        // The quantity gets a multiplication-sign prefix, so a num of 3 reads "×3".
        viewHolder.numTv.setText("×" + dataBean.getNum());
        // The thumbnail is loaded through GlideUtils, which is passed the application context of
        // the image view.
        GlideUtils.openImage(viewHolder.imageView.getContext().getApplicationContext(), dataBean.getThumb(), viewHolder.imageView);
        return convertView;
    }

    public class OrderItemViewHolder {
        View itemView;
        ImageView imageView;
        TextView titleTv, priceTv, numTv;

        OrderItemViewHolder(View itemView) {
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.order_item_item_iv);
            titleTv = (TextView) itemView.findViewById(R.id.order_item_item_name);
            priceTv = (TextView) itemView.findViewById(R.id.order_item_item_price);
            numTv = (TextView) itemView.findViewById(R.id.order_item_item_count);
            // Storing the holder as the tag lets getView skip the findViewById lookups when a row
            // is reused.
            itemView.setTag(this);
        }
    }
}
