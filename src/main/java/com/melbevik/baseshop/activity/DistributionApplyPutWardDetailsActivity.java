/*
 * Detail screen whose list always shows ten identical rows built from a single item layout.
 * initView sets a fixed title and attaches the adapter, and the adapter binds no data to the rows.
 * Clicks and data loading are empty hooks.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.base.MyBaseAdapter;

/*
提现申请======================详情页面
* */
public class DistributionApplyPutWardDetailsActivity extends BaseActivity {
    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_distribution_apply_put_ward);
    }

    @Override
    protected void initView() {
        setTopBarTitle("详情");
        ListView mLv = (ListView) findViewById(R.id.id_distribution_apply_put_ward_details_listview);
        MyAdapter mApt = new MyAdapter();
        mLv.setAdapter(mApt);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }

    /**
     * getCount is fixed at 10, so the row count does not depend on any data given to the base
     * adapter.
     */
    class MyAdapter extends MyBaseAdapter {
        @Override
        public int getCount() {
            return 10;
        }

        @Override
        protected View getItemView(int position, View mView, ViewGroup parent) {
            // A fresh row is inflated on every call and the mView passed in is not reused, so
            // every row is built from the layout as it stands.
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_distribution_apply_put_ward_details, null);
            return mView;
        }
    }

}
