/*
 * Runs the first step of password recovery: the user enters a mobile number, taps the get-code
 * view to request a verification code, then types the code and continues to
 * ForgetPasswordValidateActivity. A tap on get-code starts a one-second Handler countdown from 60
 * on that same view and posts the number to the code endpoint, whose response stores the server's
 * code and mobile in fields. next() compares the typed code with the stored one on the device
 * before passing mobile and code forward. This screen closes itself when the next screen returns
 * RESULT_OK.
 */
package com.melbevik.baseshop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
 * 密碼找回
 */

public class ForgetPasswordActivity extends BaseActivity {


    //获取验证码
    private TextView getCodeTextView;
    private EditText userEditText;
    private EditText codeEditText;
    //验证码
    private String code;
    /**
     * Mobile as returned by the server in the code response, not the typed text; stays null until
     * a code response has been parsed.
     */
    private String mobile;

    /**
     * Seconds left on the countdown; getCode resets it to 60, and the network callbacks set it to
     * 0 so the next tick ends the countdown.
     */
    private int time = 60;
    /**
     * Refers to the same view as getCodeTextView, looked up again in initGetCode.
     */
    private TextView getCodeView;

    private static final int DELAYED_TIME = 1000;
    /**
     * True while the countdown runs; getCode ignores taps meanwhile, so only one request and one
     * chain of ticks run at a time.
     */
    private boolean isCountDown;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the remaining seconds and schedules the next one a second later:
            // starting at 60 the label runs from 60s down to 1s, then the tick with time at 0
            // restores the red background and retry text and clears isCountDown.
            if (time < 1) {
                isCountDown = false;
                getCodeTextView.setBackgroundResource(R.drawable.button_solid_red_5dp);
                getCodeTextView.setText(getText(R.string.chongxinhuoquyanzhengma));
                getCodeTextView.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.while_color));
            } else {
                getCodeTextView.setText(time + "s");
                // Decrementing after the label is set makes the first tick show 60s.
                time--;
                mHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
            }
        }
    };

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_forgetpassword);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.forget_password);
        findViewById(R.id.id_forget_pwd_edittext_ok).setOnClickListener(this);
        userEditText = (EditText) findViewById(R.id.id_forget_user_edittext);
        codeEditText = (EditText) findViewById(R.id.id_forget_code_edittext);
        getCodeTextView = (TextView) findViewById(R.id.id_forget_getcode);
        getCodeTextView.setOnClickListener(this);
        initGetCode();
    }

    private void initGetCode() {
        getCodeView = (TextView) findViewById(R.id.id_forget_getcode);
        // Adds the get-code view's declared width as right padding on the code input; this is a
        // real pixel size only when the layout gives the view a fixed width, since WRAP_CONTENT
        // and MATCH_PARENT are negative constants.
        ViewGroup.LayoutParams layoutParams = getCodeView.getLayoutParams();
        int width = layoutParams.width;
        codeEditText.setPadding(codeEditText.getPaddingLeft(), codeEditText.getPaddingTop(), width, codeEditText.getPaddingBottom());
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_forget_getcode://获取验证码
                getCode();
                break;
            case R.id.id_forget_pwd_edittext_ok://完成
                next();
                break;
        }
    }

    private void next() {
        String editCode = codeEditText.getText().toString();
        if (isEmpty(editCode)) {
            Toast.makeText(this, getString(R.string.please_edit_code), Toast.LENGTH_SHORT).show();
            return;
        }
        // code is only assigned by parseCodeJson, so tapping finish before any code response stops
        // here.
        if (isEmpty(code)) {
            Toast.makeText(this, getString(R.string.yanzhengmacuowu), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
            return;
        }
        // The match is checked locally against the code the server sent back; the code is passed
        // on to the next screen.
        if (!editCode.equals(code)) {
            Toast.makeText(this, getString(R.string.yanzhengmacuowu), Toast.LENGTH_SHORT).show();
            return;
        }

        //现在可以跳转了
        Intent intent = new Intent(this, ForgetPasswordValidateActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", editCode);
        // Request code 1000 is matched in onActivityResult, so a successful reset also closes this
        // screen.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void getData() {

    }

    private void getCode() {
        if (!isCountDown) {
            String userString = userEditText.getText().toString();
            if ("".equals(userString) || TextUtils.isEmpty(userString)) {
                Toast.makeText(this, getString(R.string.please_edit_mobile), Toast.LENGTH_SHORT).show();
                return;
            }

            // The countdown starts before the request goes out, so the button is locked at once; a
            // failed or error response sets time to 0 so the next tick unlocks it.
            time = 60;
            getCodeTextView.setBackgroundResource(R.drawable.button_solid_gray_5dp);
            getCodeTextView.setTextColor(ContextCompat.getColor(this, R.color.while_color));
            isCountDown = true;
            mHandler.sendEmptyMessage(1);

            AndroidNetworking.post(Contact.GET_CODE)
                    .addBodyParameter("mobile", userString)
                    .addBodyParameter("pwd", MD5Util.md5Code("123456"))
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.i("TAG", "获取验证码:" + response);
                            // parseCodeJson assigns code and mobile whenever those keys are
                            // present, even when suc is not 1.
                            if (parseCodeJson(response)) {
                                Toast.makeText(ForgetPasswordActivity.this, getString(R.string.yanzhengmahuoquchenggong), Toast.LENGTH_SHORT).show();
                            } else {
                                time = 0;
                                Toast.makeText(ForgetPasswordActivity.this, getString(R.string.yanzhengmahuoqushibai), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            time = 0;
                            Toast.makeText(ForgetPasswordActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                            Logg.i("TAG", "获取验证码anError:" + anError.toString());
                        }
                    });
        }
    }

    //解析获取验证码
    private boolean parseCodeJson(JSONObject jsonObject) {
        // Returns true only when suc is 1; a missing suc, data, code or mobile key throws
        // JSONException and yields false, and code may already be set if only mobile was missing.
        try {
            int suc = jsonObject.getInt("suc");
            JSONObject data = jsonObject.getJSONObject("data");
            code = data.getString("code");
            mobile = data.getString("mobile");
            return suc == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止计时
        mHandler.removeCallbacksAndMessages(null);
    }
}
