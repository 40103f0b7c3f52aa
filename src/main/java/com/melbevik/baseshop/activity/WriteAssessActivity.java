/*
 * Lets the user write a review for an order, with a star rating and up to three photos, and
 * uploads it as a multipart request. initView reads the OrderBean from the "data" extra to fill
 * the item list and reads the "is_add" flag; when it is set, the rating row and the assess view
 * are hidden and submit posts to the follow-up endpoint without a star value. Star taps and photo
 * picks update starIndex and selectList, which submit reads later. A completed upload broadcasts
 * MyOrderFragment.ORDER_ACTION and closes the screen.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.AssessOrderItemAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import com.melbevik.baseshop.fragment.MyOrderFragment;

//写评价页面
public class WriteAssessActivity extends BaseActivity {

    /**
     * Chosen rating from 1 to 5; 0 means none chosen yet, which submit rejects unless isAdd is
     * set.
     */
    private int starIndex = 0;
    private ImageView photo1, photo2, photo3;
    private OrderBean orderBean;
    private AssessOrderItemAdapter goodsAdapter;
    /**
     * Prefix for upload part names; the photos are sent as img1, img2 and img3.
     */
    private String imagename = "img";
    /**
     * Photos returned by the picker; null until the first pick and replaced as a whole on each
     * pick.
     */
    private List<LocalMedia> selectList;
    private EditText commentEditText;
    private View assess;
    private LinearLayout pingjiContainer;
    private boolean isAdd;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.write_comment_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.xiepingjia);
        pingjiContainer = (LinearLayout) findViewById(R.id.assess_layout_pingji_container);
        assess = findViewById(R.id.assess_layout_assess);
        commentEditText = (EditText) findViewById(R.id.assess_layout_assess_edittext);
        photo1 = (ImageView) findViewById(R.id.assess_layout_assess_photo_1);
        photo2 = (ImageView) findViewById(R.id.assess_layout_assess_photo_2);
        photo3 = (ImageView) findViewById(R.id.assess_layout_assess_photo_3);
        findViewById(R.id.assess_layout_assess_button_tijiao).setOnClickListener(this);
        photo1.setOnClickListener(this);
        photo2.setOnClickListener(this);
        photo3.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.assess_layout_listview);
        goodsAdapter = new AssessOrderItemAdapter();
        listView.setAdapter(goodsAdapter);
        // Must run after pingjiContainer is looked up; every child of the container gets this
        // activity as click listener, and onBaseClick maps their ids to ratings.
        initPingJiOnClick();

        // Callers must pass the order under "data"; its item list is read on the next line.
        orderBean = (OrderBean) getIntent().getSerializableExtra("data");
        goodsAdapter.setData(orderBean.getItemList());

        isAdd = getIntent().getBooleanExtra("is_add", false);
        if (isAdd) {
            assess.setVisibility(View.GONE);
            pingjiContainer.setVisibility(View.GONE);
        }
    }

    //添加评分点击事件
    private void initPingJiOnClick() {
        for (int i = 0; i < pingjiContainer.getChildCount(); i++) {
            pingjiContainer.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.assess_layout_assess_button_tijiao:
                submit();
                break;
            // Each star id maps to its 1-based position; defaultPingJi lights the first n
            // children, so the star views must sit in that order in the container.
            case R.id.assess_layout_pingji1:
                defaultPingJi(1);
                break;
            case R.id.assess_layout_pingji2:
                defaultPingJi(2);
                break;
            case R.id.assess_layout_pingji3:
                defaultPingJi(3);
                break;
            case R.id.assess_layout_pingji4:
                defaultPingJi(4);
                break;
            case R.id.assess_layout_pingji5:
                defaultPingJi(5);
                break;
            case R.id.assess_layout_assess_photo_1:
            case R.id.assess_layout_assess_photo_2:
            case R.id.assess_layout_assess_photo_3:
                // All three slots open the same picker, capped at 3 images and preselecting the
                // current selectList, so a new pick replaces the whole set; the result returns to
                // onActivityResult under request code 188.
                PictureSelector.create(WriteAssessActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .selectionMedia(selectList)
                        .forResult(188);
                break;
        }
    }

    //提交评价
    private void submit() {
        String commentStr = commentEditText.getText().toString();
        // Checks run in order: empty text first, then a missing rating (skipped when isAdd), and
        // only then is the request built.
        if (isEmpty(commentStr)) Toast.makeText(this, getText(R.string.qingshurushangpingpingjia), Toast.LENGTH_SHORT).show();
        else if (!isAdd && starIndex == 0) Toast.makeText(this, getText(R.string.qingxuanzepingji), Toast.LENGTH_SHORT).show();
        else {
            String orderId = orderBean.getId();
            String userId = PreferenceUtil.getUserId(this);
            ANRequest.MultiPartBuilder multiPartBuilder;
            // Follow-up reviews go to a different endpoint and carry no star part; first reviews
            // send starIndex as text.
            if (isAdd) {
                multiPartBuilder = AndroidNetworking.upload(Contact.ORDER_ADD_ADD);
            } else {
                multiPartBuilder = AndroidNetworking.upload(Contact.ORDER_ADD_COMMENT)
                        .addMultipartParameter("star", starIndex + "");
            }
            //动态图片的名字
            if (selectList != null) {
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia localMedia = selectList.get(i);
                    // Each picked file becomes a part named img plus its 1-based index, so two
                    // photos give img1 and img2.
                    multiPartBuilder.addMultipartFile(imagename + (i + 1), new File(localMedia.getPath()));
                }
            }
            // id carries the stored user id and oid the order id from the bean.
            multiPartBuilder.addMultipartParameter("id", userId)
                    .addMultipartParameter("oid", orderId)
                    .addMultipartParameter("content", commentStr)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The response body is only logged; reaching onResponse is enough to
                            // show success, notify the order list through the broadcast and close
                            // this screen.
                            Logg.i("添加评价:" + response.toString());
                            Toast.makeText(WriteAssessActivity.this, getString(R.string.pinglunchenggong), Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                            finish();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the screen stays open with the text and photos kept, so
                            // the user can submit again.
                            Logg.i("添加评价anError:" + anError.toString());
                            Toast.makeText(WriteAssessActivity.this, getString(R.string.pinglunshibai), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }



    //默认评分
    private void defaultPingJi(int position) {
        // Stores the rating, then repaints: every star is reset to the unpressed image and the
        // first position stars are set to pressed, so position 3 presses children 0 to 2 and
        // leaves 3 and 4 unpressed.
        starIndex = position;
        try {
            for (int i = 0; i < pingjiContainer.getChildCount(); i++) {
                // Each child is cast to ImageView, so the container must hold only ImageViews.
                ImageView imageView = (ImageView) pingjiContainer.getChildAt(i);
                imageView.setImageResource(R.mipmap.assess_no_press);
            }
            for (int i = 0; i < position; i++) {
                ImageView imageView = (ImageView) pingjiContainer.getChildAt(i);
                imageView.setImageResource(R.mipmap.assess_press);
            }
        } catch (IndexOutOfBoundsException ignored) {}
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks are ignored, so the previous selection and thumbnails stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:// 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // A null or empty result resets to one empty slot: photo1 shows the
                    // placeholder and the other two slots are hidden.
                    if (selectList == null) {
                        photo1.setImageResource(R.mipmap.photo_rang);
                        photo2.setVisibility(View.GONE);
                        photo3.setVisibility(View.GONE);
                    } else {
                        if (selectList.size() == 0) {
                            photo1.setImageResource(R.mipmap.photo_rang);
                            photo2.setVisibility(View.GONE);
                            photo3.setVisibility(View.GONE);
                        } else {
                            // Slots advance with the count: each loaded image reveals the next
                            // slot as a placeholder. With two photos, photo1 and photo2 show
                            // images and photo3 shows the placeholder; with three, all three show
                            // images.
                            for (int i = 0; i < selectList.size(); i++) {
                                LocalMedia localMedia = selectList.get(i);
                                switch (i) {
                                    case 0:
                                        GlideUtils.openImage(this, localMedia.getPath(), photo1);
                                        photo2.setImageResource(R.mipmap.photo_rang);
                                        photo2.setVisibility(View.VISIBLE);
                                        photo3.setVisibility(View.GONE);
                                        break;
                                    case 1: {
                                        GlideUtils.openImage(this, localMedia.getPath(), photo2);
                                        photo3.setVisibility(View.VISIBLE);
                                        photo3.setImageResource(R.mipmap.photo_rang);
                                        break;
                                    }
                                    case 2:
                                        GlideUtils.openImage(this, localMedia.getPath(), photo3);
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

}
