/*
 * Shows the flash-sale goods in a two-column grid with pull-to-refresh. getData fetches the list
 * through the Retrofit ApiService and hands the body to MainAdapter. Each pull re-runs getData,
 * and both callbacks end the refresh animation. Tapping a cell opens WebViewActivity on that
 * item's detail URL, with the user id appended only when signed in.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.MainAdapter;
import com.melbevik.baseshop.api.ApiManager;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.GridDividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public class MiaoshaActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener{

    private RecyclerView mRecyclerView;
    private MainAdapter adapter;
    private SmartRefreshLayout mSwLayout;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        // The layout must contain both main_id_recyclerview and refreshLayout, which initView
        // looks up.
        setContentView(R.layout.activity_rv_refresh);
    }

    @Override
    protected void initView() {
        setBarWhileTextOrBlackground();
        setTopBarTitle("限时秒杀");
        mRecyclerView = findViewById(R.id.main_id_recyclerview);
          mSwLayout = findViewById(R.id.refreshLayout);
        mSwLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate));
        mSwLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Only pull-down refresh is enabled; the footer is set but load-more is off, so the list
        // is never paged.
        mSwLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff"), true));
        //创建adapter
        adapter = new MainAdapter();
        // The item click listener is this activity, so taps arrive in onItemClick with the adapter
        // position.
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mSwLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull re-fetches the whole list, which replaces the adapter data and does
                // not append to it.
                getData();
            }
        });
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be touched inside them.
        Call<List<GoodsBean>> call = ApiManager.getInstence().getApiService().getMiaoGoodsList();
        call.enqueue(new Callback<List<GoodsBean>>() {
            @Override
            public void onResponse(Call<List<GoodsBean>> call, Response<List<GoodsBean>> response) {
                // finishRefresh is called in both the success and failure paths, so the spinner
                // always stops.
                mSwLayout.finishRefresh();
                List<GoodsBean> goodsBeenList = response.body();
                // The whole response body, even an empty list, replaces the adapter data.
                adapter.setData(goodsBeenList);
            }

            @Override
            public void onFailure(Call<List<GoodsBean>> call, Throwable t) {
                mSwLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        GoodsBean item = adapter.getItem(position);
        Intent intent = new Intent(this, WebViewActivity.class);
        // For example, with item id 42 and a signed-in user 7, the URL becomes DETAILS_SHOP +
        // "&id=42&userid=7"; a signed-out user gets only the "&id=42" part.
        String url = Contact.DETAILS_SHOP + "&id=" + item.getId();
        if(PreferenceUtil.getLoginStatue(this)){
            url += "&userid=" + PreferenceUtil.getUserId(this);
        }
        // WebViewActivity receives the item title for its bar under "name" and the built address
        // under "url".
        intent.putExtra("name", item.getTitle());
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
