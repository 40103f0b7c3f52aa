/*
 * Shows a two-column grid of special-price goods that reloads on pull-down. getData asks the
 * Retrofit ApiService for getPecGoodsList and hands the body to MainAdapter, and both success and
 * failure end the refresh animation. Tapping an item opens WebViewActivity on the DETAILS_SHOP URL
 * with the goods id, plus the user id when logged in. Load-more is off, so only pull-down refresh
 * calls getData again.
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
import retrofit2.Response;

public class TodaySpecialShopActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSwLayout;
    private MainAdapter adapter;
    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_rv_refresh);
    }

    @Override
    protected void initView() {
        setBarWhileTextOrBlackground();
        setTopBarTitle("今日特价");
        mRecyclerView = (RecyclerView) findViewById(R.id.main_id_recyclerview);
        mSwLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mSwLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate));
        mSwLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // getPecGoodsList takes no paging argument, so the whole list comes from one call and
        // there is nothing to load more.
        mSwLayout.setEnableLoadMore(false);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff"), true));
        adapter = new MainAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mSwLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down reruns the same request as the initial load.
                getData();
            }
        });
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        ApiManager.getInstence().getApiService().getPecGoodsList().enqueue(new retrofit2.Callback<List<GoodsBean>>() {
            @Override
            public void onResponse(Call<List<GoodsBean>> call, Response<List<GoodsBean>> response) {
                // finishRefresh runs on success and failure alike, so the header stops spinning
                // either way.
                mSwLayout.finishRefresh();
                // Retrofit's body() is null for a non-2xx reply, and that null goes to setData as
                // it is.
                List<GoodsBean> goodsBeenList = response.body();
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
        Intent intent = new Intent(TodaySpecialShopActivity.this, WebViewActivity.class);
        // Example: for item id 42 and logged-in user 7, the URL becomes DETAILS_SHOP +
        // "&id=42&userid=7"; when logged out it ends at "&id=42".
        String url = Contact.DETAILS_SHOP + "&id="+item.getId();
        if(PreferenceUtil.getLoginStatue(TodaySpecialShopActivity.this)){
            url+="&userid="+PreferenceUtil.getUserId(TodaySpecialShopActivity.this);
        }
        // The goods title goes into the "name" extra, next to the URL, for WebViewActivity.
        intent.putExtra("name",item.getTitle());
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
