/*
 * Shows the user's orders as tabs, one MyOrderFragment per string in R.array.my_order_tab_text,
 * each given its tab index as the "type" argument, and opens on the tab passed in the
 * ACTIVITY_DATA_ACTION extra. Only while resumed, it listens on a LocalBroadcastManager channel
 * for an order plus an int status, and for the cancel, delete and confirm-receipt statuses it asks
 * for confirmation and posts the matching request. After each of those requests answers, it sends
 * MyOrderFragment.ORDER_ACTION through Context.sendBroadcast.
 */
package com.melbevik.baseshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MyOrderFragmentAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.fragment.MyOrderFragment;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.mainactivity.Contont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Senders must use LocalBroadcastManager with this action, an int "status" extra and a
     * Serializable OrderBean under "data"; a global broadcast never reaches the receiver.
     */
    public final static String ORDER_ACTION_MESSAGE = "com.gh.order_aciont_message";
    private TabLayout mTablayout;
    private ViewPager mVp;
    /**
     * Initial tab; MoneyActivity passes 0 here after a successful payment.
     */
    private int index = 0;
    /**
     * Replaced by a new receiver on every onResume and unregistered in onPause, so exactly one
     * registration is active while the screen is in the foreground.
     */
    private OrderBroadcastRecevier recevier;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.my_order_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.user_myorder);
        mTablayout = (TabLayout) findViewById(R.id.my_order_layout_tablayout);
        mVp = (ViewPager) findViewById(R.id.my_order_layout_viewpager);
        index = getIntent().getIntExtra(Contont.ACTIVITY_DATA_ACTION, 0);
        initMyView();
    }

    private void initMyView() {
        mTablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.main_tab_selecter_color));
        mTablayout.setTabTextColors(ContextCompat.getColor(this, R.color.main_tab_normal_color), ContextCompat.getColor(this, R.color.main_tab_selecter_color));
        String[] tabTexts = getResources().getStringArray(R.array.my_order_tab_text);
        List<Fragment> fragments = new ArrayList<>();
        // The number of tabs comes from the string array, and fragment i receives "type" = i, so
        // the tab order and the fragment types stay in step.
        for (int i = 0; i < tabTexts.length; i++) {
            MyOrderFragment fragment = new MyOrderFragment();
            Bundle bundl = new Bundle();
            bundl.putInt("type", i);
            fragment.setArguments(bundl);
            fragments.add(fragment);
        }
        MyOrderFragmentAdapter adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), fragments, tabTexts);
        mVp.setAdapter(adapter);
        // setupWithViewPager takes its tab titles from the adapter, so it must come after
        // setAdapter.
        mTablayout.setupWithViewPager(mVp);
        mVp.setCurrentItem(index);
        // Keeps up to five pages on each side of the current one alive, so with up to six tabs no
        // fragment is destroyed when switching tabs.
        mVp.setOffscreenPageLimit(5);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(ORDER_ACTION_MESSAGE);
        recevier = new OrderBroadcastRecevier();
        // Registration in onResume and removal in onPause mean broadcasts sent while this activity
        // is paused are not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(recevier, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recevier != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(recevier);
        }
    }

    class OrderBroadcastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status defaults to -1 and a missing or null "data" skips the switch; an
            // unknown status is ignored as well.
            int status = intent.getIntExtra("status", -1);
            OrderBean bean = (OrderBean) intent.getSerializableExtra("data");
            if (bean != null) {
                switch (status) {
                    case Contont.CANCEL_ORDER:
                        cancelOrder(bean);//取消订单
                        break;
                    case Contont.DELETE_ORDER:
                        deleteOrder(bean);//删除订单
                        break;
                    case Contont.CONFIMATION_ORDER:
                        confimation(bean);//确认收货
                        break;
                }
            }
        }
    }

    //确认收货
    private void confimation(OrderBean bean) {
        new AlertDialog.Builder(this)
                .setMessage("请确认已经收到货物后再点击确定按钮")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sends the user id, the order id and status "3" for confirmed receipt;
                        // the reply's content is logged but not checked before the broadcast
                        // below.
                        AndroidNetworking.post(Contact.CHANGE_ORDER_STATUE)
                                .addBodyParameter("mid", PreferenceUtil.getUserId(getApplicationContext()))//用户id
                                .addBodyParameter("oid", bean.getId())//订单id
                                .addBodyParameter("status", "3")//确认收货
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logg.i("确认收货:" + response.toString());
                                        sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Logg.i("确认收货anError:" + anError.toString());
                                        // Only this request shows a toast on error; the delete and
                                        // cancel requests just log their errors.
                                        Toast.makeText(MyOrderActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).setNegativeButton("取消", null).create().show();

    }

    //删除订单
    private void deleteOrder(OrderBean bean) {
        new AlertDialog.Builder(this)
                .setMessage("是否删除订单?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the order id is sent, with no user id; any response, whatever its
                        // content, triggers the refresh broadcast.
                        AndroidNetworking.post(Contact.ORDER_DELETE)
                                .addBodyParameter("oid", bean.getId())//订单id
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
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

    //取消订单
    private void cancelOrder(OrderBean bean) {
        new AlertDialog.Builder(this)
                .setMessage("是否取消订单?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the order id is sent; as with delete, the broadcast follows any
                        // response and an error is only logged.
                        AndroidNetworking.post(Contact.ORDER_CANCEL)
                                .addBodyParameter("oid", bean.getId())//订单id
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logg.i("取消订单:" + response.toString());
                                        sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Logg.i("取消订单anError:" + anError.toString());
                                    }
                                });
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
