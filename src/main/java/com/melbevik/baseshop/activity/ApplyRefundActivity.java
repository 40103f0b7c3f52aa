/*
 * Lets the user request a refund for the order passed in the "data" extra. The screen shows the
 * order's price and items. The user picks a type from leixingList and a reason from yuanyinList
 * with option pickers, can attach up to four gallery images, and can type a note. The picker
 * callbacks store the chosen indices in typeCode and yuanyinCode, and submit checks both before
 * building a multipart upload to the refund endpoint. Images chosen under request code 188 are
 * kept in selectList, which drives the thumbnail slots in onActivityResult and supplies the files
 * for the upload. A successful reply broadcasts MyOrderFragment.ORDER_ACTION and closes the
 * screen.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.AssessOrderItemAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.melbevik.baseshop.fragment.MyOrderFragment;

/**
 * 申请退款/货页面
 */

public class ApplyRefundActivity extends BaseActivity {
	private OrderBean orderBean;

	private EditText tuikuanshuomingEditText;

	/**
	 * Prefix for the multipart file part names; submit appends a 1-based index, so the first image
	 * is sent as "img1".
	 */
	private String imagename = "img";

	private TextView yuanyinTv;
	private TextView leixingTv;

	private List<String> leixingList;
	private List<String> yuanyinList;

	// 0:退款；1:退货退款
	private int typeCode = -1;
	/**
	 * Index into yuanyinList chosen in the reason picker; it stays -1 until a choice is made, and
	 * submit treats -1 as not chosen.
	 */
	private int yuanyinCode = -1;
	private ImageView photo1, photo2, photo3, photo4;
	/**
	 * Latest gallery selection. It is null until the first pick and is passed back into the picker
	 * so earlier picks stay checked.
	 */
	private List<LocalMedia> selectList;

	private AssessOrderItemAdapter adapter;

