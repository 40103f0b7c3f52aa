/*
 * Shows one tab of the user's withdrawal records in a list. onCreateView attaches an empty
 * adapter, then posts the stored user id to the withdrawal endpoint, adding a status filter for
 * every tab but the first. The JSON array in the answer is copied into a list and handed to the
 * adapter, which turns each object into a row of four labelled texts. A failed request is only
 * logged, so the list then stays empty.
 */
package com.melbevik.baseshop.fragment;

import android.os.Bundle;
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
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.DateUtils;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdrawal records of one tab; the "type" argument is the tab (0 all, then status type - 1).
 */
public class DistributionPutForwardDetailsFragment extends Fragment {
    /**
     * Withdrawal statuses in the order of the tabs after 全部.
     */
    private static final String[] STATUS = {"待审核", "已打款", "无效"};
    /**
     * Created in onCreateView before the request is sent, so the response callback always has an
     * adapter to fill.
     */
    private PutForwardAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The row list and its layout are shared with the distribution-order screen, which is why
        // the ids carry that name.
        View inflate = inflater.inflate(R.layout.layout_fragment_distribution_order, null);
        ListView mLv = (ListView) inflate.findViewById(R.id.id_distribution_order_fragment_listview);
        adapter = new PutForwardAdapter();
        mLv.setAdapter(adapter);
        // getArguments() must not be null here. A missing "type" key falls back to 0, the
        // unfiltered tab.
        int type = getArguments().getInt("type", 0);
        String url = Contact.DISTRIBUTION_PUTFORWARD;
        // The tab number maps one below itself: tab 1 asks for status 0, tab 2 for 1 and tab 3 for
        // 2. These are the same numbers the adapter uses as indexes into STATUS.
        if (type > 0) {
            url += "&status=" + (type - 1);
        }
        // The answer arrives after this method has already returned the view, so rows appear only
        // when setData runs in the callback.
        AndroidNetworking.post(url)
                .addBodyParameter("id", PreferenceUtil.getUserId(getContext()))
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The array is copied because the adapter takes a List of JSONObject. An
                        // empty array gives an empty list and so an empty screen.
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            list.add(response.optJSONObject(i));
                        }
                        adapter.setData(list);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only logged: no message is shown and the adapter keeps whatever data it
                        // already had.
                        Logg.i("提现明细anError:" + anError.toString());
                    }
                });
        return inflate;
    }

    /**
     * Rows use the distribution-order row layout: status, number, time, amount.
     */
    class PutForwardAdapter extends MyBaseAdapter<JSONObject> {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is passed in. Every text below
            // is set on each call, so no value from an earlier row survives reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.layout_fragment_distribution_order_item, null);
            }
            // Each field is read with an opt getter. A missing id or money shows as empty text
            // after its label, and a missing createtime is converted as time 0.
            JSONObject item = getItem(position);
            // optInt gives 0 for a missing or non-numeric status, so such a row shows the first
            // status. A value outside 0 to 2, e.g. 3 or -1, shows an empty status instead of
            // throwing.
            int status = item.optInt("status");
            ((TextView) convertView.findViewById(R.id.id_item_distribution_order_level))
                    .setText("状态:" + (status >= 0 && status < STATUS.length ? STATUS[status] : ""));
            ((TextView) convertView.findViewById(R.id.id_item_distribution_order_num))
                    .setText("提现编号:" + item.optString("id"));
            ((TextView) convertView.findViewById(R.id.id_item_distribution_order_time))
                    .setText("申请时间:" + DateUtils.convertToString(item.optLong("createtime")));
            ((TextView) convertView.findViewById(R.id.id_item_distribution_order_price))
                    .setText("提现金额:" + item.optString("money"));
            return convertView;
        }
    }
}
