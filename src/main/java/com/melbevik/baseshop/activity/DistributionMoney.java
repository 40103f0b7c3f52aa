/*
 * Shows a breakdown of the user's commission amounts and offers a withdrawal button that only
 * opens a notice dialog. getData posts the stored user id, JsonUtil parses the reply into a
 * DistributionMoneyBean, and setData copies each amount into its own text view. The views come
 * from initView and must exist before the response callback writes to them.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.DistributionMoneyBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * 分销佣金
 */

public class DistributionMoney extends BaseActivity {

    private TextView leijiyongjin;
    private TextView ketixian;
    private TextView yishenqing;
    private TextView daidakuan;
    private TextView wuxiao;
    private TextView chenggongtixian;
    private TextView daishouhuo;
    private TextView weijiesuan;
    /**
     * Kept as a plain View so that any clickable element in the layout can serve as the button;
     * only its background and click listener are used.
     */
    private View woyaotixian;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_distribution_money);
    }

    @Override
    protected void initView() {
        setTopBarTitle("分销佣金");
        leijiyongjin = (TextView) findViewById(R.id.id_distribution_money_money);
        ketixian = (TextView) findViewById(R.id.id_distribution_money_ketixian);
        yishenqing = (TextView) findViewById(R.id.id_distribution_money_yishenqing);
        daidakuan = (TextView) findViewById(R.id.id_distribution_money_daidakuan);
        wuxiao = (TextView) findViewById(R.id.id_distribution_money_wuxiaoyongjin);
        chenggongtixian = (TextView) findViewById(R.id.id_distribution_money_chenggongtixian);
        daishouhuo = (TextView) findViewById(R.id.id_distribution_money_daishouhuo);
        weijiesuan = (TextView) findViewById(R.id.id_distribution_money_weijiesuan);
        woyaotixian = findViewById(R.id.id_distribution_money_woyaotixian);

        // The listener is set before any data arrives, so the notice dialog opens even when the
        // request fails.
        woyaotixian.setOnClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_distribution_money_woyaotixian:
                showTixianDialog();
                break;
        }
    }

    @Override
    protected void getData() {
        // A POST with the user id as its only body parameter; the reply must parse as a JSON
        // object.
        AndroidNetworking.post(Contact.DISTRIBUTION_MONEY)
                .addBodyParameter("id", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("分销佣金:" + response.toString());
                        DistributionMoneyBean bean = JsonUtil.parseDistributionMoney(response);
                        // If parsing yields null or the request fails, nothing is shown to the
                        // user and the views keep their layout text.
                        if (bean != null) {
                            setData(bean);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("分销佣金anError:" + anError.toString());
                    }
                });
    }

    private void setData(DistributionMoneyBean bean) {
        // Appending "" turns each value into its string form, so an amount of 12.5 shows as
        // "12.5".
        leijiyongjin.setText(bean.getYongjin() + "");
        ketixian.setText(bean.getTixian() + "");
        yishenqing.setText(bean.getYishengqing() + "");
        daidakuan.setText(bean.getDaidakuan() + "");
        wuxiao.setText(bean.getWuxiao() + "");
        chenggongtixian.setText(bean.getSuctixian() + "");
        daishouhuo.setText(bean.getDaishouhuo() + "");
        weijiesuan.setText(bean.getWeijie() + "");

        // The button is tinted only when the withdrawable amount is above zero, so an amount of 0
        // leaves the layout background.
        if(bean.getTixian()>0){
            woyaotixian.setBackgroundColor(getColor(R.color.main_selecter_color));
        }
    }

    private void showTixianDialog() {
        // Same pattern as the distribution center's notice: non-cancelable, custom content set
        // after show(), and the dialog is closed only by its button.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.dialog)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.dialog_layout_show_tixiantishi);
        alertDialog.findViewById(R.id.id_dialog_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

}
