/*
 * Shows a titled message-notification list backed by MessageAdapter. initView fills the list with
 * 25 default-constructed MessageBean items, and getData loads nothing.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.MessageAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.MessageBean;
import com.melbevik.baseshop.view.XXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {



    private XXRecyclerView mRecyclerView;
    private MessageAdapter adapter;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        // The status bar style is set before setContentView, so it applies from the first frame.
        setBarWhileTextOrBlackground();
        setContentView(R.layout.message_activity_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.xiaoxitongzhi);
        mRecyclerView = findViewById(R.id.message_layout_recyclerview);
        adapter = new MessageAdapter();
        mRecyclerView.setAdapter(adapter);
        // The list is filled right after the adapter is attached, so it shows at once without a
        // network call.
        addJia();
    }

    private void addJia() {
        List<MessageBean> list = new ArrayList<>();
        // Exactly 25 items are added, each a new MessageBean with default field values.
        for(int i=0;i<25;i++){
            list.add(new MessageBean());
        }
        adapter.setData(list);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }



}
