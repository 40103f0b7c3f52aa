/*
 * Lists the user's downline in three tabs, one per level, and the tab titles carry the count for
 * each level. Nothing is built in initView. getData fetches the counts, and only then creates the
 * three DistributionDownLineFragment pages and wires the adapter, ViewPager and TabLayout. It
 * reuses the order screen's layout and hides that layout's commission line.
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
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MyOrderFragmentAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.fragment.DistributionDownLineFragment;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionDownLineActivity extends BaseActivity {

    /**
     * Page selected after the adapter is attached; it is always 0, so the first-level tab opens
     * first.
     */
    private int index = 0;
    private TabLayout mTablayout;
    private ViewPager mVp;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_distribution_order);
    }

    @Override
    protected void initView() {
        setTopBarTitle("我的下线");
        // The shared layout's commission text belongs to the order screen, so it is hidden here.
        findViewById(R.id.id_dristribution_yongjin).setVisibility(View.GONE);
        mTablayout = (TabLayout) findViewById(R.id.id_distribution_order_layout_tablayout);
        mVp = (ViewPager) findViewById(R.id.id_distribution_order_layout_viewpager);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        // A GET request whose query is built by string concatenation: "&type=0" and then "&id="
        // plus the stored user id are appended to the base URL.
        AndroidNetworking.get(Contact.DISTRIBUTION_DOWNLINE + "&type=0" + "&id=" + PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("我的下线:" + response.toString());
                        try {
                            // getString throws if any of the three keys is missing, and the catch
                            // below only prints the trace, so no tabs or pages are created.
                            String level1num = response.getString("level1num");
                            String level2num = response.getString("level2num");
                            String level3num = response.getString("level3num");
                            // The counts are inserted as strings, so level1num "5" gives the title
                            // "一级(5)".
                            String[] tab = {"一级(" + level1num + ")", "二级(" + level2num + ")", "三级(" + level3num + ")"};

                            List<Fragment> fragments = new ArrayList<>();
                            for (int i = 0; i < tab.length; i++) {
                                DistributionDownLineFragment fragment = new DistributionDownLineFragment();
                                Bundle bundl = new Bundle();
                                // The fragment's "type" argument is the tab index 0, 1 or 2, in
                                // the same order as the titles.
                                bundl.putInt("type", i);
                                fragment.setArguments(bundl);
                                fragments.add(fragment);
                            }
                            //add list to adapter
                            MyOrderFragmentAdapter adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), fragments, tab);
                            mVp.setAdapter(adapter);
                            mTablayout.setupWithViewPager(mVp);
                            mVp.setCurrentItem(index);
                            // With a limit equal to the page count of 3, all pages stay in memory
                            // once created, so switching tabs does not rebuild them.
                            mVp.setOffscreenPageLimit(tab.length);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Errors are only logged, so the pager stays without an adapter and the
                        // screen shows no tabs.
                        Logg.i("我的下线anError:" + anError.toString());
                    }
                });
    }
}
