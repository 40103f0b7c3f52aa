/*
 * Runs the second step of password recovery. It receives the mobile number and verification code
 * from ForgetPasswordActivity and checks that the two new-password entries are filled, equal and 5
 * to 16 characters long. It then posts mobile, new password and code to the reset endpoint. On
 * success it returns RESULT_OK, so the previous screen closes as well; otherwise it stays open and
 * shows an error message.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;

import org.json.JSONObject;

/**
 * 密碼找回
 */

public class ForgetPasswordValidateActivity extends BaseActivity {


    //新密碼
    private EditText passwordEditText;
    //确认新密碼
    private EditText passwordEditText2;

    /**
     * Required: initView closes the screen at once when the intent has no mobile.
     */
    private String mobile;
    //验证码, sent with the new password for the server to check
    private String code;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_forgetpassword_validate);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.forget_password);
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        // The return after finish() skips the view lookups and listener setup, because finish
        // alone does not stop the rest of initView from running.
        if (isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.shoujihaocuowu), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        passwordEditText = (EditText) findViewById(R.id.id_forget_validate_passowrd_edittext);
        passwordEditText2 = (EditText) findViewById(R.id.id_forget_validate_password2_edittext);

        findViewById(R.id.id_forget_validate_pwd_edittext_ok).setOnClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_forget_validate_pwd_edittext_ok://验证是否正确
                submit();
                break;
        }
    }

    @Override
    protected void getData() {
    }

    private void submit() {
        String pwdString = passwordEditText.getText().toString();
        String pwd2String = passwordEditText2.getText().toString();

        if (isEmpty(pwdString) || isEmpty(pwd2String)) {
            Toast.makeText(this, getString(R.string.qingshurumima), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd2String.equals(pwdString)) {
            Toast.makeText(this, getString(R.string.liangcimimashurubuyizhi), Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts characters of the typed string, e.g. "abcd" (4) is rejected, "abcde" (5) passes,
        // and a 17-character entry is rejected.
        if (pwdString.length() < 5 || pwdString.length() > 16) {//密码长度要求
            Toast.makeText(this, getString(R.string.qingshuru5zhi16weimima), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both entries are equal at this point, so posting the confirmation field sends the same
        // value as the first field.
        AndroidNetworking.post(Contact.GET_PASSWORD)
                .addBodyParameter("mobile", mobile)
                .addBodyParameter("pwd", pwd2String)
                .addBodyParameter("code", code)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG", "找回密码:" + response.toString());
                        // setResult runs before finish so that ForgetPasswordActivity's
                        // onActivityResult sees RESULT_OK and closes too.
                        if (JsonUtil.parseCodeJson(response)) {
                            Toast.makeText(ForgetPasswordValidateActivity.this, getString(R.string.xiugaimimachenggong), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ForgetPasswordValidateActivity.this, getString(R.string.xiugaimimashibai), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("TAG", "找回密码anError:" + anError.toString());
                        // A network error keeps the screen open with the entered passwords, so the
                        // user can tap the button again.
                        Toast.makeText(ForgetPasswordValidateActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
