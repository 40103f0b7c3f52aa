/*
 * Only sets the activity_layout_shop_assess layout; the view setup, click and data hooks are all
 * empty, so the screen shows just what that layout defines.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;

public class ShoppingAssessActivity extends BaseActivity {

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_shop_assess);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
