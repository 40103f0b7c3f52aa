/*
 * Lists messages in a RecyclerView. Each row's MessageLineView gets a type chosen purely from the
 * row's place in the list, and no MessageBean field is read during binding.
 */
package com.melbevik.baseshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.MessageBean;
import com.melbevik.baseshop.view.MessageLineView;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageBean> {

    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        final View view = inflateItemView(parent, R.layout.message_item_layout);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type set below depends only on position and item count. With one item the first
        // check wins and that row gets 0, and with two items the rows get 0 and 2.
        ViewHolder viewHolder = (ViewHolder) holder;

        // 0: 首项, 2: 末项, 1: 中间项
        if (position == 0) viewHolder.lineView.setType(0);
        else if (position == getItemCount() - 1)
            viewHolder.lineView.setType(2);
        else viewHolder.lineView.setType(1);

    }

    class ViewHolder extends BaseRecyclerViewHolder {
        MessageLineView lineView;

        ViewHolder(View itemView) {
            super(itemView);
            // The line view is looked up once per holder but is retyped on every bind, because a
            // recycled row may previously have held another position.
            lineView = (MessageLineView) itemView.findViewById(R.id.message_item_lineview);
        }
    }
}