	@Override
	protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
		setBarWhileTextOrBlackground();
		setContentView(R.layout.activity_layout_refund_apply);
	}

	@Override
	protected void initView() {
		setTopBarTitle("退款申请");

		orderBean = (OrderBean) getIntent().getSerializableExtra("data");
		// Without an order there is nothing to refund, so the screen closes at once and no views
		// or listeners are wired.
		if (orderBean == null) {
			finish();
		} else {
			photo1 = (ImageView) findViewById(R.id.assess_layout_assess_photo_1);
			photo2 = (ImageView) findViewById(R.id.assess_layout_assess_photo_2);
			photo3 = (ImageView) findViewById(R.id.assess_layout_assess_photo_3);
			photo4 = (ImageView) findViewById(R.id.assess_layout_assess_photo_4);

			photo1.setOnClickListener(this);
			photo2.setOnClickListener(this);
			photo3.setOnClickListener(this);
			photo4.setOnClickListener(this);

			leixingList = new ArrayList<>();
			leixingList.add("退款");
			leixingList.add("退货退款");

			yuanyinList = new ArrayList<>();
			yuanyinList.add("不想买了");
			yuanyinList.add("信息填写错误");
			yuanyinList.add("线下交易");
			yuanyinList.add("材料与商品描述不符");
			yuanyinList.add("大小尺寸与商品描述不符");
			yuanyinList.add("做工粗糙有瑕疵");
			yuanyinList.add("颜色与商品描述不符");
			yuanyinList.add("收到商品数量少件或破损");
			yuanyinList.add("其他");

			ListView listView = (ListView) findViewById(R.id.id_refund_apply_listview);
			leixingTv = (TextView) findViewById(R.id.id_refund_apply_tuikuanleixing_text);
			yuanyinTv = (TextView) findViewById(R.id.id_refund_apply_tuikuanyuanyin_text);

			findViewById(R.id.id_apply_put_ward_submit).setOnClickListener(this);
			findViewById(R.id.id_apply_put_ward_cancel).setOnClickListener(this);

			TextView priceTv = (TextView) findViewById(R.id.id_refund_apply_tuikuanjine_text);

			tuikuanshuomingEditText = (EditText) findViewById(R.id.id_refund_apply_tuikuanshuoming_text);

			findViewById(R.id.id_refund_apply_tuikuanleixing_container).setOnClickListener(this);
			findViewById(R.id.id_refund_apply_tuikuanyuanyin_container).setOnClickListener(this);

			// The refund amount shown is the whole order price; concatenating with "" turns the
			// number into text.
			priceTv.setText("" + orderBean.getPrice());

			adapter = new AssessOrderItemAdapter();
			listView.setAdapter(adapter);
			adapter.setData(orderBean.getItemList());

		}
	}

	@Override
	protected void onBaseClick(View v) {
		switch (v.getId()) {
			case R.id.assess_layout_assess_photo_1:
			case R.id.assess_layout_assess_photo_2:
			case R.id.assess_layout_assess_photo_3:
			case R.id.assess_layout_assess_photo_4:
				// All four slots open the same multi-select gallery, capped at four images. The
				// result arrives in onActivityResult under request code 188, and the new selection
				// replaces the old one as a whole.
				PictureSelector.create(this)
						.openGallery(PictureMimeType.ofImage())
						.maxSelectNum(4)
						.selectionMedia(selectList)
						.forResult(188);
				break;

			case R.id.id_apply_put_ward_cancel:
				finish();
				break;
			case R.id.id_apply_put_ward_submit:
				submit();
				break;
			case R.id.id_refund_apply_tuikuanleixing_container:
				// 退款类型
				showLeixing();
				break;
			case R.id.id_refund_apply_tuikuanyuanyin_container:
				// 退款原因
				showYuanYin();
				break;
		}
	}

	private void submit() {
		// The type is checked before the reason, so when both are missing only the type prompt is
		// shown; no request is sent until both indices are set.
		if (typeCode == -1) {
			Toast.makeText(this, "请选择退款类型", Toast.LENGTH_SHORT).show();
		} else if (yuanyinCode == -1) {
			Toast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show();
		} else {
			String shuomingStr = tuikuanshuomingEditText.getText().toString().trim();
			ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(Contact.ORDER_APPLY_BACK_SHOP);
			// Each selected image becomes its own file part named by position, so two images are
			// sent as img1 and img2. With no selection the request carries only the text fields.
			if (selectList != null) {
				for (int i = 0; i < selectList.size(); i++) {
					LocalMedia localMedia = selectList.get(i);
					upload.addMultipartFile(imagename + (i + 1),
							new File(localMedia.getPath()));
				}
			}

			// rtype is sent as the type index in text form (0 or 1, in leixingList order), while
			// reason is sent as the chosen entry's text rather than its index.
			upload.addMultipartParameter("oid", orderBean.getId())
					.addMultipartParameter("id", PreferenceUtil.getUserId(this))
					.addMultipartParameter("rtype",
							"" + typeCode)
					.addMultipartParameter("reason", yuanyinList.get(yuanyinCode))
					.addMultipartParameter("content", shuomingStr)
					.build().getAsJSONObject(new JSONObjectRequestListener() {
				@Override
				public void onResponse(JSONObject response) {
					Logg.i("退款结果:" + response.toString());
					boolean b = JsonUtil.parseCodeJson(response);
					// Success depends on the code that JsonUtil parses from the reply, not just on
					// getting a reply. The broadcast goes out before finish so receivers of
					// ORDER_ACTION can reload.
					if (b) {
						Toast.makeText(ApplyRefundActivity.this, "退款成功", Toast.LENGTH_SHORT).show();
						sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
						finish();
					} else {
						Toast.makeText(ApplyRefundActivity.this, "退款失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(ANError anError) {
					Logg.i("退款结果anError:" + anError.toString());
					Toast.makeText(ApplyRefundActivity.this, "退款失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void showYuanYin() {
		// options1 is the position in yuanyinList; it is stored so submit can send the matching
		// reason text.
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(ApplyRefundActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String s = yuanyinList.get(options1);
				yuanyinTv.setText(s);
				yuanyinCode = options1;
			}
		}).build();

		pvOptions.setPicker(yuanyinList);
		pvOptions.show();
	}

	private void showLeixing() {
		// Same picker pattern for leixingList; the chosen index becomes typeCode, which submit
		// sends as rtype.
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(ApplyRefundActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String s = leixingList.get(options1);
				leixingTv.setText(s);
				typeCode = options1;
			}
		}).build();

		pvOptions.setPicker(leixingList);
		pvOptions.show();
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous selection and thumbnails unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 188:
					selectList = PictureSelector.obtainMultipleResult(data);
					// A null or empty result resets the first slot to the placeholder and hides
					// the second and third slots.
					if (selectList == null) {
						photo1.setImageResource(R.mipmap.photo_rang);
						photo2.setVisibility(View.GONE);
						photo3.setVisibility(View.GONE);
					} else if (selectList.size() == 0) {
						photo1.setImageResource(R.mipmap.photo_rang);
						photo2.setVisibility(View.GONE);
						photo3.setVisibility(View.GONE);
					} else {
						// Each index fills its own slot, shows the placeholder in the next slot
						// and hides the slots after it. Later iterations overwrite those settings.
						// With two images, photo1 and photo2 show images, photo3 shows the
						// placeholder and photo4 is hidden. With four images, all four slots show
						// images.
						for (int i = 0; i < selectList.size(); i++) {
							LocalMedia localMedia = selectList.get(i);
							switch (i) {
								case 0:
									GlideUtils.openImage(ApplyRefundActivity.this, localMedia.getPath(), photo1);
									photo2.setImageResource(R.mipmap.photo_rang);
									photo2.setVisibility(View.VISIBLE);
									photo3.setVisibility(View.GONE);
									photo4.setVisibility(View.GONE);
									break;
								case 1:
									GlideUtils.openImage(ApplyRefundActivity.this, localMedia.getPath(), photo2);
									photo3.setVisibility(View.VISIBLE);
									photo3.setImageResource(R.mipmap.photo_rang);
									photo4.setVisibility(View.GONE);
									break;
								case 2:
									GlideUtils.openImage(ApplyRefundActivity.this, localMedia.getPath(), photo3);
									photo4.setVisibility(View.VISIBLE);
									photo4.setImageResource(R.mipmap.photo_rang);
									break;
								case 3:
									GlideUtils.openImage(ApplyRefundActivity.this, localMedia.getPath(), photo4);
									break;
							}
						}
					}
					break;
			}
		}
	}
}
