/*
 * Shows the logistics tracking for one order passed in the launching intent under "data". initView
 * fills the header with the first item's thumbnail and title, the courier name, the tracking
 * number and the item count, and attaches an ExpressAdapter to the list. getData then posts the
 * tracking number, courier and order id to the tracking endpoint. It hands the parsed trace list
 * to the adapter and highlights one of two progress steps according to the returned state. Both
 * methods read the shared orderBean field, so when the intent carries no order nothing is filled
 * in and no request is sent.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.adapter.ExpressAdapter;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.ExpressBean;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;

import java.util.List;

import org.json.JSONObject;

/**
 * 物流详情
 */

public class ExpressDetailsActivity extends BaseActivity {

    /**
     * Created in initView and filled later from the network callback in getData, which expects it
     * to exist already.
     */
    private ExpressAdapter adapter;
    /**
     * Read from the intent in initView and reused by getData for the request parameters; it stays
     * null when the intent has no "data" extra.
     */
    private OrderBean orderBean;
    //绿色对号2
    private ImageView oval3;
    //绿色对号1
    private ImageView oval4;

    //运输中
    private TextView yunshuzhong;
    //已签收
    private TextView yiqianshou;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_express_details);
    }

    @Override
    protected void initView() {
        setTopBarTitle("物流详情");
        ImageView imageView = (ImageView) findViewById(R.id.id_express_details_image);
        TextView shopName = (TextView) findViewById(R.id.id_express_details_name);
        TextView shopContent = (TextView) findViewById(R.id.id_express_details_content);
        TextView shopNum = (TextView) findViewById(R.id.id_express_details_num);
        ListView listView = (ListView) findViewById(R.id.id_express_details_listview);

        oval3 = (ImageView) findViewById(R.id.id_express_details_oval3);
        oval4 = (ImageView) findViewById(R.id.id_express_details_oval4);
        yunshuzhong = (TextView) findViewById(R.id.id_express_details_yunshuzhong);
        yiqianshou = (TextView) findViewById(R.id.id_express_details_yiqianshou);


        adapter = new ExpressAdapter();
        listView.setAdapter(adapter);

        // With no "data" extra this is null, the header keeps its layout defaults, and getData
        // sends nothing.
        orderBean = (OrderBean) getIntent().getSerializableExtra("data");
        if (orderBean != null) {
            List<GoodsBean> itemList = orderBean.getItemList();
            if (itemList != null) {
                try {
                    // An empty item list throws here and the exception is swallowed, so image and
                    // title stay as laid out while the courier and count lines below are still
                    // filled.
                    GoodsBean goodsBean = itemList.get(0);
                    GlideUtils.openImage(getApplicationContext(), goodsBean.getThumb(), imageView);
                    shopName.setText(goodsBean.getTitle());
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
            // Joins courier and tracking number with a colon, e.g. values "X" and "42" give
            // "X:42".
            shopContent.setText(orderBean.getExpresscom() + ":" + orderBean.getExpresssn());
            // For example, a count of 3 gives "共3件商品".
            shopNum.setText("共" + orderBean.getNumCount() + "件商品");
        }
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        if (orderBean != null) {
            AndroidNetworking.post(Contact.SELECTE_EXPRESS)
                    .addBodyParameter("expresssn", orderBean.getExpresssn())
                    .addBodyParameter("express", orderBean.getExpress())
                    .addBodyParameter("oid", orderBean.getId())
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.i("物流详情:" + response.toString());

                            // A null result leaves both the list and the progress marks unchanged.
                            ExpressBean bean = JsonUtil.parseExpress(response);
                            if (bean != null) {
                                adapter.setData(bean.getTraces());
                                // Only states 2 and 3 change the view; any other state leaves both
                                // marks and labels at their layout defaults, and neither case
                                // resets the other step.
                                switch (bean.getState()) {
                                    case 2://运输中
                                        oval3.setImageResource(R.mipmap.icon_red_oval);
                                        yunshuzhong.setTextColor(getColor(R.color.main_color));
                                        break;
                                    case 3://运输完成，已签收
                                        oval4.setImageResource(R.mipmap.icon_red_oval);
                                        yiqianshou.setTextColor(getColor(R.color.main_color));
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Errors are only logged; the list is not updated and the user sees no
                            // message.
                            Logg.i("物流详情anError:" + anError.toString());
                        }
                    });
        }
    }
}
