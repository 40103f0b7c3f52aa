/*
 * Screen for changing the user's name: it applies the bar style, sets its layout and top-bar
 * title, and ignores clicks and loads no data, since both of those hooks are empty.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;

/**
 * @Description ${修改名字页面}
 */

public class ChangedNameActivity extends BaseActivity {

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.changed_name_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.xiugaixingming);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
