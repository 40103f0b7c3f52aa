/*
 * Shows one tab of the signed-in user's order list, with the order status filter picked by the
 * "type" argument. getData builds the request URL and sends it. The response callback ends the
 * pull-to-refresh and parses the JSON array on a new thread into the shared orderBeans field. It
 * then signals mHanlder, which hands that list to the order adapter. Pull-to-refresh on either
 * list, or a broadcast with ORDER_ACTION, repeats the fetch. Tapping an order opens a detail
 * screen with the order as an extra.
 */
package com.melbevik.baseshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.OrderDetailsActivity;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.MyOrderAdapter;
import com.melbevik.baseshop.adapter.MyOrderEmptyAdapter;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.bean.ShopBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.XXRecyclerView;
import com.melbevik.baseshop.mainactivity.Contont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 类描述：我的订单
 */

public class MyOrderFragment extends Fragment implements XRecyclerView.LoadingListener, BaseRecyclerAdapter.OnItemClickListener {
    private XXRecyclerView mRecyclerview, emptyRecyclerView;
    /**
     * Tab index 0 to 4, read from the "type" argument; it stays 0 when there are no arguments or
     * the key is missing.
     */
    private int type = 0;
    private MyOrderAdapter dataAdapter;
    private MyOrderEmptyAdapter emptyAdapter;
    private View emptyHeadView;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment. It ignores the message code and just pushes the latest orderBeans into the
     * adapter.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dataAdapter != null) {
                dataAdapter.setData(orderBeans);
            }
        }
    };
    /**
     * Written by the parsing thread in getData and read by mHanlder, so the adapter only gets it
     * after the message is handled.
     */
    private List<OrderBean> orderBeans;
    private ReferchBoradcastReceiver receiver;
    /**
     * Any sender broadcasting this action makes each fragment instance that has registered its
     * receiver fetch its tab again.
     */
    public static final String ORDER_ACTION = "com.gh.order_fragment_refresh";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent, so a bundle without "type" shows the first
            // tab.
            type = arguments.getInt("type");
        }
        View inflate = inflater.inflate(R.layout.my_order_fragment_layout, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        mRecyclerview = (XXRecyclerView) inflate.findViewById(R.id.my_order_fragment_recyclerview);
        emptyRecyclerView = (XXRecyclerView) inflate.findViewById(R.id.my_order_fragment_empty_recyclerview);
        dataAdapter = new MyOrderAdapter();
        mRecyclerview.setLoadingListener(this);
        // Orders come in one request per refresh, so the load-more footer is turned off and
        // onLoadMore stays empty.
        mRecyclerview.setLoadingMoreEnabled(false);
        mRecyclerview.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(this);

        emptyAdapter = new MyOrderEmptyAdapter();
        emptyRecyclerView.setAdapter(emptyAdapter);
        // Second list, two columns, used for empty-state content with its own header; its
        // pull-to-refresh also reloads orders.
        emptyRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        emptyRecyclerView.setLoadingMoreEnabled(false);
        emptyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The main list is passed only to supply layout parameters (attachToRoot is false); the
        // view is then added as the header of the empty list.
        emptyHeadView = LayoutInflater.from(getContext()).inflate(R.layout.my_order_empty_headview, mRecyclerview, false);
        emptyRecyclerView.addHeaderView(emptyHeadView);

        getData();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The clicked OrderBean is put into the intent under "data", so it must be storable as an
        // intent extra.
        OrderBean item = dataAdapter.getItem(position);
        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
        intent.putExtra("data", item);
        startActivity(intent);
    }

    private void getData() {
        String userId = PreferenceUtil.getUserId(getContext());
        // For example, with type 2 the URL becomes ORDER_LIST + "&id=" + userId + "&status=" + the
        // value of Contont.ORDER_DAIFAHUO. A type outside 0 to 4 matches no case and sends no
        // status parameter.
        String url = Contact.ORDER_LIST.concat("&id=").concat(userId);
        // map the tab index to the server's order status code
        switch (type) {
            case 0:
                url = url.concat("&status=").concat(String.valueOf(Contont.ORDER_QUANBU));
                break;
            case 1:
                url = url.concat("&status=").concat(String.valueOf(Contont.ORDER_DAIFUKUAN));
                break;
            case 2:
                url = url.concat("&status=").concat(String.valueOf(Contont.ORDER_DAIFAHUO));
                break;
            case 3:
                url = url.concat("&status=").concat(String.valueOf(Contont.ORDER_DAISHOUHUO));
                break;
            case 4:
                url = url.concat("&status=").concat(String.valueOf(Contont.ORDER_YIWANCHENG));
                break;
        }
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(final JSONArray response) {
                Logg.i("TAG", "我的订单:" + response.toString());
                // The spinner is stopped before parsing, so it ends even while the list is still
                // being built off the main thread.
                mRecyclerview.refreshComplete();
                // Parsing runs on a fresh thread, and the result reaches the adapter only through
                // the Handler message.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        orderBeans = JsonUtil.parseOrderList(response);
                        mHanlder.sendEmptyMessage(1);
                    }
                }.start();
            }

            @Override
            public void onError(ANError anError) {
                // On failure only the spinner stops; the adapter keeps whatever data it already
                // had.
                mRecyclerview.refreshComplete();
                Logg.i("TAG", "我的订单anError:" + anError.toString());
            }
        });
    }

    private void initEmptyHeadView() {
        ImageView headViewIv = (ImageView) emptyHeadView.findViewById(R.id.my_order_head_empty_iv);
        TextView headViewTv = (TextView) emptyHeadView.findViewById(R.id.my_order_head_empty_text);
        // tabs is indexed by type, so type must be within the length of my_order_tab_text.
        String[] tabs = getResources().getStringArray(R.array.my_order_tab_text);
        // Fallback image when type matches none of the cases.
        int ivId = R.mipmap.quanbudingdan_big;
        String tvContent = tabs[type];

        switch (type) {
            case 0:
                ivId = R.mipmap.quanbudingdan_big;
                break;
            case 1:
                ivId = R.mipmap.daifukuan_big;
                break;
            case 2:
                ivId = R.mipmap.daifahuo_big;
                break;
            case 3:
                ivId = R.mipmap.daifahuo_big;
                break;
            case 4:
                ivId = R.mipmap.daipingjia_big;
                break;
        }
        headViewIv.setImageResource(ivId);
        // The message is the ninhaimeiyou string, then the tab's text, then the dingdan string.
        headViewTv.setText(getString(R.string.ninhaimeiyou) + tvContent + getString(R.string.dingdan));
    }

    /**
     * Shows the order list, hides the empty list and stops any refresh running on the empty list.
     */
    private void setDataAdapter() {
        mRecyclerview.setVisibility(View.VISIBLE);
        emptyRecyclerView.setVisibility(View.GONE);
        emptyRecyclerView.refreshComplete();
    }

    /**
     * Does the reverse of setDataAdapter and refills the empty grid before stopping the main
     * list's refresh.
     */
    private void setEmptyAdapter() {
        mRecyclerview.setVisibility(View.GONE);
        emptyRecyclerView.setVisibility(View.VISIBLE);
        addGuangGaojia();
        mRecyclerview.refreshComplete();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
    }

    // fills the empty-state grid with 20 blank placeholder items
    private void addGuangGaojia() {
        List<ShopBean> list = new ArrayList<>();
        // Each entry is a default ShopBean, so the grid gets 20 cells with no data set.
        for (int i = 0; i < 20; i++) {
            ShopBean shopBean = new ShopBean();
            list.add(shopBean);
        }
        emptyAdapter.setData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver, registered on the first resume and kept while other screens cover this one.
        if (receiver == null) {
            receiver = new ReferchBoradcastReceiver();
            IntentFilter intentFilter = new IntentFilter(ORDER_ACTION);
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when the fragment is destroyed.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    /**
     * Any intent matching ORDER_ACTION triggers a full reload of this tab.
     */
    class ReferchBoradcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    }
}
