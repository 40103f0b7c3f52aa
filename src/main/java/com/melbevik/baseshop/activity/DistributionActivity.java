/*
 * Screen that only sets its layout and top-bar title; clicks and data loading are empty hooks, and
 * unlike the other screens here it does not call setBarWhileTextOrBlackground.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;

/**
 * 分销中心页面
 */

public class DistributionActivity extends BaseActivity {


    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_distribution);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.fenxiaozhongxin);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
