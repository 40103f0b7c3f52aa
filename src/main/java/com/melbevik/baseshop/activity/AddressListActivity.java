/*
 * Shows the logged-in user's addresses in a pull-to-refresh list. When opened with "is_select", it
 * returns the tapped address to the caller. getData posts the user id and passes the parsed list
 * to the adapter. It runs on every resume, every pull refresh and every broadcast that carries
 * is_success true. The receiver is registered in onResume and unregistered in onPause, so
 * broadcasts are handled only while the screen is in front.
 */
package com.melbevik.baseshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.AddressListAdapter;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.AddressBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.util.List;

import org.json.JSONArray;

public class AddressListActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener
        , XRecyclerView.LoadingListener {
    //广播的action
    public static final String ADDRESS_LIST_ACTION = "com.gh.address_list_action";
    private AddressListAdapter adapter;
    private XRecyclerView mRecyclerView;
    private AddressBroadcastReceiver receiver;
    /**
     * Taken from the "is_select" extra. When true, tapping a row returns that address instead of
     * doing nothing.
     */
    private boolean isSelect;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.address_list_layout);
    }

    @Override
    protected void initView() {
        isSelect = getIntent().getBooleanExtra("is_select", false);
        setTopBarTitle(R.string.guanlidizhi);
        // The top-bar plus icon opens AddressEditActivity with no extras, which puts that screen
        // in add mode.
        setRightImage1(R.mipmap.add_icon);
        mRecyclerView = findViewById(R.id.address_list_recyclerview);
        initRecyclerView();
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.base_top_bar_right1_iv:
                Intent intent = new Intent(this, AddressEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void getData() {
        // No request is made when the user is not logged in, so the list keeps its current
        // contents.
        if (PreferenceUtil.getLoginStatue(this)) {
            String userId = PreferenceUtil.getUserId(this);
            AndroidNetworking.post(Contact.ADDRESS_LIST)
                    .addBodyParameter("id", userId)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Logg.i("获取地址列表:" + response.toString());
                            List<AddressBean> addressBeans = JsonUtil.parseAddressList(response);
                            // The adapter gets the whole parsed list each time, so every refresh
                            // reloads everything.
                            adapter.setData(addressBeans);
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Logg.i("获取地址列表anError:" + anError.toString());
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                        }
                    });
        }
    }

    private void initRecyclerView() {
        adapter = new AddressListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Paging is off, so onLoadMore is never needed and stays empty.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Return the tapped AddressBean under "data" with RESULT_OK, then close. The caller reads
        // it from onActivityResult.
        if (isSelect) {
            AddressBean item = adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("data", item);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRecyclerView is set in initView. This check keeps getData from touching a list that
        // does not exist yet.
        if (mRecyclerView != null) {
            getData();
        }
        // A new receiver is created and registered on every resume. The unregister in onPause
        // keeps registrations from piling up.
        receiver = new AddressBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ADDRESS_LIST_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Listens for ADDRESS_LIST_ACTION. A broadcast with is_success true reloads the list. Any
     * other broadcast, including one without the extra, shows the same failure string that
     * AddressEditActivity.delete uses.
     */
    class AddressBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean is_success = intent.getBooleanExtra("is_success", false);
                if (is_success) {
                    getData();
                } else {
                    Toast.makeText(context, getString(R.string.shanchushibai), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }


    }


}
