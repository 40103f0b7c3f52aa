/*
 * Adapter for the goods list nested inside one order row of MyOrderAdapter. It ignores ListView's
 * convertView. Instead it keeps one OrderItemViewHolder per position in the parent holder's list,
 * so each position reuses the view inflated for it the first time, across every order later bound
 * to that parent row.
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

public class MyOrderItemAdapter extends BaseAdapter {
    private List<GoodsBean> mList = null;
    private MyOrderAdapter.ViewHolder parentViewHolder;

    public MyOrderItemAdapter(MyOrderAdapter.ViewHolder parentViewHolder) {
        this.parentViewHolder = parentViewHolder;
    }

    public void setData(List<GoodsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView draws nothing until setData is called with
        // a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GoodsBean getItem(int i) {
        // Called only for positions below getCount, so the list is non-null whenever this runs.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable when setData swaps in another
        // order's goods.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderItemViewHolder viewHolder = null;
        List<OrderItemViewHolder> viewHolders = parentViewHolder.getItemViewHolder();
        // If a holder is already cached at this position it is reused. The
        // IndexOutOfBoundsException marks a position this parent row has not shown before, so a
        // row is inflated and appended to the cache.
        try {
            viewHolder = viewHolders.get(i);
        } catch (IndexOutOfBoundsException e) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_item_item_layout, viewGroup, false);
            viewHolder = new OrderItemViewHolder(view);
            viewHolders.add(viewHolder);
        }
        GoodsBean bean = getItem(i);
        viewHolder.titleTv.setText(bean.getTitle());
        viewHolder.priceTv.setText(bean.getMarketprice());
        viewHolder.numTv.setText("×" + bean.getNum());
        // Glide gets the application context, so the image load is not tied to the lifetime of the
        // activity holding the row.
        GlideUtils.openImage(viewHolder.imageView.getContext().getApplicationContext(), bean.getThumb(), viewHolder.imageView);
        return viewHolder.itemView;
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
        }
    }
}
