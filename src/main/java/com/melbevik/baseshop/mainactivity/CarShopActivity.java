/*
 * Shows the user's shopping cart. getData posts the user id to Contact.SHOPPING_LIST, fills
 * ShopCarAdapter with the parsed ShopBean rows, and showDa swaps between the cart list and an
 * empty-cart grid. The ticked flag on each adapter row is the shared state. Worker runnables read
 * it to total the price, or to build comma-joined id strings for delete, ADD_GUANZHU or
 * settlement, and report back to the main thread through mHandler by message code. A top-bar
 * toggle switches the bottom button between settlement and deleting ticked rows. While resumed, a
 * NOTIFY_PRICE receiver redraws the rows and recomputes the total.
 */
package com.melbevik.baseshop.mainactivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.ConfirmationOrderActivity;
import com.melbevik.baseshop.activity.MessageActivity;
import com.melbevik.baseshop.adapter.MyOrderEmptyAdapter;
import com.melbevik.baseshop.adapter.ShopCarAdapter;
import com.melbevik.baseshop.base.BaseMainActivity;
import com.melbevik.baseshop.bean.ShopBean;
import com.melbevik.baseshop.bean.ShopContainerBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.XXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for every button it wires up and as the cart list's refresh
 * listener; load-more is turned off, so only onRefresh does work.
 */
