/*
 * Service-center screen that keeps a RadioGroup of tabs in step with a ViewPager of fragments.
 * Each radio child gets this activity as click listener, and onBaseClick maps the clicked button's
 * id to a page index. When the user swipes instead, onPageSelected maps the page index back to a
 * radio id through getRadioId and checks that button. initView must find radioGroup before
 * initViewPager runs, because the number of fragments is taken from the group's child count.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.FlowFragmentAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.fragment.MainTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ServerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mVp;
    private RadioGroup radioGroup;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.server_activity_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.fuwuzhongxin);

        radioGroup = (RadioGroup) findViewById(R.id.server_layout_radio_group);
        mVp = (ViewPager) findViewById(R.id.server_layout_viewpager);

        initRadioButtons();
        initViewPager();
    }

    /**
     * Every child of the group gets this activity as its listener; the five known ids are handled
     * in onBaseClick.
     */
    private void initRadioButtons() {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setOnClickListener(this);
        }
    }

    private void initViewPager() {
        mVp.addOnPageChangeListener(this);
        List<Fragment> fragments = new ArrayList<>();
        // One MainTabFragment per radio child, so with five children the pages are 0 to 4,
        // matching the indexes in onBaseClick and getRadioId. Each fragment gets a "name"
        // argument, such as "tab  2" for index 2.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            MainTabFragment fragment = new MainTabFragment();
            Bundle bundl = new Bundle();
            bundl.putString("name","tab  " + i);
            fragment.setArguments(bundl);
            fragments.add(fragment);
        }
        FlowFragmentAdapter adapter = new FlowFragmentAdapter(getSupportFragmentManager(), fragments);
        mVp.setAdapter(adapter);
    }

    @Override
    protected void onBaseClick(View v) {
        // The page index for each id must match the order used in getRadioId.
        switch (v.getId()) {
            case R.id.server_layout_goumai:
                mVp.setCurrentItem(0);
                break;
            case R.id.server_layout_xitong:
                mVp.setCurrentItem(1);
                break;
            case R.id.server_layout_shiyong:
                mVp.setCurrentItem(2);
                break;
            case R.id.server_layout_shuaji:
                mVp.setCurrentItem(3);
                break;
            case R.id.server_layout_shouhou:
                mVp.setCurrentItem(4);
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Checking the button keeps the group's selection in step when the page changes by swiping
        // rather than tapping.
        radioGroup.check(getRadioId(i));
    }

    /**
     * An index outside 0 to 4 returns -1, and RadioGroup.check(-1) clears the selection.
     */
    private int getRadioId(int i) {
        int id = -1;
        switch (i) {
            case 0:
                id = R.id.server_layout_goumai;
                break;
            case 1:
                id = R.id.server_layout_xitong;
                break;
            case 2:
                id = R.id.server_layout_shiyong;
                break;
            case 3:
                id = R.id.server_layout_shuaji;
                break;
            case 4:
                id = R.id.server_layout_shouhou;
                break;
        }
        return id;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
