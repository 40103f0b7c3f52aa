/*
 * Binds cart items, each with a selection checkbox, name, content, price, quantity and plus/minus
 * buttons. Each holder's carClickListener holds the bound ShopBean. A click first changes that
 * bean in memory, then sends a CarShopActivity.NOTIFY_PRICE broadcast so listeners can recompute
 * totals. For plus and minus it also posts the item id to the server. The server reply is only
 * logged, so the in-memory quantity stays changed whatever the reply.
 */
package com.melbevik.baseshop.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.ShopBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.Logg;

import org.json.JSONObject;
import com.melbevik.baseshop.mainactivity.CarShopActivity;

public class ShopCarAdapter extends BaseRecyclerAdapter<ShopBean> {

    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflateItemView(parent,R.layout.shop_car_itemt));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ShopBean bean = getItem(position);
        // The bean is rebound on every bind so that clicks on a recycled holder change this row's
        // item.
        viewHolder.onclick.setdata(bean);
        viewHolder.nameTv.setText(bean.getName());
        viewHolder.contentTv.setText(bean.getContent());
        viewHolder.priceTv.setText(String.valueOf(bean.getPrive()));
        viewHolder.numTextView.setText(String.valueOf(bean.getNum()));
        viewHolder.selecterCheckBox.setChecked(bean.isSelecte());
        // The minus icon is gray at a quantity of 1 or less and black above that. For example, num
        // 1 gives gray and num 2 gives black.
        if (bean.getNum() <= 1){
            viewHolder.jian.setImageResource(R.mipmap.icon_car_jian_gray);
        }else {
            viewHolder.jian.setImageResource(R.mipmap.icon_car_jian_black);
        }
        // Loads the item image with the application context.
        GlideUtils.openImage(viewHolder.iv.getContext().getApplicationContext(),bean.getIv(),viewHolder.iv);
    }

    /**
     * Posts the item's id as "cid" to SHOPPING_REDUCE without waiting for the result. The response
     * and any error are only logged.
     */
    private void jianM(ShopBean bean){
        AndroidNetworking.post(Contact.SHOPPING_REDUCE)
                .addBodyParameter("cid",bean.getId())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG","购物车减少:"+response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("TAG","购物车减少anError:"+anError.toString());
                    }
                });
    }

    /**
     * Posts "cid" to SHOPPING_ADD in the same way as jianM. The result does not feed back into the
     * bean.
     */
    private void jiaM(ShopBean bean){
        AndroidNetworking.post(Contact.SHOPPING_ADD)
                .addBodyParameter("cid",bean.getId())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG","购物车增加:"+response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("TAG","购物车增加anError:"+anError.toString());
                    }
                });
    }

    class ViewHolder extends BaseRecyclerViewHolder{
            /**
             * The listener is created at field initialisation, so it already exists when the
             * constructor registers it on the three controls.
             */
            carClickListener onclick = new carClickListener();
        CheckBox selecterCheckBox;
        TextView numTextView,nameTv,contentTv,priceTv;
        ImageView jia,jian,iv;

        ViewHolder(View itemView) {
            super(itemView);
            selecterCheckBox = (CheckBox) itemView.findViewById(R.id.shop_car_item_selecter);
            iv= (ImageView) itemView.findViewById(R.id.shop_car_item_iv);
            numTextView= (TextView) itemView.findViewById(R.id.shop_car_item_num_tv);
            nameTv= (TextView) itemView.findViewById(R.id.shop_car_item_name_tv);
            contentTv= (TextView) itemView.findViewById(R.id.shop_car_item_content_tv);
            priceTv= (TextView) itemView.findViewById(R.id.shop_car_item_price_tv);
            jia= (ImageView) itemView.findViewById(R.id.shop_car_item_jia);
            jian= (ImageView) itemView.findViewById(R.id.shop_car_item_jian);
            selecterCheckBox.setOnClickListener(onclick);
            jia.setOnClickListener(onclick);
            jian.setOnClickListener(onclick);
        }
    }

    private class carClickListener implements View.OnClickListener{
        private ShopBean bean;

        void setdata(ShopBean bean){
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before the first bind find no bean and are ignored.
            if (bean !=null){
                switch (v.getId()){
                    case R.id.shop_car_item_jia:
                        int numjia = bean.getNum();
                        numjia++;
                        bean.setNum(numjia);
                            Intent intent = new Intent(CarShopActivity.NOTIFY_PRICE);
                            // Context.sendBroadcast sends a global broadcast, unlike the
                            // LocalBroadcastManager used in MyOrderAdapter. Only receivers
                            // registered for the NOTIFY_PRICE action get it.
                            v.getContext().sendBroadcast(intent);
                        jiaM(bean);
                        break;
                    case R.id.shop_car_item_jian:
                        // The quantity is clamped so it never drops below 1. For example, 3
                        // becomes 2, 2 becomes 1, and 1 becomes 0, which is raised back to 1. In
                        // that last case the broadcast and the reduce request are still sent.
                        int num = bean.getNum();
                        num--;
                        if (num<=1){
                            num = 1;
                        }
                        bean.setNum(num);
                        Intent intent1 = new Intent(CarShopActivity.NOTIFY_PRICE);
                        v.getContext().sendBroadcast(intent1);
                        jianM(bean);
                        break;
                    case R.id.shop_car_item_selecter:
                        // By the time onClick runs the CheckBox has already toggled itself, so
                        // isChecked returns the new state.
                        bean.setSelecte(((CheckBox)v).isChecked());
                        Intent intent2 = new Intent(CarShopActivity.NOTIFY_PRICE);
                        v.getContext().sendBroadcast(intent2);
                        break;
                }
            }
        }
    }
}
