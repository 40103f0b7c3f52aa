/*
 * Registers a new account by mobile number. getCode asks the server to send a verification code
 * and starts a countdown on mHandler that locks the code button. register checks the entered
 * fields and posts mobile, password and code, and parseRegister then shows the server's message
 * and closes the screen on success. time and isCountDown are shared between getCode and the
 * handler: getCode sets them, each handler tick counts time down, and a failed request sets time
 * to 0 so the next tick ends the countdown early.
 */
package com.melbevik.baseshop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 注册
 */
public class RegisterActivity extends BaseActivity {
    private EditText userEditText;
    // 验证码
    private EditText codeEditText;
    private EditText pwdEditText;
    private EditText pwdEditTextTwo;
    // 获取验证码
    private TextView getCodeTextView;
    // 60秒计时
    private int time = 60;
    /**
     * Delay between handler ticks in milliseconds, giving one tick per second.
     */
    private static final int DELAYED_TIME = 1000;
    // 是否是计时状态 true为计时
    private boolean isCountDown;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_register);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.register);
        userEditText = (EditText) findViewById(R.id.id_register_user_edittext);
        codeEditText = (EditText) findViewById(R.id.id_register_code_edittext);
        getCodeTextView = (TextView) findViewById(R.id.id_register_getcode);
        // Only the code button and the OK button are clickable here; both route through
        // onBaseClick.
        getCodeTextView.setOnClickListener(this);
        pwdEditText = (EditText) findViewById(R.id.id_register_password_edittext);
        pwdEditTextTwo = (EditText) findViewById(R.id.id_register_password2_edittext);
        findViewById(R.id.id_register_ok).setOnClickListener(this);
    }

    /**
     * Nothing needs loading before the user starts typing.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_register_getcode:
                // 获取验证码
                getCode();
                break;
            case R.id.id_register_ok:
                // 注册
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // 判断是否处于计时状态
        if (isCountDown) {
            // A second tap during the countdown would reset time and send another request, so it
            // is ignored.
            return;
        }
        String userString = userEditText.getText().toString();
        // Only the presence of the number is checked here, not its format.
        if ("".equals(userString) || TextUtils.isEmpty(userString)) {
            Toast.makeText(this,getString(R.string.please_edit_mobile),Toast.LENGTH_SHORT).show();
            return;
        }
        // The counter resets to 60 and isCountDown is set before the request goes out, so the
        // button is locked while the request is in flight; the first tick is sent with no delay
        // and shows 60s.
        time = 60;
        getCodeTextView.setBackgroundResource(R.drawable.button_solid_gray_5dp);
        getCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.while_color));
        isCountDown = true;
        mHandler.sendEmptyMessage(1);
        AndroidNetworking.post(Contact.GET_CODE)
                .addBodyParameter("mobile", userString)
                // 固定的占位密码
                .addBodyParameter("pwd", MD5Util.md5Code("123456"))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG", "获取验证码:" + response);
                        if (parseCodeJson(response)){
                            Toast.makeText(RegisterActivity.this,getString(R.string.yanzhengmahuoquchenggong), Toast.LENGTH_SHORT).show();
                        }else {
                            // Setting time to 0 makes the next tick, within a second, end the
                            // countdown so the user can ask again.
                            time=0;
                            Toast.makeText(RegisterActivity.this,getString(R.string.yanzhengmahuoqushibai), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        time=0;
                        Toast.makeText(RegisterActivity.this,getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                        Logg.i("TAG", "获取验证码anError:" + anError.toString());
                    }
                });
    }

    /**
     * 注册
     */
    private void register() {
        String mobileString = userEditText.getText().toString();
        String codeString = codeEditText.getText().toString();
        String pwdString = pwdEditText.getText().toString();
        String pwdTwoString = pwdEditTextTwo.getText().toString();
        // The checks run in order: all four fields filled, both passwords equal, then length; the
        // first failure shows its message and stops.
        if (isEmpty(mobileString) || isEmpty(codeString) || isEmpty(pwdString) || isEmpty(pwdTwoString)) {
            Toast.makeText(this, getString(R.string.qingshuruwanchengxinxi), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwdString.equals(pwdTwoString)) {
            Toast.makeText(this, getString(R.string.liangcimimashurubuyizhi), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both length bounds are inclusive: 5 to 16 characters pass, so 4 fails and 16 passes.
        if (pwdString.length() < 5 || pwdString.length() > 16) {
            Toast.makeText(this, getString(R.string.qingshuru5zhi16weimima), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress indicator is dismissed in both callbacks, so it closes after a reply and
        // after an error alike.
        showProgress();
        AndroidNetworking.post(Contact.REGISTER)
                .addBodyParameter("mobile", mobileString)
                .addBodyParameter("pwd", pwdString)
                .addBodyParameter("code", codeString)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dissmissProgress();
                        Logg.i("TAG", "注册结果:" + response.toString());
                        parseRegister(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        dissmissProgress();
                        Toast.makeText(RegisterActivity.this,getString(R.string.wangluocuowu),Toast.LENGTH_SHORT).show();
                        Logg.i("TAG", "注册结果anError:" + anError.toString());
                    }
                });
    }

    /**
     * 解析code接口返回
     */
    private boolean parseCodeJson(JSONObject jsonObject) {
        try {
            // Returns true only when suc reads as 1; any other value falls through to false, and a
            // missing or non-numeric suc throws into the catch, which also returns false.
            int suc = jsonObject.getInt("suc");
            if (suc == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析注册返回
     */
    private void parseRegister(JSONObject jsonObject) {
        try {
            // The server's msg is shown either way, and only suc 1 closes the screen; a missing
            // suc or msg lands in the catch, which shows the generic server-error text.
            int suc = jsonObject.getInt("suc");
            if (suc == 1) {
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.fuwuqicuowu), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each message is one tick: it shows the remaining seconds, decrements time, and reposts
     * itself a second later until time drops below 1, then unlocks the button with the retry text.
     * Starting from 60, the labels run from 60s down to 1s, and the reset comes on the 61st tick,
     * about 60 seconds after the first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time < 1) {
                isCountDown = false;
                getCodeTextView.setBackgroundResource(R.drawable.button_solid_red_5dp);
                getCodeTextView.setText(getText(R.string.chongxinhuoquyanzhengma));
                getCodeTextView.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.while_color));
                return;
            }
            getCodeTextView.setText(time + "s");
            time--;
            mHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending messages stops the self-reposting tick loop, which would otherwise keep
        // updating the views of a destroyed activity.
        super.onDestroy();
        // 停止计时
        mHandler.removeCallbacksAndMessages(null);
    }
}
