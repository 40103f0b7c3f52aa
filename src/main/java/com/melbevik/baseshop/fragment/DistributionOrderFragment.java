/*
 * Lists distribution orders for the stored user, filtered by the "type" argument. initView
 * attaches an empty adapter, maps type to a status query parameter and calls getData. getData
 * POSTs the user id as a body parameter and parses the JSON array reply into DistributionOrderBean
 * items for the adapter. On error only a log line is written and the list stays empty. The
 * ViewHolder and getHolder belong to the fragment rather than the adapter, which calls them as
 * outer-class members.
 */
package com.melbevik.baseshop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.DistributionOrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.DateUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.util.List;

import org.json.JSONArray;

public class DistributionOrderFragment extends Fragment {
    private DistributionOrderAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the XML root are not applied against
        // the container.
        View inflate = inflater.inflate(R.layout.layout_fragment_distribution_order, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        ListView mLv = (ListView) inflate.findViewById(R.id.id_distribution_order_fragment_listview);
        adapter = new DistributionOrderAdapter();
        mLv.setAdapter(adapter);
        // The default of -1 matches no case below, so a missing argument requests the unfiltered
        // list.
        int type = getArguments().getInt("type", -1);
        String url = Contact.DISTRIBUTION_ORDER;
        // Type maps to status as 1 to 0, 2 to 1 and 3 to 3; status 2 is never requested, and any
        // other type adds no filter.
        switch (type) {
            case 1:
                url += "&status=0";
                break;
            case 2:
                url += "&status=1";
                break;
            case 3:
                url += "&status=3";
                break;
        }
        getData(url);
    }

    private void getData(String url) {
        // Unlike the down-line list, the user id is sent in the POST body here rather than in the
        // URL.
        AndroidNetworking.post(url)
                .addBodyParameter("id", PreferenceUtil.getUserId(getContext()))
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Logg.i("分销订单:" + response.toString());
                        List<DistributionOrderBean> distributionOrderBeans = JsonUtil.parseDistributionOrder(response);
                        adapter.setData(distributionOrderBeans);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("分销订单anError:" + anError.toString());
                    }
                });
    }

    class DistributionOrderAdapter extends MyBaseAdapter<DistributionOrderBean> {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.layout_fragment_distribution_order_item, null);
            }
            ViewHolder holder = getHolder(convertView);
            DistributionOrderBean item = getItem(position);
            // With level 2 this reads "分销等级:2级".
            holder.level.setText("分销等级:" + item.getLevel() + "级");
            holder.num.setText("订单编号:" + item.getOrdersn());
            // createtime goes through DateUtils the same way the down-line rows show agenttime.
            holder.time.setText("下单时间:" + DateUtils.convertToString(item.getCreatetime()));
            // The commission value is appended after "+" exactly as its getter returns it.
            holder.price.setText("预计佣金:+" + item.getCommission());
            return convertView;
        }
    }

    @NonNull
    ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    class ViewHolder {
        TextView level;
        TextView num;
        TextView time;
        TextView price;

        ViewHolder(View item) {
            level = (TextView) item.findViewById(R.id.id_item_distribution_order_level);
            num = (TextView) item.findViewById(R.id.id_item_distribution_order_num);
            time = (TextView) item.findViewById(R.id.id_item_distribution_order_time);
            price = (TextView) item.findViewById(R.id.id_item_distribution_order_price);
            // Without this tag, getHolder would build a new holder and repeat the view lookups on
            // every bind.
            item.setTag(this);
        }

    }
}
