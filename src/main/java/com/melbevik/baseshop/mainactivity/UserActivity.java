/*
 * Shows the shop's personal-centre screen: it binds the profile views, fills them with the user's
 * profile, and sends each tapped entry to its screen. For a logged-in user the profile comes from
 * the server; otherwise a placeholder profile is built locally. initView sets the layout and binds
 * the views before the first getData call. onResume calls getData again, so the profile is
 * reloaded each time the screen comes back to the front. Both data paths end in setData. onClick
 * reads the saved login flag on every tap, so most entries open only when logged in and otherwise
 * show a short toast.
 */
package com.melbevik.baseshop.mainactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.AddressListActivity;
import com.melbevik.baseshop.activity.BackShopActivity;
import com.melbevik.baseshop.activity.DistributionCenterActivity;
import com.melbevik.baseshop.activity.LikeActivity;
import com.melbevik.baseshop.activity.LoginActivity;
import com.melbevik.baseshop.activity.MyOrderActivity;
import com.melbevik.baseshop.activity.SettingActivity;
import com.melbevik.baseshop.base.BaseApplication;
import com.melbevik.baseshop.base.BaseMainActivity;
import com.melbevik.baseshop.bean.UserBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class UserActivity extends BaseMainActivity implements View.OnClickListener {

    /**
     * Bound in initView; setData writes the display name, the credit2 value and the credit1 value
     * into these.
     */
    private TextView nameTv, moneyTv, integralTv;
    /**
     * Bound to the same view as the clickable head image in initView. setData treats a non-null
     * value as proof that initView has already run.
     */
    private ImageView headView;
    private ImageView guanggaoImageView;

    /**
     * Checks the user button inherited from the base screen, when it exists, and then refetches
     * the profile. This makes a login or logout done on another screen show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mainBaseUserButton != null) {
            mainBaseUserButton.setChecked(true);
        }
        getData();
    }

    /**
     * Chooses the profile source from the stored login flag. When logged in, it posts the stored
     * user id as the "id" body parameter to USER_MESSAGE and hands the parsed bean to setData once
     * the reply arrives. When logged out, it builds a bean locally with a prompt as the nickname
     * and both credits set to 0.00. That replaces any earlier user's name and figures on screen.
     */
    private void getData() {
        if (PreferenceUtil.getLoginStatue(this)) {
            String userId = PreferenceUtil.getUserId(UserActivity.this);
            AndroidNetworking.post(Contact.USER_MESSAGE)
                    .addBodyParameter("id", userId)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Logg.i("TAG", "个人中心:" + response.toString());
                    // setData skips the update if the parsed bean is null, so a reply that can't
                    // be turned into a UserBean leaves the views unchanged.
                    UserBean bean = JsonUtil.parseUser(response);
                    setData(bean);
                }

                @Override
                public void onError(ANError anError) {
                    // Errors are only logged; the views keep whatever they showed before this
                    // request.
                    Logg.i("TAG", "个人中心:" + anError.toString());
                }
            });
        } else {
            UserBean bean = new UserBean();
            bean.setNickname("点击登录");
            bean.setCredit1("0.00");
            bean.setCredit2("0.00");
            setData(bean);
        }
    }

    /**
     * Does nothing when bean is null or the views are not bound yet. The avatar loads through
     * GlideUtils, which falls back to the default head image if the load fails. The two credit
     * strings are shown as given, with no formatting.
     */
    private void setData(UserBean bean) {
        if (bean != null && headView != null) {
            GlideUtils.openHeadImage(getApplicationContext(), bean.getAvatar(), headView);
            moneyTv.setText(bean.getCredit2());
            integralTv.setText(bean.getCredit1());
            String name = bean.getNickname();
            // A null or empty nickname falls back to the mobile number. For example, a profile
            // with nickname "" and a mobile number shows the mobile number as the name.
            if ("".equals(name) || TextUtils.isEmpty(name)) {
                name = bean.getMobile();
            }
            nameTv.setText(name);
        }
    }

    /**
     * The layout must be set before any findViewById call, or each lookup returns null. The views
     * are wired to this activity's onClick, and the profile is loaded once at the end, after
     * headView is bound, so setData does not skip.
     */
    @Override
    protected void initView() {
        super.initView();
        setBarWhileTextOrBlackground();
        setActivityLayout(R.layout.user_activity_layout);
        ImageView headImage = (ImageView) findViewById(R.id.user_layout_user_image);
        headImage.setOnClickListener(this);
        findViewById(R.id.user_layout_my_order).setOnClickListener(this);
        findViewById(R.id.user_layout_my_flollow).setOnClickListener(this);            //关注
        findViewById(R.id.user_layout_wait_pay_button).setOnClickListener(this);    //待付款
        findViewById(R.id.user_layout_wait_scend_button).setOnClickListener(this);  //待发货
        findViewById(R.id.user_layout_wait_shou_button).setOnClickListener(this);    //待收货
        findViewById(R.id.user_layout_wait_rated_button).setOnClickListener(this);  //售后
        findViewById(R.id.user_layout_user_setting).setOnClickListener(this);
        findViewById(R.id.user_layout_my_footrint).setOnClickListener(this);
        findViewById(R.id.user_layout_my_quanfan).setOnClickListener(this);
        findViewById(R.id.user_layout_my_shouhuodizhiguanli).setOnClickListener(this);
        findViewById(R.id.user_layout_my_shopping).setOnClickListener(this);

        // The banner URL is read from a static field on the application class. If the load fails,
        // openMainHorizontal shows the default banner image.
        guanggaoImageView = (ImageView) findViewById(R.id.user_layout_advertised_container);
        GlideUtils.openMainHorizontal(getApplicationContext(), BaseApplication.guanggao, guanggaoImageView);

        // Same id as headImage above; kept as a field so setData can reach it later.
        headView = (ImageView) findViewById(R.id.user_layout_user_image);
        nameTv = (TextView) findViewById(R.id.user_layout_user_name);
        moneyTv = (TextView) findViewById(R.id.user_layout_user_remainder_money);
        integralTv = (TextView) findViewById(R.id.user_layout_user_integral);
        // Tapping the name goes to the same case as tapping the avatar: login when logged out,
        // settings when logged in.
        nameTv.setOnClickListener(this);
        getData();
    }

    private void initMessageView(View messageView) {
        ViewGroup.LayoutParams params = messageView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = null;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }
        int statusBarHeight = getStatusBarHeight(this);
        marginParams.setMargins(0, statusBarHeight / 5 + statusBarHeight, marginParams.rightMargin, 0);
        messageView.setLayoutParams(marginParams);
    }

    /**
     * Dispatches on the tapped view's id. Every branch except the settings entry and the
     * avatar/name pair checks the login flag first and shows a "please log in" toast when it is
     * false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_layout_user_image:
            case R.id.user_layout_user_name:
                // Declared in the first case but in scope for the whole switch block, so later
                // cases reuse it. Each case assigns it before use, and moving this declaration
                // into a single case would stop the others from compiling.
                Intent intent;
                if (!PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(UserActivity.this, SettingActivity.class);
                }
                startActivity(intent);
                break;
            // The three order-status buttons open the same order screen with ACTIVITY_DATA_ACTION
            // set to 1, 2 or 3. The plain my-order entry below passes no extra.
            case R.id.user_layout_wait_pay_button://待付款
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, MyOrderActivity.class);
                    //待付款
                    intent.putExtra(Contont.ACTIVITY_DATA_ACTION, 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_layout_wait_scend_button:// 待发货
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, MyOrderActivity.class);
                    //待发货
                    intent.putExtra(Contont.ACTIVITY_DATA_ACTION, 2);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_layout_wait_shou_button://待收货
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, MyOrderActivity.class);
                    intent.putExtra(Contont.ACTIVITY_DATA_ACTION, 3);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            // The after-sales button opens the return list rather than the order screen.
            case R.id.user_layout_wait_rated_button:
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, BackShopActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_layout_my_order:
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.user_layout_my_flollow://我的关注
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, LikeActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;

            // Reuses the follow screen but adds is_foot=true, the only difference from the follow
            // entry above.
            case R.id.user_layout_my_footrint: //我的足迹
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, LikeActivity.class);
                    intent.putExtra("is_foot", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_layout_my_quanfan: //全返中心
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, DistributionCenterActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_layout_my_shouhuodizhiguanli://收货地址管理
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, AddressListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            // Settings is the only list entry that opens without checking the login flag.
            case R.id.user_layout_user_setting: // 点击设置
                intent = new Intent(UserActivity.this, SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.user_layout_my_shopping://购物车
                if (PreferenceUtil.getLoginStatue(UserActivity.this)) {
                    intent = new Intent(UserActivity.this, CarShopActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
