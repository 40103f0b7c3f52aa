/*
 * Confirms an order before payment by showing the items, count and total passed in by the caller,
 * a delivery address and a message field. initView builds a list with an address header and a
 * summary footer, then asks the server for the user's default address. getData fills those footer
 * views and the adapter from the intent extras, so it depends on initView having found them first.
 * The address can be replaced by picking one from AddressListActivity under request code 1202. The
 * pay button makes createOrder post the order, and on success it opens MoneyActivity and closes
 * this screen.
 */
package com.melbevik.baseshop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.AddressBean;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.bean.ShopBean;
import com.melbevik.baseshop.bean.ShopContainerBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 确认订单页面
*
* */
public class ConfirmationOrderActivity extends BaseActivity {

    /**
     * Total-price view found in the activity layout itself rather than in the list footer.
     */
    private TextView priceTv;
    private TextView numTextView;
    private TextView numPriceTextView;
    private EditText liuyanEditText;
    private TextView addressNameTextView;
    private TextView addressMobileTextView;
    private TextView addressDetailsTextView;

    private ConfirmationOrderAdapter adapter;
    /**
     * Total from the "price" extra, shown with a "¥" prefix and parsed as a double when
     * MoneyActivity is opened.
     */
    private String price;
    /**
     * Item identifier string from the "parms" extra, sent as "gid" when isBuyNow is set and as
     * "ids" otherwise.
     */
    private String parms;
    private List<ShopBean> dataList;
    private boolean isBuyNow;

