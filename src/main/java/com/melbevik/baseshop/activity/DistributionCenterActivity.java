/*
 * Shows the signed-in user's distribution account on one screen and routes taps to four detail
 * screens or a notice dialog. getData posts the stored user id, JsonUtil turns the reply into a
 * DistributionBean, and that bean is kept in a field. A user whose isagent is 0 only sees a
 * blocking dialog. Any other user gets the views filled by setData. Taps are handled only after a
 * bean has been parsed, so everything depends on the network reply arriving first.
 */
package com.melbevik.baseshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.DistributionBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.GlideUtils;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONObject;

public class DistributionCenterActivity extends BaseActivity {

    private ImageView headImageView;
    private TextView nickNameTv;
    private TextView tuijianrenTv;
    private TextView levelTv;
    private TextView codeTv;
    private TextView sucYongJinTv;
    private TextView ketixianTv;
    private TextView fenxiaoyongjin;
    private TextView fenxiaodingdan;
    private TextView tixianmingxi;
    private TextView wodexiaxian;
    private TextView yongjintixian;

    /**
     * Last parsed server reply. It stays null until a response parses, and while it is null
     * onBaseClick ignores every tap, including the withdrawal button.
     */
    private DistributionBean bean;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_distribution_center);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.fenxiaozhongxin);
        headImageView = (ImageView) findViewById(R.id.id_distribution_center_imageview);
        nickNameTv = (TextView) findViewById(R.id.id_distribution_center_name);
        tuijianrenTv = (TextView) findViewById(R.id.id_distribution_center_tuijianren);
        levelTv = (TextView) findViewById(R.id.id_distribution_center_level);
        codeTv = (TextView) findViewById(R.id.id_distribution_center_code);
        sucYongJinTv = (TextView) findViewById(R.id.id_distribution_center_chenggongtixianyongjin);
        ketixianTv = (TextView) findViewById(R.id.id_distribution_center_ketixianyongjin);
        yongjintixian = (TextView) findViewById(R.id.id_distribution_center_yongjintixian);
        fenxiaoyongjin = (TextView) findViewById(R.id.id_distribution_center_fenxiaoyongjin_num);
        fenxiaodingdan = (TextView) findViewById(R.id.id_distribution_center_fenxiaodingdan_num);
        tixianmingxi = (TextView) findViewById(R.id.id_distribution_center_tixianmingxi_num);
        wodexiaxian = (TextView) findViewById(R.id.id_distribution_center_wodexiaxian_num);

        // The withdrawal text view and four row containers all use this activity as their
        // listener, so each id registered here needs a matching case in onBaseClick.
        findViewById(R.id.id_distribution_center_yongjintixian).setOnClickListener(this);
        findViewById(R.id.id_distribution_center_wodexiaxian_container).setOnClickListener(this);
        findViewById(R.id.id_distribution_center_tixianmingxi_container).setOnClickListener(this);
        findViewById(R.id.id_distribution_center_fenxiaoyongjin_container).setOnClickListener(this);
        findViewById(R.id.id_distribution_center_fenxiaodingdan_container).setOnClickListener(this);
    }

    @Override
    protected void onBaseClick(View v) {
        if(bean!=null) {
            switch (v.getId()) {
                case R.id.id_distribution_center_fenxiaodingdan_container:
                    Intent intent1 = new Intent(this, DistributionOrderActivity.class);
                    // DistributionOrderActivity reads this extra with getDoubleExtra and shows it
                    // without making a request of its own; if the extra is missing it shows 0.
                    intent1.putExtra("money", bean.getYongjin());
                    startActivity(intent1);
                    break;
                case R.id.id_distribution_center_fenxiaoyongjin_container:
                    if (bean == null) {
                        Toast.makeText(this, "信息不完整", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(this, DistributionMoney.class);
                        intent.putExtra("money", bean.getYongjin());
                        startActivity(intent);
                    }
                    break;
                case R.id.id_distribution_center_tixianmingxi_container:
                    Intent intent2 = new Intent(this, DistributionPutForwardActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.id_distribution_center_wodexiaxian_container:
                    Intent intent3 = new Intent(this, DistributionDownLineActivity.class);
                    startActivity(intent3);
                    break;
                // The withdrawal button makes no request; it only opens a notice dialog.
                case R.id.id_distribution_center_yongjintixian:
                    showTixianDialog();
                    break;
            }
        }
    }

    private void showTixianDialog() {
        // Built non-cancelable, so back presses and outside taps do not close it; only the button
        // inside the custom layout dismisses it.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.dialog)
                .setCancelable(false)
                .create();
        alertDialog.show();
        // setContentView is called after show(), because the dialog installs its own layout when
        // first shown and would replace a view set earlier; findViewById only works once this
        // layout is in place.
        alertDialog.setContentView(R.layout.dialog_layout_show_tixiantishi);
        alertDialog.findViewById(R.id.id_dialog_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void getData() {
        // A POST whose only body parameter is the user id from preferences; the reply is expected
        // as a JSON object.
        AndroidNetworking.post(Contact.DISTRIBUTION_CENTER)
                .addBodyParameter("id", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("分销中心:" + response.toString());
                        bean = JsonUtil.parseDistributionUserMessage(response);
                        // A null bean means the reply could not be parsed: a toast is shown and
                        // the views keep their layout defaults.
                        if (bean == null) {
                            Toast.makeText(DistributionCenterActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
                        } else {
                            // An isagent value of 0 means not an agent: the data is never shown
                            // and the dialog finishes the screen, unless it was left already.
                            if(bean.getIsagent()==0){
                                if (!isFinishing()) {
                                    showDialog();
                                }
                            }else {
                                // setData writes into views that initView created, so those must
                                // exist before this callback runs.
                                setData(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("分销中心anError:" + anError.toString());
                        // On failure the bean field is not touched, so with no earlier reply the
                        // screen stays empty and taps stay ignored.
                        Toast.makeText(DistributionCenterActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * This dialog is non-cancelable and its only button calls finish(), so a non-agent can leave
     * only by closing the screen.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setMessage("您还不是代理商,请先注册为代理商")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void setData(DistributionBean bean) {
        GlideUtils.openHeadImage(getApplicationContext(), bean.getAvatar(), headImageView);
        nickNameTv.setText(bean.getNickname());
        String boss = bean.getBoss();
        // When no referrer comes back, the referrer line is cleared rather than showing the bare
        // label.
        if (isEmpty(boss)) {
            tuijianrenTv.setText("");
        } else {
            tuijianrenTv.setText("推荐人:" + boss);
        }
        int agentlevel = bean.getAgentlevel();
        // A level of 0 is shown as level 1, so 0 gives "等级:1" and 3 gives "等级:3".
        if (agentlevel == 0) {
            levelTv.setText("等级:" + 1);
        } else {
            levelTv.setText("等级:" + agentlevel);
        }
        codeTv.setText(bean.getYqcode() + "");
        sucYongJinTv.setText(String.valueOf(bean.getSuctixian()));
        ketixianTv.setText(String.valueOf(bean.getTixian()));
        // Each count has a unit suffix appended, so an amount of 12.5 reads "12.5元" and 4 downline
        // users read "4人".
        fenxiaoyongjin.setText(bean.getYongjin() + "元");
        fenxiaodingdan.setText(bean.getFxnum() + "笔");
        tixianmingxi.setText(bean.getTxnum() + "笔");
        wodexiaxian.setText(bean.getXiaxian() + "人");

        // The withdrawal button gets the main color only when the withdrawable amount is positive;
        // otherwise it keeps its layout background.
        if(bean.getTixian()>0){
            yongjintixian.setBackgroundColor(getColor(R.color.main_color));
        }
    }

}
