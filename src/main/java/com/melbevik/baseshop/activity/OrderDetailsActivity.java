/*
 * Shows one order, passed in the launching Intent under "data", and lets the user act on it.
 * initView reads the OrderBean into orderBean and builds a ListView with a header (status,
 * delivery, address), a footer (totals plus a nested list of time strings) and the item adapter.
 * It then calls setData to fill both views and choose which action buttons to show from the
 * order's refund type and status. getData fills the main list with the order's items. onBaseClick
 * sends each button either to another screen carrying the order or to a confirm dialog that posts
 * to the server and broadcasts MyOrderFragment.ORDER_ACTION when a response arrives.
 */
package com.melbevik.baseshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.AssessOrderItemAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.mainactivity.Contont;

import org.json.JSONObject;
import com.melbevik.baseshop.fragment.MyOrderFragment;

/**
 * 订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity {
    /**
     * Adapter for the footer's nested list, where each row is one string from
     * OrderBean.getTimes().
     */
    class TimeAdapter extends MyBaseAdapter<String> {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a fresh row with no parent and puts
            // the item text in its single TextView.
            View view = getLayoutInflater().inflate(R.layout.layout_item_order_details_foot, null);
            TextView textView = (TextView) view.findViewById(R.id.id_item_order_details_item_textview);
            String item = getItem(position);
            textView.setText(item);
            return view;
        }
    }

    /**
     * Item list adapter; created in initView and filled in getData, so getData depends on initView
     * having run first.
     */
    private AssessOrderItemAdapter adapter;
    /**
     * Order being shown, read once in initView; it is null when the Intent carried no "data"
     * extra, and both setData and onBaseClick check for that.
     */
    private OrderBean orderBean;
    /**
     * Backs the footer's nested list; setData fills it from the order's times.
     */
    private TimeAdapter timeAdapter;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_order_details_content);
    }

    @Override
    protected void initView() {
        setTopBarTitle("订单详情");
        // The cast assumes the "data" extra is an OrderBean; a missing extra gives null, which
        // setData handles by finishing the activity.
        orderBean = (OrderBean) getIntent().getSerializableExtra("data");
        ListView listView = (ListView) findViewById(R.id.id_order_details_listview);
        View headView = getLayoutInflater().inflate(R.layout.activity_layout_order_details_head, null);
        View footView = getLayoutInflater().inflate(R.layout.activity_layout_order_details_foot, null);
        // The header and footer are added before setAdapter, so they scroll together with the
        // order items as one list.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        adapter = new AssessOrderItemAdapter();
        listView.setAdapter(adapter);
        // The address row has no click handling on this screen, so its arrow is hidden.
        headView.findViewById(R.id.id_confirmation_address_right_arrow).setVisibility(View.GONE);
        ListView footListView = (ListView) footView.findViewById(R.id.id_order_details_foot_listivew);
        timeAdapter = new TimeAdapter();
        footListView.setAdapter(timeAdapter);
        // Runs after both adapters exist, because setData hands the times to timeAdapter.
        setData(headView, footView);
    }

    /**
     * Fills the header and footer from orderBean, attaches click handling to every action button,
     * and makes visible only the buttons that suit the order. It only ever sets buttons to
     * VISIBLE, never GONE, so any button not chosen here keeps the visibility it has in the
     * layout.
     */
    private void setData(View headView, View footView) {
        if (orderBean == null) {
            // With no order there is nothing to show, so the screen closes instead of filling
            // views.
            finish();
        } else {
            timeAdapter.setData(orderBean.getTimes());
            TextView statueNameTv = (TextView) headView.findViewById(R.id.id_order_details_status_name);
            TextView orderPriceTv = (TextView) headView.findViewById(R.id.id_order_details_price);
            TextView expressNameTv = (TextView) headView.findViewById(R.id.id_order_details_express_name);
            TextView expressNumberTv = (TextView) headView.findViewById(R.id.id_order_details_express_number);
            View expressContainer = headView.findViewById(R.id.id_order_details_express_container);
            TextView addressNameTv = (TextView) headView.findViewById(R.id.id_confirmation_name);
            TextView mobileNameTv = (TextView) headView.findViewById(R.id.id_confirmation_mobile);

            TextView addressDetailsTv = (TextView) headView.findViewById(R.id.id_confirmation_address);

            TextView shopCountTv = (TextView) footView.findViewById(R.id.id_order_details_count);
            TextView shopPriceTv = (TextView) footView.findViewById(R.id.id_order_details_count_price);
            TextView shopSmallPriceTv = (TextView) footView.findViewById(R.id.id_order_details_shop_count_price);
            TextView expressPriceTv = (TextView) footView.findViewById(R.id.id_order_details_express_count_price);
            TextView priceTv = (TextView) footView.findViewById(R.id.id_order_details_price);

            // These buttons are looked up on the activity's own content, not on headView or
            // footView.
            View pingjiashaidan = findViewById(R.id.my_order_item_button_pingjiashaidan);
            View zaicigoumai = findViewById(R.id.my_order_item_button_zaicigoumai);
            View quxiaodingdan = findViewById(R.id.my_order_item_button_quxiaodingdan);
            View zhifudingdan = findViewById(R.id.my_order_item_button_zhifudingdan);
            View shanchudingdan = findViewById(R.id.my_order_item_button_shanchudingdan);
            View pingjia = findViewById(R.id.my_order_item_button_pingjia);
            View chakanwuliu = findViewById(R.id.my_order_item_button_chakanwuliu);
            View zhuijiapingjia = findViewById(R.id.my_order_item_button_zhuijiapingjia);
            View querenshouhuo = findViewById(R.id.my_order_item_button_querenshouhuo);
            View chakanshenqingtuikuanjindu = findViewById(R.id.my_order_item_button_chakanshenqingtuikuanjindu);
            View quxiaoshenqing = findViewById(R.id.my_order_item_button_quxiaoshenqing);
            // Every button gets the same listener; onBaseClick tells them apart by view id.
            chakanshenqingtuikuanjindu.setOnClickListener(this);
            quxiaoshenqing.setOnClickListener(this);
            pingjiashaidan.setOnClickListener(this);
            zaicigoumai.setOnClickListener(this);
            quxiaodingdan.setOnClickListener(this);
            zhifudingdan.setOnClickListener(this);
            shanchudingdan.setOnClickListener(this);
            pingjia.setOnClickListener(this);
            chakanwuliu.setOnClickListener(this);
            zhuijiapingjia.setOnClickListener(this);
            querenshouhuo.setOnClickListener(this);
            orderPriceTv.setText("订单金额" + orderBean.getPrice());
            expressNameTv.setText("快递公司:" + orderBean.getExpresscom());
            expressNumberTv.setText("快递单号:" + orderBean.getExpresssn());


            addressNameTv.setText("收货人:" + orderBean.getAddressName());
            mobileNameTv.setText(orderBean.getAddressMobile());
            addressDetailsTv.setText(orderBean.getAddressDetails());


            // Empty-string concatenation turns the numbers into text; setText with a bare int
            // would be treated as a resource id.
            shopCountTv.setText(orderBean.getNumCount() + "");
            shopPriceTv.setText(orderBean.getPrice() + "");
            // The subtotal field shows the same value as the product price field.
            shopSmallPriceTv.setText(orderBean.getPrice() + "");
            expressPriceTv.setText(orderBean.getDispatchprice() + "");
            // The total is worked out here rather than read from the server, e.g. a price of 99
            // plus a delivery price of 10 shows 109.
            priceTv.setText((orderBean.getPrice() + orderBean.getDispatchprice()) + "");
            // An rtype of -1 means the order follows the normal status flow; any other value takes
            // the refund branch below.
            if (orderBean.getRtype() == -1) {
                // A status that matches none of the cases leaves the status text and buttons as
                // they are in the layout.
                switch (orderBean.getStatus()) {
                    case Contont.ORDER_DAIFUKUAN:
                        statueNameTv.setText("等待付款");
                        // For the two statuses before shipping, the courier block is hidden
                        // because no courier details are shown yet.
                        expressContainer.setVisibility(View.GONE);
                        quxiaodingdan.setVisibility(View.VISIBLE);
                        zhifudingdan.setVisibility(View.VISIBLE);
                        break;
                    case Contont.ORDER_DAIFAHUO:
                        statueNameTv.setText("买家已付款");
                        expressContainer.setVisibility(View.GONE);
                        break;
                    case Contont.ORDER_DAISHOUHUO:
                        statueNameTv.setText("卖家已发货");
                        querenshouhuo.setVisibility(View.VISIBLE);
                        chakanwuliu.setVisibility(View.VISIBLE);
                        break;
                    case Contont.ORDER_YIWANCHENG:
                        statueNameTv.setText("交易完成");
                        shanchudingdan.setVisibility(View.VISIBLE);
                        chakanwuliu.setVisibility(View.VISIBLE);
                        // isComment picks between the first-review and follow-up-review buttons; a
                        // value other than 0 or 1 shows neither.
                        if (orderBean.getIsComment() == 0) {
                            pingjia.setVisibility(View.VISIBLE);
                        } else if (orderBean.getIsComment() == 1) {
                            zhuijiapingjia.setVisibility(View.VISIBLE);
                        }
                        break;

                }
            } else {
                // Example: rtype 0 shows the refund text and rtype 1 the refund-and-return text,
                // while any other non -1 value such as 2 leaves back empty and the status label
                // blank. In all three cases both refund buttons are shown.
                String back = "";
                if (orderBean.getRtype() == 0) {
                    back = "(申请退款中)";
                } else if (orderBean.getRtype() == 1) {
                    back = "(申请退款退货中)";
                }
                statueNameTv.setText(back);
                chakanshenqingtuikuanjindu.setVisibility(View.VISIBLE);
                quxiaoshenqing.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onBaseClick(View v) {
        // Clicks are ignored while there is no order, which also covers a click arriving after
        // setData has called finish().
        if (orderBean != null) {
            switch (v.getId()) {
                case R.id.my_order_item_button_quxiaoshenqing:
                    cancelBackOrder(orderBean);
                    break;
                case R.id.my_order_item_button_chakanshenqingtuikuanjindu:
                    // Opens the refund progress screen with the whole order as the "data" extra.
                    Intent intent1 = new Intent(this, com.melbevik.baseshop.activity.BackShopDetailsActivity.class);
                    intent1.putExtra("data", orderBean);
                    startActivity(intent1);
                    break;
                case R.id.my_order_item_button_quxiaodingdan:
                    cancelOrder(orderBean);
                    break;
                case R.id.my_order_item_button_zhifudingdan:
                    // The payment screen gets only the id, the price (without the delivery price)
                    // and the order number, not the whole bean.
                    Intent intent = new Intent(this, com.melbevik.baseshop.activity.MoneyActivity.class);
                    intent.putExtra("order_id", orderBean.getId());
                    intent.putExtra("order_price", orderBean.getPrice());
                    intent.putExtra("order_num", orderBean.getOrdersn());
                    startActivity(intent);
                    break;
                case R.id.my_order_item_button_shanchudingdan:
                    deleteOrder(orderBean);
                    break;
                case R.id.my_order_item_button_pingjia:
                    // Both review buttons open WriteAssessActivity with the order; only the
                    // follow-up button adds is_add set to true.
                    Intent intent4 = new Intent(this, com.melbevik.baseshop.activity.WriteAssessActivity.class);
                    intent4.putExtra("data", orderBean);
                    startActivity(intent4);
                    break;
                case R.id.my_order_item_button_querenshouhuo:
                    confimation(orderBean);
                    break;
                case R.id.my_order_item_button_zhuijiapingjia:
                    Intent intent2 = new Intent(this, com.melbevik.baseshop.activity.WriteAssessActivity.class);
                    intent2.putExtra("data", orderBean);
                    intent2.putExtra("is_add", true);
                    startActivity(intent2);
                    break;
                case R.id.my_order_item_button_chakanwuliu:
                    Intent intent3 = new Intent(this, com.melbevik.baseshop.activity.ExpressDetailsActivity.class);
                    intent3.putExtra("data", orderBean);
                    startActivity(intent3);
                    break;

            }
        }
    }

    @Override
    protected void getData() {
        // Reads the same "data" extra again rather than using orderBean; with no extra the item
        // list stays empty.
        OrderBean bean = (OrderBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            adapter.setData(bean.getItemList());
        }
    }

    /**
     * Asks for confirmation, then posts the refund id (rid) and order id (oid) to cancel the
     * refund request.
     */
    private void cancelBackOrder(final OrderBean bean) {
        new AlertDialog.Builder(this).setMessage("是否取消申请退款?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AndroidNetworking.post(Contact.BACK_SHOP_CANCEL).
                        addBodyParameter("rid", bean.getBackId()).
                        addBodyParameter("oid", bean.getId()).
                        build().
                        getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.i("取消退款:" + response.toString());
                                // The broadcast goes out for any response, before the code check,
                                // so listeners are told even when the server reports failure.
                                sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                                // Only a successful code closes this screen; a failure shows a
                                // toast and leaves the screen open.
                                if (JsonUtil.parseCodeJson(response)) {
                                    Toast.makeText(OrderDetailsActivity.this, "取消退款成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(OrderDetailsActivity.this, "取消退款失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                Logg.i("取消退款anError:" + anError.toString());
                                // A network error is reported the same way as a failed server
                                // code.
                                Toast.makeText(OrderDetailsActivity.this, "取消退款失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Asks for confirmation, then posts the order id to cancel the order. The screen stays open
     * and its views are not refreshed afterwards.
     */
    private void cancelOrder(final OrderBean bean) {
        new AlertDialog.Builder(this).setMessage("是否取消订单?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AndroidNetworking.post(Contact.ORDER_CANCEL).
                        addBodyParameter("oid", bean.getId()).
                        build().
                        getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.i("取消订单:" + response.toString());
                                // Any response, whatever its code, triggers the order-list
                                // broadcast; no toast is shown.
                                sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network error is only logged, so the user sees no feedback.
                                Logg.i("取消订单anError:" + anError.toString());
                            }
                        });
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Asks for confirmation, then posts the order id to delete the order, handling the response
     * like cancelOrder: broadcast on any response, log only on error.
     */
    private void deleteOrder(final OrderBean bean) {
        new AlertDialog.Builder(this).setMessage("是否删除订单?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AndroidNetworking.post(Contact.ORDER_DELETE).
                        addBodyParameter("oid", bean.getId()).
                        build().
                        getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.i("删除订单:" + response.toString());
                                sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                            }

                            @Override
                            public void onError(ANError anError) {
                                Logg.i("删除订单anError:" + anError.toString());
                            }
                        });
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Asks the user to confirm that the goods have arrived, then posts a status change for this
     * order.
     */
    private void confimation(final OrderBean bean) {
        new AlertDialog.Builder(this).setMessage("请确认已经收到货物后再点击确定按钮").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The request carries the stored user id as mid, the order id as oid, and the
                // fixed status value "3".
                AndroidNetworking.post(Contact.CHANGE_ORDER_STATUE).
                        addBodyParameter("mid", PreferenceUtil.getUserId(getApplicationContext())).
                        addBodyParameter("oid", bean.getId()).
                        addBodyParameter("status", "3").
                        build().
                        getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.i("确认收货:" + response.toString());
                                // As with cancel and delete, the broadcast is sent without
                                // checking the response code, and this screen is neither closed
                                // nor refreshed.
                                sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                            }

                            @Override
                            public void onError(ANError anError) {
                                Logg.i("确认收货anError:" + anError.toString());
                                // Unlike cancel and delete, a network error here shows a toast
                                // from a string resource as well as being logged.
                                Toast.makeText(OrderDetailsActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }).setNegativeButton("取消", null).create().show();
    }
}
