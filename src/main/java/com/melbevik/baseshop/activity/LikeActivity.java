/*
 * Lists goods for the signed-in user from one of two endpoints: the "is_foot" intent flag chooses
 * the footprint list or the followed list and sets the title to match. getData posts the stored
 * user id and hands the parsed array to the adapter; pull-to-refresh calls getData again, and
 * load-more is turned off. Tapping an item opens WebViewActivity on that goods detail page, adding
 * the user id when the user is logged in.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.LikeAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.XXRecyclerView;

import java.util.List;

import org.json.JSONArray;

/**
 * 我的关注
 */

public class LikeActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecyclerAdapter.OnItemClickListener {
    private LikeAdapter adapter;
    private XXRecyclerView mRecyclerView;
    //是否是我的足迹
    private boolean isFoot;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_like);
    }

    @Override
    protected void initView() {
        // Defaults to false, so a launch without the extra shows the followed list.
        isFoot = getIntent().getBooleanExtra("is_foot", false);
        if (isFoot) {
            setTopBarTitle(R.string.wodezuji);
        } else {
            setTopBarTitle(R.string.wodeguanzhu);
        }
        mRecyclerView = (XXRecyclerView) findViewById(R.id.id_like_recyclerview);
        adapter = new LikeAdapter();

        // Only pull-to-refresh is active; onLoadMore is left empty to match.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        // Only the endpoint differs between the two modes; the body, parsing and log text are
        // shared.
        ANRequest.PostRequestBuilder post;
        if (isFoot) {
            post = AndroidNetworking.post(Contact.MY_FOOT);
        } else {
            post = AndroidNetworking.post(Contact.MY_LIKE);
        }
        post.addBodyParameter("id", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // refreshComplete runs on both success and error, so the pull indicator
                        // stops in either case.
                        mRecyclerView.refreshComplete();
                        Logg.i("我的关注列表:" + response.toString());
                        List<GoodsBean> goodsBeanList = JsonUtil.parseLikeList(response);
                        // Each response is handed whole to setData, and getItem in onItemClick
                        // reads from that data by position.
                        adapter.setData(goodsBeanList);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("我的关注列表anError:" + anError.toString());
                        mRecyclerView.refreshComplete();
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View v, int position) {
        GoodsBean item = adapter.getItem(position);

        Intent intent = new Intent(this, WebViewActivity.class);
        // For example, item id 7 and user id 12 give DETAILS_SHOP + "&id=7&userid=12"; when logged
        // out only "&id=7" is appended.
        String url = Contact.DETAILS_SHOP + "&id=" + item.getId();
        if (PreferenceUtil.getLoginStatue(this)) {
            url = url + "&userid=" + PreferenceUtil.getUserId(this);
        }
        intent.putExtra("name", item.getTitle());
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
