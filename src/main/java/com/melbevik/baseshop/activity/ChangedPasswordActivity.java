/*
 * Screen for changing the password: it applies the bar style, sets its layout and top-bar title,
 * and ignores clicks and loads no data, since both of those hooks are empty.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;

/**
 * @Description ${修改密码页面}
 */

public class ChangedPasswordActivity extends BaseActivity {

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.changed_password_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.xiugaimima);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
