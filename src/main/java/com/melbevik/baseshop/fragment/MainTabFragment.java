/*
 * Sets up the main tab's list. initView configures an XXRecyclerView with pull refresh and
 * load-more both turned off, attaches a MainAdapter, adds a header view, and then fills the
 * adapter through addJia with ten GoodsBean items built locally. No request is made, so the list
 * always shows the same ten items.
 */
package com.melbevik.baseshop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MainAdapter;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.view.XXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends Fragment {

    private XXRecyclerView mRecyclerView;
    private MainAdapter adapter;

    /**
     * Kept as a public no-argument constructor, which the framework needs to re-create the
     * fragment.
     */
    public MainTabFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_tab_fragment_layout, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mRecyclerView = (XXRecyclerView) rootView.findViewById(R.id.main_tab_fragment_recyclerview);
        adapter = new MainAdapter();
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setAdapter(adapter);
        // Inflated against the list for its layout parameters but not attached, because
        // addHeaderView adds it.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.main_tab_head_layout, mRecyclerView, false);
        mRecyclerView.addHeaderView(headView);
        addJia();
    }

    // Fills the list with placeholder goods: every fourth item uses type 1
    private void addJia() {
        List<GoodsBean> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            GoodsBean goodsBean = new GoodsBean();
            // For i from 0 to 9, items 0, 4 and 8 get type 1 and the other seven get type 2.
            if (i % 4 == 0) {
                goodsBean.setType(1);
            } else
                goodsBean.setType(2);
            list.add(goodsBean);
        }
        adapter.setData(list);
    }
}
