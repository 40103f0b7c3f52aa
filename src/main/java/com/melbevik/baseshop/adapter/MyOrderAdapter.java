/*
 * Binds each order to a row that shows its goods in a nested ListView, a count and price line, a
 * status label, and a set of action buttons. Which buttons are visible depends on the order's
 * return type and status. Each ViewHolder owns one OrderOnClick that all its buttons share, and
 * every bind hands it the current OrderBean, so a click always acts on the order last bound to
 * that row. A click either starts another screen with the order in the "data" extra, or sends a
 * local broadcast with MyOrderActivity.ORDER_ACTION_MESSAGE and a "status" code for the host
 * screen to handle.
 */
package com.melbevik.baseshop.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.ApplyRefundActivity;
import com.melbevik.baseshop.activity.ExpressDetailsActivity;
import com.melbevik.baseshop.activity.MoneyActivity;
import com.melbevik.baseshop.activity.WriteAssessActivity;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.mainactivity.Contont;

import java.util.ArrayList;
import java.util.List;
import com.melbevik.baseshop.activity.MyOrderActivity;

public class MyOrderAdapter extends BaseRecyclerAdapter<OrderBean> {

    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        // The holder looks up its views and attaches its click listener once here, when it is
        // created, so binding only has to swap data and visibility.
        ViewHolder viewHolder = new ViewHolder(inflateItemView(parent, R.layout.my_order_item_layout));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // itemClick is created by the base holder; the position must be
        // refreshed on each bind or clicks report a stale row.
        if (viewHolder.itemClick != null) {
            viewHolder.itemClick.setPosition(position);
        }
        // The goods list goes to this holder's own MyOrderItemAdapter, and its setData calls
        // notifyDataSetChanged so the nested list redraws.
        OrderBean orderBean = getItem(position);
        List<GoodsBean> goodsBeens = orderBean.getItemList();
        viewHolder.itemAdapter.setData(goodsBeens);
        // A recycled holder may have shown an order with a different number of goods, so the
        // nested ListView is asked to measure and lay out again.
        viewHolder.itemListView.requestLayout();
        viewHolder.titleTv.setText("订单号:" + orderBean.getOrdersn());
        viewHolder.numTv.setText("共" + orderBean.getNumCount() + "件商品  实付:");
        viewHolder.priceTv.setText("¥" + orderBean.getPrice());
        // Without this rebind, the shared listener would still hold the order that was bound
        // earlier and would act on the wrong one.
        viewHolder.onClick.setData(orderBean);
        // All buttons are hidden first, and each branch below turns on only its own buttons, so a
        // recycled row never keeps buttons left from its previous order.
        hideButton(viewHolder);
        // Only rtype -1 reaches the status switch. An rtype of 0 or any other value sets just the
        // label, so every button stays hidden from hideButton.
        if (orderBean.getRtype() == -1) {
            //不是退货状态
            switch (orderBean.getStatus()) {
                case Contont.ORDER_DAIFUKUAN:
                    //待付款
                    viewHolder.statusTv.setText("待付款");
                    viewHolder.quxiaodingdan.setVisibility(View.VISIBLE);
                    viewHolder.zhifudingdan.setVisibility(View.VISIBLE);
                    break;
                case Contont.ORDER_DAIFAHUO:
                    //待发货
                    viewHolder.statusTv.setText("待发货");
                    viewHolder.tuikuan.setVisibility(View.VISIBLE);
                    break;
                case Contont.ORDER_DAISHOUHUO:
                    //待收货
                    viewHolder.statusTv.setText("待收货");
                    viewHolder.querenshouhuo.setVisibility(View.VISIBLE);
                    viewHolder.chakanwuliu.setVisibility(View.VISIBLE);
                    viewHolder.tuikuan.setVisibility(View.VISIBLE);
                    break;
                case Contont.ORDER_YIWANCHENG:
                    viewHolder.statusTv.setText("已完成");
                    viewHolder.shanchudingdan.setVisibility(View.VISIBLE);
                    viewHolder.chakanwuliu.setVisibility(View.VISIBLE);
                    // isComment 0 shows pingjia and 1 shows zhuijiapingjia. Any other value shows
                    // neither, leaving only shanchudingdan and chakanwuliu.
                    if (orderBean.getIsComment() == 0) {
                        viewHolder.pingjia.setVisibility(View.VISIBLE);
                    } else if (orderBean.getIsComment() == 1) {
                        viewHolder.zhuijiapingjia.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else if (orderBean.getRtype() == 0) {
            //退款状态
            viewHolder.statusTv.setText("退款");
        } else {
            //退款退货
            viewHolder.statusTv.setText("退款退货");
        }
    }

    /**
     * Sets every action button to GONE. pingjiashaidan, zaicigoumai and shenqignshouhou are never
     * set back to VISIBLE in onBindViewHolder, so they stay hidden on every row.
     */
    private void hideButton(ViewHolder viewHolder) {
        viewHolder.pingjiashaidan.setVisibility(View.GONE);
        viewHolder.pingjiashaidan.setVisibility(View.GONE);
        viewHolder.zaicigoumai.setVisibility(View.GONE);
        viewHolder.shenqignshouhou.setVisibility(View.GONE);
        viewHolder.pingjiashaidan.setVisibility(View.GONE);
        viewHolder.quxiaodingdan.setVisibility(View.GONE);
        viewHolder.zhifudingdan.setVisibility(View.GONE);
        viewHolder.shanchudingdan.setVisibility(View.GONE);
        viewHolder.pingjia.setVisibility(View.GONE);
        viewHolder.chakanwuliu.setVisibility(View.GONE);
        viewHolder.zhuijiapingjia.setVisibility(View.GONE);
        viewHolder.querenshouhuo.setVisibility(View.GONE);
        viewHolder.tuikuan.setVisibility(View.GONE);
    }

    /**
     * Creates its own MyOrderItemAdapter with itself as parent, so the goods rows of this order
     * row can be cached in itemViewHolders.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        View itemView;
        TextView numTv, priceTv, statusTv;
        ListView itemListView;
        MyOrderItemAdapter itemAdapter;
        /**
         * Goods-row holders, filled by MyOrderItemAdapter.getView and indexed by the position in
         * the nested list. The list only grows, up to the largest goods count ever bound to this
         * holder.
         */
        List<MyOrderItemAdapter.OrderItemViewHolder> itemViewHolders;
        TextView titleTv;
        OrderOnClick onClick;

        View pingjiashaidan;
        View zaicigoumai;
        View shenqignshouhou;
        View quxiaodingdan;
        View zhifudingdan;
        View shanchudingdan;
        View pingjia;
        View chakanwuliu;
        View zhuijiapingjia;
        View querenshouhuo;
        View tuikuan;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemViewHolders = new ArrayList<>();
            numTv = (TextView) itemView.findViewById(R.id.my_order_item_count);
            priceTv = (TextView) itemView.findViewById(R.id.my_order_item_price);
            statusTv = (TextView) itemView.findViewById(R.id.my_order_item_statue);
            itemListView = (ListView) itemView.findViewById(R.id.my_order_item_time_listview);
            titleTv = (TextView) itemView.findViewById(R.id.my_order_item_title_order);
            itemAdapter = new MyOrderItemAdapter(this);
            itemListView.setAdapter(itemAdapter);
            // One listener serves all eleven buttons and tells them apart by view id in onClick.
            onClick = new OrderOnClick();

            pingjiashaidan = itemView.findViewById(R.id.my_order_item_button_pingjiashaidan);
            zaicigoumai = itemView.findViewById(R.id.my_order_item_button_zaicigoumai);
            shenqignshouhou = itemView.findViewById(R.id.my_order_item_button_shenqingshouhou);
            quxiaodingdan = itemView.findViewById(R.id.my_order_item_button_quxiaodingdan);
            zhifudingdan = itemView.findViewById(R.id.my_order_item_button_zhifudingdan);
            shanchudingdan = itemView.findViewById(R.id.my_order_item_button_shanchudingdan);
            pingjia = itemView.findViewById(R.id.my_order_item_button_pingjia);
            chakanwuliu = itemView.findViewById(R.id.my_order_item_button_chakanwuliu);
            zhuijiapingjia = itemView.findViewById(R.id.my_order_item_button_zhuijiapingjia);
            querenshouhuo = itemView.findViewById(R.id.my_order_item_button_querenshouhuo);
            tuikuan = itemView.findViewById(R.id.my_order_item_button_tuikuan);

            pingjiashaidan.setOnClickListener(onClick);
            zhifudingdan.setOnClickListener(onClick);
            quxiaodingdan.setOnClickListener(onClick);
            zaicigoumai.setOnClickListener(onClick);
            shenqignshouhou.setOnClickListener(onClick);
            shanchudingdan.setOnClickListener(onClick);
            pingjia.setOnClickListener(onClick);
            chakanwuliu.setOnClickListener(onClick);
            zhuijiapingjia.setOnClickListener(onClick);
            querenshouhuo.setOnClickListener(onClick);
            tuikuan.setOnClickListener(onClick);
        }

        /**
         * Returns the live list, not a copy. MyOrderItemAdapter appends new goods-row holders to
         * it directly.
         */
        public List<MyOrderItemAdapter.OrderItemViewHolder> getItemViewHolder() {
            return itemViewHolders;
        }
    }


