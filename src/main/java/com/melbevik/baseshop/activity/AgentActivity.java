/*
 * Lets the user become a distributor by submitting an invitation code. getData asks the
 * distribution-center endpoint for the user's status. If the response can't be parsed into a
 * DistributionBean, or the request fails, a toast is shown and the screen closes. If the user is
 * already an agent, a dialog is shown that can only be dismissed by closing the screen. Otherwise
 * the form stays open, and submit posts the user id as "mid" and the code as "agentid".
 */
package com.melbevik.baseshop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.DistributionBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为代理商
 */
public class AgentActivity extends BaseActivity {
    private boolean isConnect;
    private EditText codeEditText;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_agent);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.shenqingkaidian);
        codeEditText = findViewById(R.id.id_agent_code);
        findViewById(R.id.id_agent_submit).setOnClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_agent_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The code is trimmed, so input made only of spaces counts as empty and sends nothing.
        String code = codeEditText.getText().toString().trim();
        if (isEmpty(code)) {
            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
        } else {
            AndroidNetworking.post(Contact.DISTRIBUTION_ADD)
                    .addBodyParameter("mid", PreferenceUtil.getUserId(this))
                    .addBodyParameter("agentid", code)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.i("成为分销商:" + response.toString());
                            // On success the screen closes. On failure the server's "msg" text is
                            // shown. If the response has no "msg", the JSONException branch shows
                            // a generic failure toast instead.
                            if (JsonUtil.parseCodeJson(response)) {
                                Toast.makeText(AgentActivity.this, "您已成为分销商",Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                try {
                                    String msg = response.getString("msg");
                                    Toast.makeText(AgentActivity.this, msg,Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AgentActivity.this, "操作失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Logg.i("成为分销商anError:" + anError.toString());
                            Toast.makeText(AgentActivity.this, "操作失败",Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void getData() {
        // Checks the user's distribution status before they submit, so an existing agent is sent
        // away right away.
        AndroidNetworking.post(Contact.DISTRIBUTION_CENTER)
                .addBodyParameter("id", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("分销中心:" + response.toString());
                        DistributionBean bean = JsonUtil.parseDistributionUserMessage(response);
                        // A null bean means the response could not be turned into usable user
                        // information, so the screen closes rather than showing the form.
                        if (bean == null) {
                            Toast.makeText(AgentActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Only isagent equal to 1 shows the dialog. Any other value leaves the
                            // code form usable.
                            if (bean.getIsagent() == 1) {
                                showDialog();
                            }
                            isConnect = true;

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("分销中心anError:" + anError.toString());
                        isConnect = false;
                        Toast.makeText(AgentActivity.this, "信息不完整",Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });

    }

    private void showDialog() {
        // Because the dialog is not cancelable, the back key can't dismiss it. Its only button
        // closes the activity.
        new AlertDialog.Builder(this).setMessage("您已是代理商")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
