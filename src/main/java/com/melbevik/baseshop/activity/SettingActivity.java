/*
 * Settings menu whose rows send their clicks to onBaseClick. The gerenziliao and shouhuodizhi rows
 * open PersonalMessageActivity or AddressListActivity only when PreferenceUtil reports a login.
 * Otherwise they show the qingxiandenglu string as a toast. The out-login row calls
 * PreferenceUtil.outLogin and closes the screen.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.PreferenceUtil;

public class SettingActivity extends BaseActivity {

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.setting_activity_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.setting);

        findViewById(R.id.setting_layout_gerenziliao).setOnClickListener(this);
        findViewById(R.id.setting_layout_shouhuodizhi).setOnClickListener(this);

        findViewById(R.id.setting_layout_guanyushangcheng).setOnClickListener(this);
        findViewById(R.id.setting_layout_out_login).setOnClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()){
            case R.id.setting_layout_gerenziliao:
                // Login is checked at click time, not in initView, so a login made after this
                // screen opened still counts.
                if (PreferenceUtil.getLoginStatue(SettingActivity.this)) {
                    Intent intent = new Intent(SettingActivity.this,PersonalMessageActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, getString(R.string.qingxiandenglu), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_layout_shouhuodizhi:
                if (PreferenceUtil.getLoginStatue(SettingActivity.this)) {
                    Intent intent = new Intent(SettingActivity.this,AddressListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, getString(R.string.qingxiandenglu), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_layout_out_login:
                // finish() follows straight after outLogin, so this screen closes in the same
                // click.
                PreferenceUtil.outLogin(SettingActivity.this);
                finish();
                break;
        }
    }

    @Override
    protected void getData() {

    }
}