    /**
     * Holds the order most recently bound to its row, and maps each button id to a screen to start
     * or a broadcast to send.
     */
    class OrderOnClick implements View.OnClickListener {
        OrderBean bean;

        void setData(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // Before the first bind the bean is null, and clicks are ignored.
            if (bean != null) {
                switch (view.getId()) {
                    case R.id.my_order_item_button_pingjiashaidan:
                        // Unlike the pingjia case, this starts WriteAssessActivity with no order
                        // attached.
                        Intent intent2 = new Intent(view.getContext(), WriteAssessActivity.class);
                        view.getContext().startActivity(intent2);
                        break;
                    case R.id.my_order_item_button_zhifudingdan:
                        // The payment screen gets the order's id, price and ordersn in the extras
                        // "order_id", "order_price" and "order_num".
                        Intent intent = new Intent(view.getContext(), MoneyActivity.class);
                        intent.putExtra("order_id", bean.getId());
                        intent.putExtra("order_price", bean.getPrice());
                        intent.putExtra("order_num", bean.getOrdersn());
                        view.getContext().startActivity(intent);
                        break;
                    case R.id.my_order_item_button_quxiaodingdan:
                        // The broadcast goes through LocalBroadcastManager, so only receivers
                        // registered with it in this app get it. Passing the bean as an extra
                        // requires OrderBean to be Serializable or Parcelable.
                        Intent intent1 = new Intent(MyOrderActivity.ORDER_ACTION_MESSAGE);
                        intent1.putExtra("status", Contont.CANCEL_ORDER);
                        intent1.putExtra("data", bean);
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent1);
                        break;
                    case R.id.my_order_item_button_shanchudingdan:
                        Intent intent0 = new Intent(MyOrderActivity.ORDER_ACTION_MESSAGE);
                        intent0.putExtra("status", Contont.DELETE_ORDER);
                        intent0.putExtra("data", bean);
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent0);
                        break;
                    case R.id.my_order_item_button_pingjia:
                        Intent intent3 = new Intent(view.getContext(), WriteAssessActivity.class);
                        intent3.putExtra("data", bean);
                        view.getContext().startActivity(intent3);
                        break;
                    case R.id.my_order_item_button_chakanwuliu:
                        Intent intent4 = new Intent(view.getContext(), ExpressDetailsActivity.class);
                        intent4.putExtra("data", bean);
                        view.getContext().startActivity(intent4);
                        break;
                    case R.id.my_order_item_button_zhuijiapingjia:
                        Intent intent5 = new Intent(view.getContext(), WriteAssessActivity.class);
                        intent5.putExtra("data", bean);
                        // The "is_add" flag is the only thing that tells this launch apart from
                        // the pingjia case, which starts the same activity with the same data.
                        intent5.putExtra("is_add",true);
                        view.getContext().startActivity(intent5);
                        break;
                    case R.id.my_order_item_button_querenshouhuo:
                        Intent intent6 = new Intent(MyOrderActivity.ORDER_ACTION_MESSAGE);
                        // The same broadcast path as cancel and delete, with only the "status"
                        // code changed.
                        intent6.putExtra("status", Contont.CONFIMATION_ORDER);
                        intent6.putExtra("data", bean);
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent6);
                        break;
                    case R.id.my_order_item_button_tuikuan:
                        Intent intent7 = new Intent(view.getContext(), ApplyRefundActivity.class);
                        intent7.putExtra("data", bean);
                        view.getContext().startActivity(intent7);
                        break;
                }
            }
        }
    }
}
