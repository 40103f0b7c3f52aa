/*
 * Shows the category screen. One POST to the SORT endpoint returns groups, and each group becomes
 * a SortItemFragment page in a ViewPager plus a titled tab in a vertical tab bar. initView starts
 * the request through getData; initViewPager builds the pages and the tabNames list in the same
 * order, then initTabLayout creates one tab per name. Tab taps and page swipes are linked both
 * ways, and the search field and message icon open their own screens.
 */
package com.melbevik.baseshop.mainactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.MessageActivity;
import com.melbevik.baseshop.activity.SearchActivity;
import com.melbevik.baseshop.adapter.FlowFragmentAdapter;
import com.melbevik.baseshop.base.BaseMainActivity;
import com.melbevik.baseshop.bean.SortGroupBean;
import com.melbevik.baseshop.fragment.SortItemFragment;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

/***
 *分类
 */

public class SortActivity extends BaseMainActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private VerticalTabLayout mTabLayout;
    private ViewPager mVp;
    /**
     * Tab titles kept in the same order as the fragments, so tab i and page i belong to the same
     * group; the list is cleared before each rebuild.
     */
    private List<String> tabNames = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the category entry of the inherited bottom bar as checked whenever this screen
        // returns, and skips this if the base class has not set that button.
        if (mainBaseSortButton != null) {
            mainBaseSortButton.setChecked(true);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setDarkStatusIcon(true);
        setBarStatusColor(R.color.base_bar_bg_color);
        // The layout is set before the findViewById calls below, which look up views inside it.
        setActivityLayout(R.layout.sort_activity_layout);
        findViewById(R.id.base_search_edittext).setOnClickListener(this);
        mTabLayout = (VerticalTabLayout) findViewById(R.id.sort_layout_tablayout);
        mVp = (ViewPager) findViewById(R.id.sort_layout_viewpager);
        //消息按钮
        findViewById(R.id.search_base_message_iv).setOnClickListener(this);
        // Categories are fetched only once, when the view is built; onResume does not reload them.
        getData();
    }

    /**
     * A failed request shows the network error string; a successful reply is parsed by
     * JsonUtil.parseSort and handed to initViewPager.
     */
    private void getData() {
        AndroidNetworking.post(Contact.SORT)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG", "分类:" + response.toString());
                        List<SortGroupBean> sortGroupBeans = JsonUtil.parseSort(response);
                        initViewPager(sortGroupBeans);

                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(SortActivity.this, getString(R.string.wangluocuowu), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A null list leaves the screen empty with no message. Each group is passed whole to its
     * fragment as a Serializable under the key data, which requires SortGroupBean to be
     * Serializable.
     */
    private void initViewPager(List<SortGroupBean> sortGroupBeans) {
        if (sortGroupBeans != null) {
            tabNames.clear();
            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < sortGroupBeans.size(); i++) {
                SortGroupBean sortGroupBean = sortGroupBeans.get(i);
                SortItemFragment fragment = new SortItemFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", sortGroupBean);
                fragment.setArguments(bundle);
                fragments.add(fragment);

                tabNames.add(sortGroupBean.getName());
            }


            // The adapter receives the fragments and titles as parallel lists; with three groups
            // it serves pages 0 to 2.
            FlowFragmentAdapter adapter = new FlowFragmentAdapter(getSupportFragmentManager(), fragments, tabNames);
            mVp.setAdapter(adapter);

            // Page swipes reach onPageSelected, which moves the tab highlight, and tab taps reach
            // onTabSelected, which moves the page.
            mVp.addOnPageChangeListener(this);
            initTabLayout();
        }
    }

    /**
     * Builds one QTabView per stored name, with the selected and normal text colours taken from
     * resources, then links tab selection to the ViewPager.
     */
    private void initTabLayout() {
        for (int i = 0; i < tabNames.size(); i++) {
            mTabLayout.addTab(new QTabView(this).setTitle(new ITabView.TabTitle.Builder()
                    .setContent(tabNames.get(i))
                    //设置默认字体和选中后字体的颜色(可不写)
                    .setTextColor(ContextCompat.getColor(this, R.color.main_tab_selecter_color), ContextCompat.getColor(this, R.color.main_tab_normal_color))
                    .build()));
        }

        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Selecting tab 2 shows page 2; the shared index works because the tabs are added
                // in the same order as the fragments.
                mVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the vertical tab highlight on the page reached by swiping.
        mTabLayout.setTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Opens search with the alpha animations, or opens the message list for the message icon; any
     * other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_search_edittext://跳转搜索
                startOrtherActivity(SearchActivity.class, R.anim.activity_alpha_in_anim, R.anim.activity_alpha_out_anim);
                break;
            //搜索界面点击消息图标
            case R.id.search_base_message_iv:
                Intent messageIntent = new Intent(this, MessageActivity.class);
                startActivity(messageIntent);
                break;
        }
    }
}
