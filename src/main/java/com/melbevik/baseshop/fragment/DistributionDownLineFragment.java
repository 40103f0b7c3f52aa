/*
 * Shows a list of down-line rows for the stored user. onCreateView inflates the layout, initView
 * attaches an empty adapter and builds a GET URL from the "type" argument and the user id, and
 * getData fetches a JSON array, parses it with JsonUtil into DownLineBean items and passes them to
 * the adapter. The list stays empty until a response arrives; on error only a log line is written.
 * Rows reuse views through a ViewHolder kept in each view's tag.
 */
package com.melbevik.baseshop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.DownLineBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.DateUtils;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class DistributionDownLineFragment extends Fragment {
    private DistributionOrderAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the XML root are not applied against
        // the container.
        View inflate = inflater.inflate(R.layout.layout_fragment_distribution_down_line, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        ListView mLv = (ListView) inflate.findViewById(R.id.id_distribution_order_fragment_listview);
        adapter = new DistributionOrderAdapter();
        mLv.setAdapter(adapter);
        // getArguments must be non-null; a missing "type" key reads as 0 and is sent as type=1,
        // because the value is shifted by one below.
        int type = getArguments().getInt("type");
        // Both parameters are appended with "&" after the base URL, and the user id goes in the
        // query string rather than a request body.
        String url = Contact.DISTRIBUTION_DOWNLINE+"&type="+(type+1)+"&id="+PreferenceUtil.getUserId(getContext());
        getData(url);
    }

    private void getData(String url) {
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {

            @Override
            public void onResponse(JSONArray response) {
                Logg.i("分销下线:"+response.toString());
                List<DownLineBean> lineBeans = JsonUtil.parseDownLineList(response);
                // Arrays.asList wraps the whole list as one element, so this prints a nested list,
                // and each bean appears through its toString.
                Logg.i("分销下线转换后的对象:"+Arrays.asList(lineBeans));
                adapter.setData(lineBeans);

            }

            @Override
            public void onError(ANError anError) {
                Logg.i("分销下线anError:"+anError.toString());
            }
        });
    }

    class DistributionOrderAdapter extends MyBaseAdapter<DownLineBean> {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; otherwise the old view and
            // its tagged holder are reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_layout_distribution_down_line, null);
            }
            ViewHolder holder = getHolder(convertView);
            DownLineBean item = getItem(position);
            String nickName = item.getNickName();
            // Fall back to the mobile number when no nickname is set
            if ("".equals(nickName) || (nickName == null)) {
                nickName = item.getMobile();
            }
            holder.name.setText(nickName);
            // agenttime is the long from the bean, turned into text by DateUtils before the prefix
            // is added.
            holder.time.setText("成为分销商时间:" + DateUtils.convertToString(item.getAgenttime()));
            // The double is concatenated as Java prints it, so 5.0 shows as "+5.0" and 12.5 as
            // "+12.5".
            holder.yongjin.setText("+" + item.getYongjin());
            // With num 3 this reads "3个成员".
            holder.chengyuan.setText(item.getNum() + "个成员");
            // The application context is passed to Glide, so the image request is tied to the
            // application rather than to this fragment's lifecycle.
            GlideUtils.openImage(parent.getContext().getApplicationContext(), item.getAvatar(), holder.iv);
            return convertView;
        }

        @NonNull
        private ViewHolder getHolder(View convertView) {
            // On a fresh view the tag is null and a holder is built; its constructor stores itself
            // as the tag, so later calls find it here.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            return holder;
        }

        class ViewHolder {
            ImageView iv;
            TextView name;
            TextView time;
            TextView yongjin;
            TextView chengyuan;

            ViewHolder(View convertView) {
                iv = (ImageView) convertView.findViewById(R.id.id_distribution_down_line_imageview);
                name = (TextView) convertView.findViewById(R.id.id_distribution_down_line_name1);
                time = (TextView) convertView.findViewById(R.id.id_distribution_down_line_time);
                yongjin = (TextView) convertView.findViewById(R.id.id_distribution_down_line_price);
                chengyuan = (TextView) convertView.findViewById(R.id.id_distribution_down_line_num);
                // Setting the tag here is what lets getHolder skip the findViewById lookups on
                // recycled rows.
                convertView.setTag(this);
            }

        }
    }
}
