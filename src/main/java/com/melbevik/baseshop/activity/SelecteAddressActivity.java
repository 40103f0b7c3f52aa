/*
 * Lets the user pick a province, a city and a county from three lists, then returns their names to
 * the caller. getData loads the top level by sending upid "0" and preselects the first entry,
 * which loads that entry's cities. Picking a province or a city in onItemClick asks the same
 * endpoint for the next level, with the picked id as upid. shengBean, shiBean and xianBean hold
 * the current pick at each level, and the reply callbacks compare their request id against them to
 * drop late replies. Picking a county puts all three names into a result intent and finishes.
 */
package com.melbevik.baseshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.base.MyBaseAdapter;
import com.melbevik.baseshop.bean.SystemAddressBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;

import java.util.List;

import org.json.JSONObject;

public class SelecteAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * One adapter per level: provinces, cities, counties. All three ListViews share this activity
     * as click listener and are told apart by view id in onItemClick.
     */
    private SelectItemAdapter shengAdapter;
    private SelectItemAdapter shiAdapter;
    private SelectItemAdapter xianAdapter;

    /**
     * Current pick per level. shengBean is set from the first province as soon as the top list
     * loads, so the id check in getShiAddressList always has a province to compare against;
     * shiBean stays null until a city is clicked.
     */
    private SystemAddressBean shengBean;
    private SystemAddressBean shiBean;
    private SystemAddressBean xianBean;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_select_address);
    }

    @Override
    protected void initView() {
        setBarWhileTextOrBlackground();
        setTopBarTitle(R.string.xuanzedizhi);
        ListView shengLv = (ListView) findViewById(R.id.id_select_address_s_listview);
        ListView shiLv = (ListView) findViewById(R.id.id_select_address_sh_listview);
        ListView xianLv = (ListView) findViewById(R.id.id_select_address_x_listview);

        shengAdapter = new SelectItemAdapter();
        shiAdapter = new SelectItemAdapter();
        xianAdapter = new SelectItemAdapter();

        shengLv.setAdapter(shengAdapter);
        shiLv.setAdapter(shiAdapter);
        xianLv.setAdapter(xianAdapter);

        shengLv.setOnItemClickListener(this);
        shiLv.setOnItemClickListener(this);
        xianLv.setOnItemClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        // The same ADDRESS_CITY endpoint serves every level: upid "0" returns the top level, and a
        // parent's id returns that parent's children.
        AndroidNetworking.post(Contact.ADDRESS_CITY)
                .addBodyParameter("upid", "0")
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("获取省市县:" + response.toString());
                List<SystemAddressBean> systemAddressBeans = JsonUtil.parseSelecAddress(response);
                // The parsed list goes to the adapter before the size check. Only a non-empty list
                // goes on to preselect the first province and request its cities.
                shengAdapter.setData(systemAddressBeans);
                if (systemAddressBeans != null && systemAddressBeans.size() > 0) {
                    try {
                        shengBean = systemAddressBeans.get(0);
                        getShiAddressList(shengBean.getId());
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // A failed top-level request is only logged, so all three lists stay as they were.
                Logg.i("获取省市县:" + anError.toString());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The three lists share this listener, so the clicked list is identified by its view id.
        switch (adapterView.getId()) {
            // Picking a province reloads the city list and clears shiBean and the county list, so
            // a county can only be picked after a city of this province.
            case R.id.id_select_address_s_listview:
                shengBean = this.shengAdapter.getItem(i);
                shiBean = null;
                xianAdapter.setData(null);
                getShiAddressList(shengBean.getId());
                break;
            // Picking a city does not clear xianBean or the county list; the list is replaced only
            // when the reply for this city arrives.
            case R.id.id_select_address_sh_listview:
                shiBean = this.shiAdapter.getItem(i);
                getXianAddressList(this.shiBean.getId());
                break;
            case R.id.id_select_address_x_listview:
                xianBean = this.xianAdapter.getItem(i);
                // Only names are returned, under the extras "sheng", "shi" and "xian", with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("sheng",shengBean.getName());
                intent.putExtra("shi",shiBean.getName());
                intent.putExtra("xian",xianBean.getName());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }


    /**
     * Replaces the city list for the given province id. If two requests are in flight, only the
     * reply for the province picked last is shown.
     */
    private void getShiAddressList(final String id) {
        // id is final so the callback can compare it with shengBean once the reply arrives.
        AndroidNetworking.post(Contact.ADDRESS_CITY)
                .addBodyParameter("upid", id)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("获取市:" + response.toString());
                if (id.equals(shengBean.getId())) {
                    shiAdapter.setData(JsonUtil.parseSelecAddress(response));
                }
            }

            @Override
            public void onError(ANError anError) {
                // On failure the city list keeps whatever it showed before.
                Logg.i("获取省市县:" + anError.toString());
            }
        });
    }

    private void getXianAddressList(final String id) {
        // One level down: a city id as upid returns that city's counties.
        AndroidNetworking.post(Contact.ADDRESS_CITY)
                .addBodyParameter("upid", id)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.i("获取县:" + response.toString());
                // Likewise only for the city still picked: a province pick in between clears it.
                if (shiBean != null && id.equals(shiBean.getId())) {
                    xianAdapter.setData(JsonUtil.parseSelecAddress(response));
                }
            }

            @Override
            public void onError(ANError anError) {
                Logg.i("获取县:" + anError.toString());
            }
        });
    }


    /**
     * Caches the name TextView and stores itself as the row's tag, so recycled rows skip the
     * findViewById lookup.
     */
    class ViewHolder {

        TextView nameTv;

        ViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.id_item_select_address_name);
            convertView.setTag(this);
        }
    }

    class SelectItemAdapter extends MyBaseAdapter<SystemAddressBean> {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row; otherwise it is a recycled row whose tag is the
            // ViewHolder set in its constructor.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_selecte_address, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SystemAddressBean item = getItem(position);
            holder.nameTv.setText(item.getName());
            return convertView;
        }
    }
}
