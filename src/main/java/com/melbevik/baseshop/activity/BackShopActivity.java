/*
 * Shows the current user's refund and return orders in a pull-to-refresh list. Each load posts the
 * user id, parses the returned array into OrderBean items and replaces the adapter's data. The
 * list reloads on every resume and on pull-down, and tapping an entry opens OrderDetailsActivity
 * with that order in the "data" extra.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.MyOrderAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.XXRecyclerView;

import java.util.List;

import org.json.JSONArray;

public class BackShopActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecyclerAdapter.OnItemClickListener {

	private XXRecyclerView mRecyclerview;
	private MyOrderAdapter dataAdapter;

	@Override
	protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
		setBarWhileTextOrBlackground();
		setContentView(R.layout.activity_layout_back_shop);
	}

	@Override
	protected void initView() {
		setTopBarTitle("我的订单");

		mRecyclerview = (XXRecyclerView) findViewById(R.id.my_order_fragment_recyclerview);

		dataAdapter = new MyOrderAdapter();
		mRecyclerview.setLoadingListener(this);
		// Paging is off, so each load fetches the whole list in one request.
		mRecyclerview.setLoadingMoreEnabled(false);

		mRecyclerview.setAdapter(dataAdapter);
		dataAdapter.setOnItemClickListener(this);
	}

	@Override
	protected void onBaseClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only once the adapter exists, so a resume that comes before initView does not
		// touch a null adapter.
		if (dataAdapter != null)
			getData();
	}

	@Override
	protected void getData() {
		AndroidNetworking.post(Contact.ORDER_BACK_SHOP)
				.addBodyParameter("id", PreferenceUtil.getUserId(this))
				.build().getAsJSONArray(new JSONArrayRequestListener() {
			@Override
			public void onResponse(JSONArray response) {
				// refreshComplete is called on both the success and error paths, so the pull-down
				// indicator stops even when the request fails.
				mRecyclerview.refreshComplete();
				Logg.i("退换货列表:" + response.toString());
				List<OrderBean> orderBeans = JsonUtil.parseBackShopList(response);
				dataAdapter.setData(orderBeans);
			}

			@Override
			public void onError(ANError anError) {
				Logg.i("退换货列表anError:" + anError.toString());
				mRecyclerview.refreshComplete();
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
		OrderBean item = dataAdapter.getItem(position);
		Intent intent = new Intent(this, OrderDetailsActivity.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}
}
