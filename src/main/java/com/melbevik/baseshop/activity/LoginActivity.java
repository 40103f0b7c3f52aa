/*
 * Signs the user in with mobile number and password, both of which must be non-empty before they
 * are posted to the login endpoint. A response with suc equal to 1 and a data.id value saves
 * mobile, password, id and a logged-in flag through PreferenceUtil and finishes with RESULT_OK.
 * Any other outcome shows a toast and keeps the screen open. The register and forgot-password
 * buttons only start their activities and do not wait for a result.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText userEditText;
    private EditText pwdEditText;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_login);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.login);

        findViewById(R.id.id_login_login).setOnClickListener(this);
        findViewById(R.id.id_login_register).setOnClickListener(this);
        findViewById(R.id.id_login_forgetpassword).setOnClickListener(this);

        userEditText = (EditText) findViewById(R.id.id_login_user_edittext);
        pwdEditText = (EditText) findViewById(R.id.id_login_password_edittext);
    }

    private void login() {
        // Declared final so the callback can capture these exact typed values and save them after
        // a successful login.
        final String mobileString = userEditText.getText().toString();
        final String pwdString = pwdEditText.getText().toString();

        if (isEmpty(mobileString) || isEmpty(pwdString)) {
            Toast.makeText(this, getString(R.string.zhanghaomimabunengweikong), Toast.LENGTH_SHORT).show();
            return;
        }

        AndroidNetworking.post(Contact.LOGIN)
                .addBodyParameter("mobile", mobileString)
                .addBodyParameter("pwd", pwdString)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", "登陆:" + response.toString());
                        // Success needs suc == 1, but data.id is read separately, so a successful
                        // response without it lands in the catch and shows the server-error
                        // message instead of logging in.
                        if (parseLogin(response)) {
                            //保存登录信息
                            try {
                                String id = response.getJSONObject("data").getString("id");
                                // The password is stored as typed, the same string that was
                                // posted.
                                PreferenceUtil.putLoginBean(LoginActivity.this, mobileString, pwdString, id, true);
                                Toast.makeText(LoginActivity.this, getString(R.string.dengluchenggong), Toast.LENGTH_SHORT).show();
                                // setResult before finish lets a caller that started this screen
                                // for a result see RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, getString(R.string.fuwuqicuowu), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, getString(R.string.denglushibai), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.i("TAG", "登陆anError:" + anError.toString());
                        Toast.makeText(LoginActivity.this, getString(R.string.fuwuqicuowu), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A missing or non-integer suc counts as failure instead of throwing into the callback.
     */
    private boolean parseLogin(JSONObject response) {
        try {
            int suc = response.getInt("suc");
            return suc == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_login_login://登陆
                login();
                break;
            case R.id.id_login_register://注册
                // Started without a request code, so the result of RegisterActivity, like that of
                // ForgetPasswordActivity below, never comes back here.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.id_login_forgetpassword://忘记密码
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void getData() {
    }
}
