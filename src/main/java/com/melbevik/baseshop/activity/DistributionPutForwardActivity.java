/*
 * Shows withdrawal records in tabs built from a string array resource, one
 * DistributionPutForwardDetailsFragment per entry, each given its index as the "type" argument. It
 * reuses the distribution order layout. initView builds the adapter, ViewPager and TabLayout
 * straight away, without waiting for data. getData separately posts the user id and writes the
 * reply to the log; the tabs do not read that reply.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MyOrderFragmentAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.fragment.DistributionPutForwardDetailsFragment;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 提现明细
 */

public class DistributionPutForwardActivity extends BaseActivity {

    /**
     * Page selected once the adapter is attached; it is always 0, so the first tab opens first.
     */
    private int index = 0;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_distribution_order);
    }

    @Override
    protected void initView() {
        setTopBarTitle("提现明细");

        TabLayout mTablayout = (TabLayout) findViewById(R.id.id_distribution_order_layout_tablayout);
        ViewPager mVp = (ViewPager) findViewById(R.id.id_distribution_order_layout_viewpager);
        // The tab count comes from this resource, so pages and titles always have the same length.
        String[] tab = getResources().getStringArray(R.array.distribution_put_ward_order_tab_text);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tab.length; i++) {
            DistributionPutForwardDetailsFragment fragment = new DistributionPutForwardDetailsFragment();
            Bundle bundl = new Bundle();
            // Each fragment gets its tab index as "type", from 0 up to the tab count minus one.
            bundl.putInt("type", i);
            fragment.setArguments(bundl);
            fragments.add(fragment);
        }
        //add list to adapter
        MyOrderFragmentAdapter adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), fragments, tab);
        mVp.setAdapter(adapter);
        mTablayout.setupWithViewPager(mVp);
        mVp.setCurrentItem(index);
        // A limit equal to the tab count keeps every page alive after it is first created.
        mVp.setOffscreenPageLimit(tab.length);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        // POST with the user id as its body parameter; the reply must parse as a JSON array,
        // otherwise the error callback runs.
        AndroidNetworking.post(Contact.DISTRIBUTION_PUTFORWARD)
                .addBodyParameter("id", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Logg.i("提现明细:" + response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; the tabs built in initView are unaffected.
                        Logg.i("提现明细anError:" + anError.toString());
                    }
                });
    }
}
