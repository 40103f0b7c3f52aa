/*
 * Renders a parcel's tracking events, one row per ExpressAddressBean. The first row uses a
 * distinct header layout and the rest use a content layout. Content rows cache their views in a
 * tag-based ViewHolder, while the header is inflated fresh every time and never reused. Each row
 * splits the event's accept time on spaces into a date part and a time part, and shows only the
 * hours and minutes of the time.
 */
package com.melbevik.baseshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.ExpressAddressBean;

/**
 * 快递adapter
 */
public class ExpressAdapter extends MyBaseAdapter<ExpressAddressBean> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ExpressAddressBean bean = getItem(position);
        ViewHolder holder = null;
        TextView timeTextView = null;
        TextView dateTextView = null;
        TextView contentTextView = null;
        //只有当position=0的时候加载当前头部
        if (position == 0) {
            // Inflating anew at position 0 throws away any recycled content view passed in. The
            // header's views are looked up directly, and no holder is attached to it here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_express_details_top, null);
            timeTextView = (TextView) convertView.findViewById(R.id.id_item_express_details_time);
            dateTextView = (TextView) convertView.findViewById(R.id.id_item_express_details_date);
            contentTextView = (TextView) convertView.findViewById(R.id.id_item_express_details_content);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_express_details_content, null);
            }
            // getHolder returns the holder already tagged on the view, or builds and tags a new
            // one that looks up the content layout's ids.
            holder = getHolder(convertView);
            //当复用的view对象为头部的类型，则需要重新实例化一个view
            if (holder.timeTextView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_express_details_content, null);
                holder = getHolder(convertView);
            }
            timeTextView = holder.timeTextView;
            dateTextView = holder.dateTextView;
            contentTextView = holder.contentTextView;
        }
        String timeString = bean.getAcceptTime();
        // An accept time made of a date part, one space, then "hh:mm:ss" splits into two parts,
        // and the time part splits again on colons, so the row shows "hh:mm" and drops the
        // seconds.
        String[] dateAndTime = timeString.split(" ");
        //时间格式不完整时数组会越界，这里需要捕获
        try {
            dateTextView.setText(dateAndTime[0]);
            String[] hoursAndMinute = dateAndTime[1].split(":");
            timeTextView.setText(hoursAndMinute[0] + ":" + hoursAndMinute[1]);
        } catch (IndexOutOfBoundsException e) {
            // The date text is set before anything can throw. A value with no space shows its
            // whole string as the date with the time cleared, and so does one with a space but no
            // colon after it.
            timeTextView.setText("");
        }

        contentTextView.setText(bean.getAcceptStation());


        return convertView;
    }

    /**
     * A header view carries no tag, so the holder built for it finds none of the content ids and
     * has all-null fields. The null timeTextView is the signal getItemView checks before
     * re-inflating.
     */
    private ViewHolder getHolder(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
        }
        return holder;
    }


    class ViewHolder {
        TextView timeTextView;
        TextView dateTextView;
        TextView contentTextView;

        ViewHolder(View v) {
            timeTextView = (TextView) v.findViewById(R.id.id_item_express_details_content_time);
            dateTextView = (TextView) v.findViewById(R.id.id_item_express_details_content_date);
            contentTextView = (TextView) v.findViewById(R.id.id_item_express_details_content_content);
            v.setTag(this);
        }
    }
}