public class CarShopActivity extends BaseMainActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XXRecyclerView recyclerView;
    private XXRecyclerView emptyRecyclerView;
    private ShopCarAdapter adapter;
    private MyOrderEmptyAdapter emptyAdapter;

    private TextView jiesuanButton;
    private View likebutton;
    private TextView priceTv;
    private CheckBox quanxuanCheckBox;
    private TextView bianjiTv;
    /**
     * False means settlement mode; true means edit mode, where the bottom button deletes and
     * likebutton is shown. Only banjiOrOk flips it.
     */
    private boolean isBianJi = false;

    private NotifyBroastReceiver broastReceiver;
    /**
     * Action the inner receiver is registered for, and only while the activity is resumed.
     */
    public static final String NOTIFY_PRICE = "com.gh.carshop.notify_price";
    private View bottomContainer;

    @Override
    protected void initView() {
        super.initView();
        setBarWhileTextOrBlackground();
        setActivityLayout(R.layout.car_activity_layout);
        priceTv = (TextView) findViewById(R.id.car_layout_price);
        quanxuanCheckBox = (CheckBox) findViewById(R.id.car_layout_quanxuan);
        bianjiTv = (TextView) findViewById(R.id.base_top_bar_right_text);
        recyclerView = (XXRecyclerView) findViewById(R.id.car_layout_recyclerview);
        jiesuanButton = (TextView) findViewById(R.id.car_layout_button_jiesuan);
        likebutton = findViewById(R.id.car_layout_button_like);
        findViewById(R.id.base_top_bar_right1_iv).setOnClickListener(this);
        emptyRecyclerView = (XXRecyclerView) findViewById(R.id.car_layout_empty_recyclerview);
        bottomContainer = findViewById(R.id.car_layout_bottom_container);

        // Inflated against the grid but not attached, so addHeaderView can place it; its button
        // opens SortActivity.
        View emptyHeadView = getLayoutInflater().inflate(R.layout.car_shop_empty_head_layout, emptyRecyclerView, false);
        emptyHeadView.findViewById(R.id.car_empty_head_quguangguang).setOnClickListener(this);
        emptyRecyclerView.addHeaderView(emptyHeadView);
        // Two-column grid of MyOrderEmptyAdapter items under the header, with pull-to-refresh and
        // load-more both off.
        emptyRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        emptyRecyclerView.setLoadingMoreEnabled(false);
        emptyRecyclerView.setPullRefreshEnabled(false);
        emptyAdapter = new MyOrderEmptyAdapter();
        emptyRecyclerView.setAdapter(emptyAdapter);


        // Pulling the cart list down calls onRefresh, which reloads through getData.
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new ShopCarAdapter();
        recyclerView.setAdapter(adapter);

        bianjiTv.setOnClickListener(this);
        quanxuanCheckBox.setOnClickListener(this);
        jiesuanButton.setOnClickListener(this);
        likebutton.setOnClickListener(this);
        // The cart list is shown first and is replaced by the empty grid only when the request
        // fails or returns no rows.
        showDa(true);
        getData();
    }

    private void getData() {
        // When the user is not logged in, no request is made and the filled-cart layout stays on
        // screen with an empty adapter; a pull to refresh is ended at once.
        if (PreferenceUtil.getLoginStatue(this)) {
            String userId = PreferenceUtil.getUserId(this);
            // The user id goes in the body parameter mid; the listener below decides which of the
            // two lists stays visible.
            AndroidNetworking.post(Contact.SHOPPING_LIST)
                    .addBodyParameter("mid", userId)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Ends the pull-to-refresh spinner whatever the parse result.
                            recyclerView.refreshComplete();
                            Logg.i("TAG", "购物车列表:" + response.toString());
                            List<ShopBean> list = JsonUtil.parseCarShopping(response);
                            // An unparseable (null) list and an empty list are treated alike: both
                            // show the empty-cart grid and leave the adapter untouched.
                            if (list == null) {
                                showDa(false);
                            } else if (list.size() == 0) {
                                showDa(false);
                            } else {
                                adapter.setData(list);
                                // The fresh rows come unticked, so the total is recomputed.
                                new Thread(priceRunnable).start();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            showDa(false);
                            recyclerView.refreshComplete();
                            Logg.i("TAG", "购物车列表anError:" + anError.toString());
                        }
                    });
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * true shows the cart list, the edit toggle and the bottom bar and hides the empty grid; false
     * does the reverse, so exactly one of the two lists is visible.
     */
    private void showDa(boolean b) {
        if (b) {
            recyclerView.setVisibility(View.VISIBLE);
            bianjiTv.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            emptyRecyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            bianjiTv.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            emptyRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Inherited from BaseMainActivity and may be null; it is ticked on every resume.
        if (mainBaseCarButton != null) {
            mainBaseCarButton.setChecked(true);
        }
        // A fresh receiver is registered on each resume and unregistered in onPause, so
        // NOTIFY_PRICE reaches this screen only while it is in the foreground.
        IntentFilter intentFilter = new IntentFilter(NOTIFY_PRICE);
        broastReceiver = new NotifyBroastReceiver();
        registerReceiver(broastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (broastReceiver != null) {
            unregisterReceiver(broastReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Each view given this listener in initView is dispatched here by its id.
        switch (v.getId()) {
            case R.id.base_top_bar_right1_iv:
                Intent intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
                break;

            case R.id.car_layout_button_like:
                // Like, select-all and delete run on worker threads and report back through
                // mHandler.
                new Thread(guanzhuRunnable).start();
                break;
            case R.id.car_empty_head_quguangguang:
                Intent intent1 = new Intent(this, SortActivity.class);
                startActivity(intent1);
                break;
            case R.id.car_layout_quanxuan:
                new Thread(selecteRunnable).start();
                break;
            case R.id.base_top_bar_right_text:
                banjiOrOk();
                break;
            case R.id.car_layout_button_jiesuan:
                // The same button deletes in edit mode and starts settlement otherwise.
                if (isBianJi) {
                    new Thread(deleteRunnable).start();
                } else {
                    settlement();
                }
                break;
        }
    }

    /**
     * Written by settlement's worker thread and read by mHandler message 4 when it opens
     * ConfirmationOrderActivity.
     */
    private List<ShopBean> mList;
    private int numCount;
    private String parms = "";

    /**
     * 结算
     */
    private void settlement() {
        List<ShopBean> data = adapter.getData();
        // Only a null list gives the toast at once; an empty or fully unticked list is caught on
        // the worker thread and reported as message 5.
        if (data == null) {
            Toast.makeText(this, getString(R.string.weixuanzeshangpin), Toast.LENGTH_SHORT).show();
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    List<ShopBean> dataList = adapter.getData();
                    if (dataList != null) {
                        mList = new ArrayList<>();
                        // All three fields are reset on each run so totals from an earlier
                        // settlement do not carry over.
                        parms = "";
                        numCount = 0;
                        for (int i = 0; i < dataList.size(); i++) {
                            ShopBean shopBean = dataList.get(i);
                            if (shopBean.isSelecte()) {
                                // numCount sums quantities, not rows: two ticked rows with num 2
                                // and 3 give 5, and parms "a,b," is trimmed to "a,b".
                                numCount += shopBean.getNum();
                                parms += shopBean.getId() + ",";
                                mList.add(shopBean);
                            }
                        }
                        // The trailing comma is cut only when at least one id was appended, so
                        // with nothing ticked parms stays empty.
                        if (!"".equals(parms)) {
                            parms = parms.substring(0, parms.length() - 1);
                        }
                        if (mList.size() == 0) {
                            mHandler.sendEmptyMessage(5);
                        } else {
                            mHandler.sendEmptyMessage(4);
                        }
                    }
                }
            }.start();

        }
    }

    /**
     * 编辑或完成的切换
     */
    private void banjiOrOk() {
        // Entering edit mode relabels the toggle and the bottom button, recolours it and shows
        // likebutton; leaving reverses each change. The flag flips last, so the branch reads the
        // old mode.
        if (!isBianJi) {
            bianjiTv.setText(getString(R.string.wancheng));
            jiesuanButton.setText(getString(R.string.shanchu));
            likebutton.setVisibility(View.VISIBLE);
            jiesuanButton.setBackgroundColor(ContextCompat.getColor(this, R.color.shop_car_delete_bg_color));
        } else {
            likebutton.setVisibility(View.GONE);
            bianjiTv.setText(getString(R.string.bianji));
            jiesuanButton.setText(getString(R.string.jiesuan));
            jiesuanButton.setBackgroundColor(ContextCompat.getColor(this, R.color.change_password_button_color));
        }
        isBianJi = !isBianJi;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 carries the total and the all-ticked flag from priceRunnable, 2 redraws the
            // rows, 3 and 5 show the same nothing-ticked toast (from delete or like, and from
            // settlement), and 4 opens order confirmation.
            switch (msg.what) {
                case 1:
                    Bundle date = msg.getData();
                    double price = date.getDouble("price");
                    boolean is_all_selecter = date.getBoolean("is_all_selecter", false);
                    // The checkbox follows the rows: it is ticked only when every row is ticked.
                    // The price is shown as the plain double string.
                    quanxuanCheckBox.setChecked(is_all_selecter);
                    priceTv.setText(String.valueOf(price));
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(CarShopActivity.this, getString(R.string.qingxuanzeshangpin), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    ShopContainerBean shopContainerBean = new ShopContainerBean();
                    shopContainerBean.setList(mList);
                    Intent intent1 = new Intent(CarShopActivity.this, ConfirmationOrderActivity.class);
                    // Passes the text currently shown in priceTv, so the next screen gets the
                    // displayed total as a CharSequence rather than a recomputed number.
                    intent1.putExtra("price", priceTv.getText());
                    intent1.putExtra("num", numCount);
                    intent1.putExtra("parms", parms);
                    intent1.putExtra("data", shopContainerBean);
                    startActivity(intent1);
                    break;
                case 5:
                    Toast.makeText(CarShopActivity.this, getString(R.string.qingxuanzeshangpin), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };


    /**
     * Joins the ids of ticked rows with commas and posts them as ids to SHOPPING_DELETE. On a
     * success code the list is reloaded; a failed code is only logged.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                List<ShopBean> datas = adapter.getData();
                if (datas != null) {
                    boolean isSelect = false;
                    String param = "";
                    for (int i = 0; i < datas.size(); i++) {
                        ShopBean shopBean = datas.get(i);
                        if (shopBean.isSelecte()) {
                            param += shopBean.getId() + ",";
                            isSelect = true;
                        }
                    }
                    if (!isSelect) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        // isSelect ensures param holds at least one id followed by a comma, so
                        // dropping the last character removes that comma: "a,b," becomes "a,b".
                        String substring = param.substring(0, param.length() - 1);
                        AndroidNetworking.post(Contact.SHOPPING_DELETE)
                                .addBodyParameter("ids", substring)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logg.i("TAG", "删除购物车商品:" + response.toString());
                                        if (JsonUtil.parseCodeJson(response)) {
                                            getData();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Logg.i("TAG", "删除购物车商品anError:" + anError.toString());
                                        Toast.makeText(CarShopActivity.this, getString(R.string.shanchushibai), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }
    };

    /**
     * Same pattern as deleteRunnable, but it collects getGoodId instead of the row id and sends
     * the user id as id and the joined ids as gid to ADD_GUANZHU.
     */
    private Runnable guanzhuRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                List<ShopBean> datas = adapter.getData();
                if (datas != null) {
                    boolean isSelect = false;
                    String param = "";
                    for (int i = 0; i < datas.size(); i++) {
                        ShopBean shopBean = datas.get(i);
                        if (shopBean.isSelecte()) {
                            param += shopBean.getGoodId() + ",";
                            isSelect = true;
                        }
                    }
                    if (!isSelect) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        // As in deleteRunnable, param here always ends with the comma that is cut.
                        String substring = param.substring(0, param.length() - 1);
                        AndroidNetworking.post(Contact.ADD_GUANZHU)
                                .addBodyParameter("id", PreferenceUtil.getUserId(getApplicationContext()))
                                .addBodyParameter("gid", substring)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logg.i("TAG", "关注购物车商品:" + response.toString());
                                        if (JsonUtil.parseCodeJson(response)) {
                                            Toast.makeText(CarShopActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                            // Setting the flag to true first makes banjiOrOk
                                            // always leave edit mode, whatever mode was showing.
                                            isBianJi = true;
                                            banjiOrOk();
                                        } else {
                                            Toast.makeText(CarShopActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Logg.i("TAG", "关注购物车商品:" + anError.toString());
                                        Toast.makeText(CarShopActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }
    };


    /**
     * Copies the checkbox's state, already toggled by the click, to every row. It then recomputes
     * the total on another thread and asks the handler to redraw the rows.
     */
    private Runnable selecteRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                List<ShopBean> datas = adapter.getData();
                if (datas != null) {
                    boolean checked = quanxuanCheckBox.isChecked();
                    for (int i = 0; i < datas.size(); i++) {
                        ShopBean shopBean = datas.get(i);
                        shopBean.setSelecte(checked);
                    }
                    new Thread(priceRunnable).start();
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * 计算宝贝的价格
     */
    private Runnable priceRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                List<ShopBean> datas = adapter.getData();
                if (datas != null) {
                    // The total is the sum of num times getPrive over ticked rows, so 2 × 10.5
                    // plus 1 × 3 gives 24.0. The all-ticked flag turns false at the first unticked
                    // row, so an empty list reports 0 with the flag still true.
                    double price = 0;
                    boolean is_all_selecter = true;
                    for (int i = 0; i < datas.size(); i++) {
                        ShopBean shopBean = datas.get(i);
                        if (shopBean.isSelecte()) {
                            price += shopBean.getNum() * shopBean.getPrive();
                        } else {
                            is_all_selecter = false;
                        }
                    }
                    // The result is packed into a Bundle and sent as message 1, because views may
                    // only be updated on the main thread that mHandler runs on.
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putDouble("price", price);
                    bundle.putBoolean("is_all_selecter", is_all_selecter);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        }
    };


    /**
     * The instance is created and registered in onResume and unregistered in onPause.
     */
    class NotifyBroastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent under NOTIFY_PRICE by the row controls of ShopCarAdapter. The rows are redrawn and the
            // total is recomputed.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new Thread(priceRunnable).start();
        }
    }

    /**
     * A pull-down reloads the whole list from the server, which replaces the rows and recomputes
     * the total.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Load-more is turned off in initView, so this is left empty.
     */
    @Override
    public void onLoadMore() {

    }
}
