/*
 * Shows two tabs backed by a ViewPager. Each tab is a MyOrderFragment whose "type" argument is its
 * tab index. The tab titles come from string resources and are passed to MyOrderFragmentAdapter
 * along with the fragments. setupWithViewPager then links the tab strip to the pager. There is no
 * click handling or data loading at the activity level.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MyOrderFragmentAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.fragment.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 全返记录的界面
 */
public class AllBackActivity extends BaseActivity {
    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_quanfanjilu_layout);
    }

    @Override
    protected void initView() {
        TabLayout mTablayout = findViewById(R.id.id_quanfan_layout_tablayout);
        ViewPager mVp = findViewById(R.id.id_quanfan_layout_viewpager);
        // The number of entries here sets how many fragments the loop creates, and each entry's
        // index becomes that fragment's "type".
        String[] tabTexts = {getResources().getString(R.string.weiwancheng),
                getResources().getString(R.string.yiwancheng),};
        mTablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.main_tab_selecter_color));
        mTablayout.setTabTextColors(ContextCompat.getColor(this,R.color.main_tab_normal_color),
                ContextCompat.getColor(this,R.color.main_tab_selecter_color));
        List<Fragment> fragments = new ArrayList<>();
        // For example, i is 0 for the first title and 1 for the second, so the two fragments get
        // type 0 and type 1 in tab order.
        for (int i = 0; i < tabTexts.length; i++) {
            MyOrderFragment fragment = new MyOrderFragment();
            Bundle bundl = new Bundle();
            bundl.putInt("type", i);
            fragment.setArguments(bundl);
            fragments.add(fragment);
        }
        MyOrderFragmentAdapter adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(),fragments,tabTexts);
        mVp.setAdapter(adapter);
        // Linking after setAdapter lets the tabs take their titles and count from the adapter.
        mTablayout.setupWithViewPager(mVp);
        mVp.setCurrentItem(0);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
