/*
 * Screen that only sets activity_layout_main_main as its content; view setup, click handling and
 * data loading are all overridden as empty, so it loads nothing and handles no clicks itself.
 */
package com.melbevik.baseshop.mainactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;

public class MainMainActivity extends BaseActivity {
    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_main_main);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onBaseClick(View view) {

    }

    @Override
    protected void getData() {

    }
}