    /**
     * Delivery address for the order; it stays null until the default address arrives or the user
     * picks one, and createOrder only shows a toast while it is null.
     */
    private AddressBean addressBean;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView yunfeiTextView;
    /**
     * Option name from the "color" extra; because it is sent as "" + color, a missing extra goes
     * to the server as the text "null".
     */
    private String color;


    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_confirmation_order_content);
    }

    @Override
    protected void initView() {
        setBarWhileTextOrBlackground();
        setTopBarTitle(R.string.querendingdan);

        ListView listView = (ListView) findViewById(R.id.id_confirmation_order_listview);
        adapter = new ConfirmationOrderAdapter();
        listView.setAdapter(adapter);

        View headerView = getLayoutInflater().inflate(R.layout.activity_layout_confirmation_order_head, null);
        View footerView = getLayoutInflater().inflate(R.layout.activity_layout_confirmation_order_footview, null);

        // The header holds the address and the footer holds the count, totals and message field,
        // so both scroll together with the item rows.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // Tapping anywhere in the header opens the address list in selection mode, and the chosen
        // address comes back through onActivityResult.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddressListActivity.class);
                intent.putExtra("is_select", true);
                startActivityForResult(intent, 1202);
            }
        });
        addressNameTextView = (TextView) headerView.findViewById(R.id.id_confirmation_name);
        addressMobileTextView = (TextView) headerView.findViewById(R.id.id_confirmation_mobile);
        addressDetailsTextView = (TextView) headerView.findViewById(R.id.id_confirmation_address);

        numTextView = (TextView) footerView.findViewById(R.id.id_confirmation_order_shangpin_count_num);
        numPriceTextView = (TextView) footerView.findViewById(R.id.id_confirmation_order_shangpin_count_num_price);
        liuyanEditText = (EditText) footerView.findViewById(R.id.id_confirmation_order_liuyan);
        yunfeiTextView = (TextView) footerView.findViewById(R.id.id_confirmation_order_yunfei_jaige);
        priceTv = (TextView) findViewById(R.id.id_confirmation_order_yunfei_num);
        findViewById(R.id.id_confirmation_order_zhifu).setOnClickListener(this);
        // The request is asynchronous, so the address lines stay empty until the reply arrives.
        getDefaultAddress();
    }

    //获取默认收货地址
    private void getDefaultAddress() {
        // A late reply leaves an address the user has already picked in place.
        AndroidNetworking.post(Contact.get_default_address)
                .addBodyParameter("id", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("获取默认收货地址:" + response.toString());
                        try {
                            if (addressBean != null) return;
                            // If parsing throws, the exception is only printed and addressBean
                            // keeps its previous value.
                            addressBean = JsonUtil.parseAddress(response);
                            setAddressData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure is only logged, so the user has to pick an address before the
                        // order can be placed.
                        Logg.i("获取默认收货地址anError:" + anError.toString());
                    }
                });
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_confirmation_order_zhifu:
                createOrder();
                break;
        }
    }
    //生成订单
    private void createOrder() {
        // Without an address no request is sent; the message text and item identifiers are read
        // only after this check.
        if (addressBean == null) {
            Toast.makeText(this, getString(R.string.qingxuanzeshouhuodizhi), Toast.LENGTH_SHORT).show();
        } else {
            String liuyanStr = liuyanEditText.getText().toString();
            ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(Contact.CREATE_ORDER);
            // Both purchase paths use the same endpoint and differ only in the key that carries
            // parms.
            if (isBuyNow) {
                postRequestBuilder.addBodyParameter("gid", parms);
            } else {
                postRequestBuilder.addBodyParameter("ids", parms);
            }
            Log.d("TAG", "传输的参数是parms" + parms + "mid" + PreferenceUtil.getUserId(this) + "addressid" + addressBean.getId() + "remark" + liuyanStr + "optionname" + color);
            // The user id comes from stored preferences and the address id from addressBean; the
            // remark is the message text, or an empty string if none was typed.
            postRequestBuilder.addBodyParameter("mid", PreferenceUtil.getUserId(this))
                    .addBodyParameter("addressid", addressBean.getId())
                    .addBodyParameter("remark", "" + liuyanStr)
                    .addBodyParameter("optionname", "" + color)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.i("生成订单:" + response.toString());
                            // A null parse result is handled like a network error: a failure toast
                            // is shown and the screen stays open.
                            OrderBean orderBean = JsonUtil.parseCreateOrderResult(response);
                            if (orderBean == null) {
                                Toast.makeText(ConfirmationOrderActivity.this, getString(R.string.dingdanshengchengshibai), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(ConfirmationOrderActivity.this, MoneyActivity.class);
                                intent.putExtra("order_num", orderBean.getOrdersn());
                                // The price string is parsed here, so "25.50" reaches
                                // MoneyActivity as 25.5; finish() then closes this screen once
                                // payment has been opened.
                                intent.putExtra("order_price", Double.parseDouble(price));
                                intent.putExtra("order_id", orderBean.getId());
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Logg.i("生成订单anError:" + anError.toString());
                            Toast.makeText(ConfirmationOrderActivity.this, getString(R.string.dingdanshengchengshibai), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        // The count defaults to 0 when the caller gave no "num" extra.
        int count = intent.getIntExtra("num", 0);
        parms = intent.getStringExtra("parms");
        color = intent.getStringExtra("color");
        isBuyNow = intent.getBooleanExtra("is_buy_now", false);
        numTextView.setText(String.valueOf(count));
        priceTv.setText("¥".concat(price));
        numPriceTextView.setText("¥".concat(price));
        // Items arrive wrapped in a ShopContainerBean under "data"; without it the list shows only
        // the header and the footer.
        ShopContainerBean container = (ShopContainerBean) intent.getSerializableExtra("data");
        if (container != null) {
            dataList = container.getList();
            adapter.setData(dataList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply replaces the address, so backing out of the address list keeps the
        // current one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1202:
                    addressBean = (AddressBean) data.getSerializableExtra("data");
                    setAddressData();
                    break;
            }
        }
    }

    /**
     * Does nothing while no address is set; the detail line joins the selector text and the detail
     * text with no separator.
     */
    private void setAddressData() {
        if (addressBean != null) {
            addressNameTextView.setText(getString(R.string.shouhuoren_).concat(addressBean.getName()));
            addressMobileTextView.setText(addressBean.getMobile());
            addressDetailsTextView.setText(addressBean.getAddressSelecter() + addressBean.getAddressDetails());
        }
    }

    /**
     * Builds one row per ShopBean, reusing recycled row views and their holders.
     */
    class ConfirmationOrderAdapter extends MyBaseAdapter<ShopBean> {

        @Override
        protected View getItemView(int position, View mView, ViewGroup parent) {
            if (mView == null) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_item_layout, parent, false);
            }
            ViewHolder holder = getHolder(mView);
            ShopBean shopBean = getItem(position);
            holder.nameTv.setText(shopBean.getName());
            // A quantity of 3 is shown as "×3".
            holder.numTv.setText("×".concat(String.valueOf(shopBean.getNum())));
            // The item price is shown as a plain number with no currency sign, unlike the totals.
            holder.priceTv.setText(String.valueOf(shopBean.getPrive()));
            GlideUtils.openImage(getApplicationContext(), shopBean.getIv(), holder.imageView);
            return mView;
        }

        /**
         * A new holder stores itself in the view's tag in its constructor, so each recycled row
         * view looks up its child views only once.
         */
        private ViewHolder getHolder(View mView) {
            ViewHolder holder = (ViewHolder) mView.getTag();
            if (holder == null) {
                holder = new ViewHolder(mView);
            }
            return holder;
        }


        class ViewHolder {
            ImageView imageView;
            TextView nameTv;
            TextView priceTv;
            TextView numTv;

            ViewHolder(View mView) {
                imageView = (ImageView) mView.findViewById(R.id.order_item_item_iv);
                nameTv = (TextView) mView.findViewById(R.id.order_item_item_name);
                priceTv = (TextView) mView.findViewById(R.id.order_item_item_price);
                numTv = (TextView) mView.findViewById(R.id.order_item_item_count);
                mView.setTag(this);
            }
        }
    }


}
