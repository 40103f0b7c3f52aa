/*
 * Binds sign-in calendar cells. A cell flagged isEmty is blanked. Otherwise signStatue picks the
 * icon: 2 gives a faded "not" icon with gray text, 1 gives the "hava" icon, and any other value
 * gives the full-opacity "not" icon. The holder resolves its two colours once, when it is created.
 */
package com.melbevik.baseshop.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.bean.SignBean;

public class SignInAdapter extends BaseRecyclerAdapter<SignBean> {

    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_sign, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SignBean data = getItem(position);
        // The date text is set first and then cleared again for empty cells.
        viewHolder.dateTv.setText(data.date + "");
        // An empty cell loses both its text and its background. Its text colour is left as it was.
        if (data.isEmty) {
            viewHolder.dateTv.setText("");
            viewHolder.dateTv.setBackground(null);
        } else {
            // White is the default text colour. Only status 2 overrides it with gray below.
            viewHolder.dateTv.setTextColor(viewHolder.whiteColor);
            if (data.signStatue == 2) {
                viewHolder.dateTv.setBackgroundResource(R.mipmap.icon_sign_not);
                // mutate gives this cell's drawable its own state, so setting alpha 100 of 255
                // (about 39% opacity) does not fade other cells that share the same icon.
                viewHolder.dateTv.getBackground().mutate().setAlpha(100);
                viewHolder.dateTv.setTextColor(viewHolder.grayColor);
            } else if (data.signStatue == 1) {
                viewHolder.dateTv.setBackgroundResource(R.mipmap.icon_sign_hava);
            } else {
                viewHolder.dateTv.setBackgroundResource(R.mipmap.icon_sign_not);
                // A reused status-2 holder keeps its faded icon (same resource id), so undo the fade.
                viewHolder.dateTv.getBackground().setAlpha(255);
            }

        }
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView dateTv;

        /**
         * Resolved from R.color.while_color once per holder, so binding does no resource lookups.
         */
        int whiteColor;
        int grayColor;

        ViewHolder(View itemView) {
            super(itemView);
            whiteColor = ContextCompat.getColor(itemView.getContext(), R.color.while_color);
            grayColor = ContextCompat.getColor(itemView.getContext(), R.color.sign_in_not_sign_color);
            dateTv = (TextView) itemView.findViewById(R.id.id_item_sign_date);
        }
    }
}
