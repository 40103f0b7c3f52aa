/*
 * Shows distribution orders in tabs. Each tab is a DistributionOrderFragment that receives its tab
 * index as the "type" argument. Everything is set up in initView: the tab titles come from a
 * string array resource, and the commission line comes from the "money" extra passed by the
 * caller. getData makes no request.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MyOrderFragmentAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.fragment.DistributionOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销订单
 */

public class DistributionOrderActivity extends BaseActivity {

    private int index = 0;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_distribution_order);
    }

    @Override
    protected void initView() {
        setTopBarTitle("分销订单");

        TabLayout mTablayout = (TabLayout) findViewById(R.id.id_distribution_order_layout_tablayout);
        ViewPager mVp = (ViewPager) findViewById(R.id.id_distribution_order_layout_viewpager);
        // The number of tabs and pages equals the length of this resource array, so adding an
        // entry there adds a page.
        String[] tab = getResources().getStringArray(R.array.distribution_order_tab_text);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tab.length; i++) {
            DistributionOrderFragment fragment = new DistributionOrderFragment();
            Bundle bundl = new Bundle();
            // The "type" argument is the tab index, so fragment i matches title i.
            bundl.putInt("type", i);
            fragment.setArguments(bundl);
            fragments.add(fragment);
        }
        //add list to adapter
        MyOrderFragmentAdapter adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), fragments, tab);
        mVp.setAdapter(adapter);
        mTablayout.setupWithViewPager(mVp);
        mVp.setCurrentItem(index);
        // The offscreen limit equals the tab count, so every page stays loaded after it is first
        // created.
        mVp.setOffscreenPageLimit(tab.length);

        TextView yongjin = (TextView) findViewById(R.id.id_dristribution_yongjin);
        // If the caller sends no "money" extra, the default of 0 applies and the line reads
        // "分销佣金:0.0元", because the value is concatenated as a double.
        double money = getIntent().getDoubleExtra("money", 0);
        yongjin.setText("分销佣金:" + money + "元");
    }

    @Override
    protected void onBaseClick(View v) {

    }

    /**
     * Left empty: this screen shows only the tabs and the amount it was given.
     */
    @Override
    protected void getData() {

    }
}
