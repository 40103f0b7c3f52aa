/*
 * Shows the progress of one refund request for the order passed in the "data" extra. getData posts
 * the order id and its refund id. The parsed BackShopDetailsBean is rendered by setData and also
 * kept in a field, so photo taps can open the matching image URL in SelecterPhotoActivity. The
 * four photo slots are held in photoViews in order, so image i of the response goes into slot i. A
 * failed request shows a toast and leaves the views empty.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.BackShopDetailsBean;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.DateUtils;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BackShopDetailsActivity extends BaseActivity {
	private OrderBean orderBean;

	private TextView priceTv;
	private TextView titleTv;
	private TextView leixingTv;
	private TextView yuanyinTv;
	private TextView timeTv;
	private TextView tuikuanshuomingTv;

	private LinearLayout liuchengContainer;

	private ImageView photo1, photo2, photo3, photo4;
	/**
	 * Photo slots in display order; setData indexes this list by image position.
	 */
	private List<ImageView> photoViews;

	/**
	 * Last parsed response; photo taps read image URLs from it, so it stays null until the reply
	 * to getData arrives.
	 */
	private BackShopDetailsBean backShopDetailsBean;

	@Override
	protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
		setBarWhileTextOrBlackground();
		setContentView(R.layout.activity_layout_back_shop_details);
	}

	@Override
	protected void initView() {
		setTopBarTitle("退款申请");

		orderBean = (OrderBean) getIntent().getSerializableExtra("data");
		// Without an order there is nothing to look up, so the screen closes and no views are
		// found.
		if (orderBean == null) {
			finish();
		} else {
			titleTv = (TextView) findViewById(R.id.id_back_shop_details_dengdaishangjiachulituikuanshenqing_name);
			liuchengContainer = (LinearLayout) findViewById(R.id.id_back_shop_details_content_container);

			leixingTv = (TextView) findViewById(R.id.id_back_shop_details_tuikuanleixing_text);
			yuanyinTv = (TextView) findViewById(R.id.id_back_shop_details_tuikuanyuanyin_text);
			priceTv = (TextView) findViewById(R.id.id_back_shop_details_tuikuanjine_text);
			timeTv = (TextView) findViewById(R.id.id_back_shop_details_shenqingshijian_text);
			tuikuanshuomingTv = (TextView) findViewById(R.id.id_back_shop_details_tuikuanshuoming_text);
			photo1 = (ImageView) findViewById(R.id.id_back_shop_details__photo_1);
			photo2 = (ImageView) findViewById(R.id.id_back_shop_details__photo_2);
			photo3 = (ImageView) findViewById(R.id.id_back_shop_details__photo_3);
			photo4 = (ImageView) findViewById(R.id.id_back_shop_details__photo_4);

			photoViews = new ArrayList<>();
			photoViews.add(photo1);
			photoViews.add(photo2);
			photoViews.add(photo3);
			photoViews.add(photo4);

			photo1.setOnClickListener(this);
			photo2.setOnClickListener(this);
			photo3.setOnClickListener(this);
			photo4.setOnClickListener(this);
		}
	}

	@Override
	protected void onBaseClick(View v) {
		switch (v.getId()) {
			// Each slot opens the image at its own position, so slot 1 uses index 0. The URL is
			// passed to the viewer as the "url" extra.
			case R.id.id_back_shop_details__photo_1: {
				Intent intent = new Intent(BackShopDetailsActivity.this, SelecterPhotoActivity.class);
				intent.putExtra("url", backShopDetailsBean.getImages().get(0));
				startActivity(intent);
				break;
			}
			case R.id.id_back_shop_details__photo_2: {
				Intent intent = new Intent(BackShopDetailsActivity.this, SelecterPhotoActivity.class);
				intent.putExtra("url", backShopDetailsBean.getImages().get(1));
				startActivity(intent);
				break;
			}
			case R.id.id_back_shop_details__photo_3: {
				Intent intent = new Intent(BackShopDetailsActivity.this, SelecterPhotoActivity.class);
				intent.putExtra("url", backShopDetailsBean.getImages().get(2));
				startActivity(intent);
				break;
			}
			case R.id.id_back_shop_details__photo_4: {
				Intent intent = new Intent(BackShopDetailsActivity.this, SelecterPhotoActivity.class);
				intent.putExtra("url", backShopDetailsBean.getImages().get(3));
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void getData() {
		// The refund record is looked up by both the order id (oid) and the refund id (rid), each
		// taken from the order.
		AndroidNetworking.post(Contact.BACK_SHOP_DEDETAILS)
				.addBodyParameter("oid", orderBean.getId())
				.addBodyParameter("rid", orderBean.getBackId())
				.build().getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				Logg.i("退款进度:" + response.toString());
				// The bean is stored before rendering so later photo taps use the same data shown
				// on screen.
				backShopDetailsBean = JsonUtil.parseBackShopDetails(response);
				setData(backShopDetailsBean);
			}

			@Override
			public void onError(ANError anError) {
				Logg.i("退款进度anError:" + anError.toString());
				Toast.makeText(BackShopDetailsActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setData(BackShopDetailsBean backShopDetailsBean) {
		// A null bean shows a toast and leaves the views as they were.
		if (backShopDetailsBean == null) {
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
		} else {
			String status = "";
			// Status codes map to headline text: 0 means waiting for the seller, 1 means agreed, 3
			// and 4 mean agreed with the goods to be sent back, and 5 means finished. Any other
			// code, such as 2, leaves the title empty.
			switch (backShopDetailsBean.getStatus()) {
				case 0:
					status = "等待商家处理退款申请";
					break;
				case 1:
					status = "商家已同意退款申请";
					break;
				case 3:
				case 4:
					status = "商家已同意退款申请,需客户寄回商品";
					break;
				case 5:
					status = "退款完成";
					break;
			}

			titleTv.setText(status);

			// An rtype of 0 is shown as a plain refund; every other value is shown as refund with
			// return.
			if (backShopDetailsBean.getRtype() == 0) {
				leixingTv.setText("退款");
			} else {
				leixingTv.setText("退款退货");
			}

			yuanyinTv.setText(backShopDetailsBean.getReason());
			priceTv.setText("" + backShopDetailsBean.getPrice());
			timeTv.setText(DateUtils.convertToString(backShopDetailsBean.getCreatetime()));
			tuikuanshuomingTv.setText(backShopDetailsBean.getContent());

			List<String> images = backShopDetailsBean.getImages();
			// Each returned image makes its slot visible and is loaded into it through Glide with
			// the application context. Slots past the image count keep their layout visibility, so
			// two images fill only photo1 and photo2.
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					String s = images.get(i);
					ImageView imageView = photoViews.get(i);
					imageView.setVisibility(View.VISIBLE);
					GlideUtils.openImage(getApplicationContext(), s, imageView);
				}
			}

		}
	}
}
