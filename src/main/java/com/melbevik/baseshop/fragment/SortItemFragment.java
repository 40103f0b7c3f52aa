/*
 * Shows the goods of one SortGroupBean, passed in the "data" argument, in a three-column grid.
 * Tapping an item whose type is 3 opens a web view of that product's details page. The page URL
 * carries the item id, plus the user id when the user is logged in. Items of any other type ignore
 * taps.
 */
package com.melbevik.baseshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.WebViewActivity;
import com.melbevik.baseshop.adapter.BaseRecyclerAdapter;
import com.melbevik.baseshop.adapter.SortAdapter;
import com.melbevik.baseshop.bean.SortBean;
import com.melbevik.baseshop.bean.SortGroupBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.PreferenceUtil;

/**
 * 类描述：复用
 */

public class SortItemFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener {
    private SortAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the layout's root that depend on a
        // parent are not applied.
        View inflate = inflater.inflate(R.layout.layout_fragment_sort, null, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {

        // getArguments() must be non-null; a missing "data" entry leaves the grid without an
        // adapter, and taps are then never wired.
        SortGroupBean sortGroupBean = (SortGroupBean) getArguments().getSerializable("data");
        if (sortGroupBean != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_fragment_sort_recyclerview);
            adapter = new SortAdapter();
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
            adapter.setData(sortGroupBean.getGoods());
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        SortBean item = adapter.getItem(position);
        if (item.type == 3) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            // For example, an item with id 7 gives DETAILS_SHOP + "&id=7", and "&userid=" plus the
            // stored id is added only when logged in.
            String url = Contact.DETAILS_SHOP + "&id=" + item.getId();
            if (PreferenceUtil.getLoginStatue(getContext())) {
                url = url + "&userid=" + PreferenceUtil.getUserId(getContext());
            }
            intent.putExtra("name", item.getTitle());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

}
