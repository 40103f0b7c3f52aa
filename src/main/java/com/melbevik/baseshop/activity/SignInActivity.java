/*
 * Daily sign-in screen. getData posts the user id to GET_SIGN_URL and parses a SignContainerBean;
 * setData then fills the header (avatar, name, jifen, time), the seven-column grid and the button
 * state. A button tap posts to SIGN_URL through sign_sign only when isKe is false. A successful
 * sign-in calls getData again, so the screen reloads its state. isKe starts true, so taps before
 * the first successful load only show a toast.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.SignInAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.SignContainerBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    private SignInAdapter adapter;
    private ImageView headImageView;
    private TextView nickname;
    private TextView signButton;
    private TextView integral;
    private TextView timeTv;
    private RecyclerView mRecyclerView;

    /**
     * True means a tap sends no request. setData sets it from bean.isToDaySign(); it stays true if
     * the status load fails or parses to null.
     */
    private boolean isKe = true;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_sign);
    }

    @Override
    protected void initView() {
        initTopBarView();

        mRecyclerView = (RecyclerView) findViewById(R.id.id_sign_recyclerview);
        // Seven columns per row for the items from bean.getList().
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,7));

        adapter = new SignInAdapter();

        mRecyclerView.setAdapter(adapter);
        signButton = (TextView) findViewById(R.id.id_sign_sign);
        signButton.setOnClickListener(this);

        headImageView = (ImageView) findViewById(R.id.id_sign_head_iv);
        nickname = (TextView) findViewById(R.id.id_sign_nickname);
        integral = (TextView) findViewById(R.id.id_sign_integral);
        timeTv = (TextView) findViewById(R.id.id_sign_time);
    }

    private void initTopBarView() {
        setTopBarTitle(R.string.jinriqiandao);
        getTopBarLeftImageView().setImageResource(R.mipmap.icon_left_arrow_white);
        getTopBarTitleTextView().setTextColor(ContextCompat.getColor(this,R.color.while_color));

        // Colors the base top-bar container with sign_in_main_color, to go with the white arrow
        // and title set above.
        findViewById(R.id.base_top_bar_container).setBackgroundColor(ContextCompat.getColor(this,R.color.sign_in_main_color));
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_sign_sign:
                // When isKe is true, the tap shows the same text the button shows once signed in,
                // and no request is sent.
                if (isKe) {
                    Toast.makeText(this,"已签到",Toast.LENGTH_SHORT).show();
                } else {
                    sign_sign();
                }
                break;
        }

    }

    private void sign_sign() {
        String userId = PreferenceUtil.getUserId(this);
        AndroidNetworking.post(Contact.SIGN_URL)
                .addBodyParameter("mid",userId)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("签到结果:" + response.toString());
                // parseCodeJson decides success. Only then is the status reloaded, which sets isKe
                // again through setData.
                if (JsonUtil.parseCodeJson(response)) {
                    Toast.makeText(SignInActivity.this, "签到成功",Toast.LENGTH_SHORT).show();
                    getData();
                } else {
                    Toast.makeText(SignInActivity.this, "签到失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                Logg.i("签到结果anError:" + anError.toString());
                // A network error shows the same failure toast as a rejected reply.
                Toast.makeText(SignInActivity.this, "签到失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void getData() {
        AndroidNetworking.post(Contact.GET_SIGN_URL)
                .addBodyParameter("mid",PreferenceUtil.getUserId(this))
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("获取签到结果:" + response.toString());
                SignContainerBean bean = JsonUtil.parseSignContainerBean(response);
                // A null bean leaves the screen and isKe as they were, since setData ignores null.
                setData(bean);
            }

            @Override
            public void onError(ANError anError) {
                Logg.i("获取签到结果anError:" + anError.toString());
            }
        });
    }

    private void setData(SignContainerBean bean) {
        if (bean != null) {
            // Set here and then overwritten from isToDaySign below, so after this call isKe
            // depends only on the reply.
            isKe = true;
            adapter.setData(bean.getList());
            GlideUtils.openHeadImage(getApplicationContext(),bean.getAvatar(),headImageView);
            String nickName = bean.getNickname();
            // When isEmpty judges the nickname empty, the mobile number is shown in its place.
            if (isEmpty(nickName)) {
                nickName = bean.getMobile();
            }
            nickname.setText(nickName);
            integral.setText("星币:   " + bean.getJifen());
            timeTv.setText(bean.getTime());
            if (bean.isToDaySign()) {
                signButton.setText("已签到");
                isKe = true;
            } else {
                signButton.setText("签到");
                isKe = false;
            }
        }
    }

}
