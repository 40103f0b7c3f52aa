/*
 * Shows and edits the signed-in user's profile. getData loads the profile from the server into
 * userMessageBean, and setData copies it into the form. Birthday, location and avatar are picked
 * in other screens, and onActivityResult writes those results back into the same bean or into
 * userHeadImagePath. submit reads nickname, real name and mobile from the text fields and the
 * birth and location parts from the bean, then sends them with the optional avatar file as one
 * multipart upload. The request codes 1212, 1202 and 188 used to start the other screens must
 * match the cases in onActivityResult, or their results are dropped.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.UserBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.MobileUtils;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 个人资料
 */
public class PersonalMessageActivity extends BaseActivity {
    private EditText nickNameEditText;
    private EditText nameEditText;
    private EditText mobileEditText;
    private TextView birthDayTextView;
    private TextView cityTextView;
    private ImageView userImageView;
    // 个人资料: empty until the server's arrives, so picks and saves work without it
    private UserBean userMessageBean = new UserBean();
    // 用户头像路径
    private String userHeadImagePath = "";

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.personal_data_activity_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle("个人资料");
        // The submit button, birthday row, city row and avatar image all use this activity as
        // their listener, so every tap is routed through onBaseClick.
        findViewById(R.id.personal_data_layout_submit).setOnClickListener(this);
        findViewById(R.id.personal_data_layout_birthday_container).setOnClickListener(this);
        findViewById(R.id.personal_data_layout_city).setOnClickListener(this);
        nickNameEditText = (EditText) findViewById(R.id.personal_data_layout_nickname);
        nameEditText = (EditText) findViewById(R.id.personal_data_layout_name);
        mobileEditText = (EditText) findViewById(R.id.personal_data_layout_mobile);
        birthDayTextView = (TextView) findViewById(R.id.personal_data_layout_birthday);
        cityTextView = (TextView) findViewById(R.id.personal_data_layout_city_textview);
        userImageView = (ImageView) findViewById(R.id.personal_data_layout_imageview);
        userImageView.setOnClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.personal_data_layout_submit:
                // 保存信息至服务器
                submit();
                break;
            case R.id.personal_data_layout_birthday_container:
                // 修改出生日期
                Intent intent = new Intent(this, ChangedBirthdayActivity.class);
                // Passing the bean lets the birthday screen see the current values; its answer
                // comes back under request code 1212.
                if (userMessageBean != null) {
                    intent.putExtra("data", userMessageBean);
                }
                startActivityForResult(intent, 1212);
                break;
            case R.id.personal_data_layout_city:
                // 选择所在地
                Intent intent1 = new Intent(this, SelecteAddressActivity.class);
                startActivityForResult(intent1, 1202);
                break;
            // selectionMode(1) asks the picker for a single image; the choice returns under
            // request code 188, where its path becomes the avatar to upload.
            case R.id.personal_data_layout_imageview:
                // 单选一张图片作为头像
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)
                        .forResult(188);
                break;
            default:
                break;
        }
    }

    /**
     * 保存修改信息
     */
    private void submit() {
        // The text fields are read fresh on each submit, so edits made after loading are what get
        // sent.
        String nickNameStr = nickNameEditText.getText().toString();
        String nameStr = nameEditText.getText().toString();
        String mobileStr = mobileEditText.getText().toString();
        // 必填信息是否填写
        if (isEmpty(nickNameStr) || isEmpty(nameStr) || isEmpty(mobileStr)) {
            Toast.makeText(this, getString(R.string.qingshuruwanchengxinxi), Toast.LENGTH_SHORT).show();
            return;
        }
        // This runs only after all three fields are non-empty; the format rule for the number
        // lives in MobileUtils.isMobileNO.
        if (!MobileUtils.isMobileNO(mobileStr)){
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        //已选择本地路径的文件
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(Contact.USER_MESSAGE_SET);
        // The img part is added only when an image was picked here; without one, the upload
        // carries the text parameters alone.
        if (!isEmpty(userHeadImagePath)) {
            upload.addMultipartFile("img", new File(userHeadImagePath));
        }
        if (userMessageBean != null) {
            // The id comes from stored preferences, not the form. Birth and location values come
            // from the bean, so they hold the server's values unless a pick on this screen
            // overwrote them.
            String id = PreferenceUtil.getUserId(this);
            upload.addMultipartParameter("id", id)
                    .addMultipartParameter("nickname", nickNameStr)
                    .addMultipartParameter("mobile", mobileStr)
                    .addMultipartParameter("realname", nameStr)
                    .addMultipartParameter("birthyear", userMessageBean.getBirthyear())
                    .addMultipartParameter("birthmonth", userMessageBean.getBirthmonth())
                    .addMultipartParameter("birthday", userMessageBean.getBirthday())
                    .addMultipartParameter("province", userMessageBean.getProvince())
                    .addMultipartParameter("city", userMessageBean.getCity())
                    .addMultipartParameter("area", userMessageBean.getArea());
        }
        upload.build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("修改个人信息:"+response.toString());
                        // Success closes the screen, while a failure code or a transport error
                        // keeps it open with the entered values so the user can retry.
                        if (JsonUtil.parseCodeJson(response)){
                            Toast.makeText(PersonalMessageActivity.this,getString(R.string.xiugaichenggong),Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(PersonalMessageActivity.this,getString(R.string.xiugaishibai),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("修改个人信息anError:"+anError.toString());
                        Toast.makeText(PersonalMessageActivity.this,getString(R.string.xiugaishibai),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void getData() {
        // 判断用户是否登录
        boolean loginStatue = PreferenceUtil.getLoginStatue(this);
        // When the user is not logged in, no request is made and the form stays blank.
        if (loginStatue) {
            String userId = PreferenceUtil.getUserId(this);
            AndroidNetworking.post(Contact.USER_MESSAGE)
                    .addBodyParameter("id", userId)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.i("TAG", "个人中心:" + response.toString());
                            // The parsed bean replaces the initial empty one, and later picks and
                            // submit read from it.
                            userMessageBean = JsonUtil.parseUser(response);
                            setData(userMessageBean);
                        }

                        @Override
                        public void onError(ANError anError) {
                            Logg.i("TAG", "个人中心:" + anError.toString());
                            Toast.makeText(PersonalMessageActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 设置信息
     *
     * @param bean
     */
    private void setData(UserBean bean) {
        if (bean != null) {
            nickNameEditText.setText(bean.getNickname());
            nameEditText.setText(bean.getRealname());
            mobileEditText.setText(bean.getMobile());
            String birthyear = bean.getBirthyear();
            // The birthday is shown only when a year exists, joined with dashes; for example,
            // 1990, 5 and 12 give 1990-5-12.
            if (!isEmpty(birthyear)) {
                birthDayTextView.setText(birthyear + "-" + bean.getBirthmonth() + "-" + bean.getBirthday());
            }
            String province = bean.getProvince();
            // The location label likewise depends only on the province being present, joining
            // province, city and area with dashes.
            if (!isEmpty(province)) {
                cityTextView.setText(province + "-" + bean.getCity() + "-" + bean.getArea());
            }
            String avatar = bean.getAvatar();
            // With no avatar URL, the image view keeps whatever the layout shows.
            if (!isEmpty(avatar)) {
                GlideUtils.openHeadImage(getApplication(), avatar, userImageView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the bean and labels unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = null;
                    // The loop leaves media holding the last entry; with single selection that is
                    // the only pick, and an empty list leaves it null so nothing changes.
                    for (int i = 0; i < selectList.size(); i++) {
                        media = selectList.get(i);
                    }
                    if (media != null) {
                        // The local path is kept for submit to upload and is shown at once, before
                        // anything is saved.
                        userHeadImagePath = media.getPath();
                        GlideUtils.openImage(this, userHeadImagePath, userImageView);
                    }
                    break;
                case 1202:
                    // 选择地址
                    String sheng = data.getStringExtra("sheng");
                    String shi = data.getStringExtra("shi");
                    String xian = data.getStringExtra("xian");
                    // Province, city and county go into the bean for submit; this label joins them
                    // with spaces, while setData uses dashes.
                    userMessageBean.setProvince(sheng);
                    userMessageBean.setCity(shi);
                    userMessageBean.setArea(xian);
                    cityTextView.setText(sheng + " " + shi + " " + xian);
                    break;
                case 1212:
                    // 生日
                    String year = data.getStringExtra("year");
                    String month = data.getStringExtra("month");
                    String day = data.getStringExtra("day");
                    // All three parts must be non-empty; otherwise the previous birthday is kept
                    // in both the bean and the label.
                    if (!isEmpty(year) && !isEmpty(month) && !isEmpty(day)) {
                        userMessageBean.setBirthyear(year);
                        userMessageBean.setBirthmonth(month);
                        userMessageBean.setBirthday(day);
                        birthDayTextView.setText(year + "-" + month + "-" + day);
                    }
                    break;
            }
        }

    }
}
