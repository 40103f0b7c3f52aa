/*
 * Takes an order's number, id and price from the launching intent, shows them, and lets the user
 * pay through one of two radio-selected options. The WeChat path asks ApiService for signed
 * payment parameters, copies them into a PayReq and hands it to the WeChat SDK through wxapi. The
 * yue path asks for confirmation, posts the order id and user id to Contact.ORDER_PAY and, when
 * JsonUtil reports success, broadcasts MyOrderFragment.ORDER_ACTION and offers to open the order
 * list or the home screen. A separate password dialog mirrors up to six typed characters into a
 * row of text cells.
 */
package com.melbevik.baseshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.api.ApiManager;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.mainactivity.MainActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.ContentDialog;
import com.melbevik.baseshop.wxapi.WeChatRes;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.melbevik.baseshop.fragment.MyOrderFragment;
import com.melbevik.baseshop.mainactivity.Contont;

/**
 * 收银
 */

public class MoneyActivity extends BaseActivity implements DialogInterface.OnShowListener, TextWatcher {

    private TextView orderNumTextView;
    private TextView moneyNumTextView;
    private RadioButton wxButton;
    private IWXAPI wxapi;
    private RadioButton yueButton;
    /**
     * Read from the intent in getData and sent as the order identifier by both payment paths; it
     * stays null if the extra is absent.
     */
    private String order_id;
    /**
     * Defaults to 0 when the intent has no "order_price" extra; it is only displayed and never
     * sent to the server.
     */
    private double order_price;
    /**
     * This and textContainer are assigned only in showPasswordDialog, so they are null until that
     * dialog is built; showKeyboard and text both check for that.
     */
    private EditText passwordEditText;
    private LinearLayout textContainer;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_money);
    }

    @Override
    protected void initView() {
        setBarWhileTextOrBlackground();
        setTopBarTitle(R.string.shouyintai);
        findViewById(R.id.id_cashier_querenzhifu).setOnClickListener(this);
        findViewById(R.id.id_cashier_money_textview).setOnClickListener(this);

        orderNumTextView = (TextView) findViewById(R.id.id_cashier_order_num);
        moneyNumTextView = (TextView) findViewById(R.id.id_cashier_money_num);

        wxButton = (RadioButton) findViewById(R.id.id_cashier_wx_selecter);
        yueButton = (RadioButton) findViewById(R.id.id_cashier_yue_selecter);

        findViewById(R.id.id_cashier_wx_onclick).setOnClickListener(this);
        findViewById(R.id.id_cashier_yue_onclick).setOnClickListener(this);
        // Both parseWx overloads send their PayReq through this instance, so it must be created
        // here before any payment is attempted.
        wxapi = WXAPIFactory.createWXAPI(this, Contact.WX_APP_ID);

    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.id_cashier_querenzhifu:
                pay();
                break;
            // Each row click sets both radio buttons explicitly, so tapping the rows always leaves
            // exactly one of them checked.
            case R.id.id_cashier_wx_onclick:
                wxButton.setChecked(true);
                yueButton.setChecked(false);
                break;
            case R.id.id_cashier_yue_onclick:
                wxButton.setChecked(false);
                yueButton.setChecked(true);
                break;
            // Tapping the digit cells puts focus back on the edit text behind them; before the
            // password dialog exists passwordEditText is null and nothing happens.
            case R.id.id_item_edit_password_textview_container:
                showKeyboard(passwordEditText);
                break;
        }
    }

    /**
     * 进行支付
     */
    private void pay() {
        // WeChat is tested first, so if both buttons were somehow checked it wins; with neither
        // checked only a toast is shown and no request is made.
        if (wxButton.isChecked()) {
            payWx();
        } else if (yueButton.isChecked()) {
            payYue();
        } else {
            Toast.makeText(this, getString(R.string.qingxuanzezhifufangshi), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 余额支付
     */
    private void payYue() {
        // The request is sent only from the positive button; the negative button has no listener
        // and just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("确定使用余额支付¥" + order_price + "?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        playPayYue();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 进行余额支付操作
     */
    private void playPayYue() {
        AndroidNetworking.post(Contact.ORDER_PAY)
                .addBodyParameter("oid", order_id)
                .addBodyParameter("mid", PreferenceUtil.getUserId(this))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("余额支付:" + response.toString());
                        // Success is decided by JsonUtil.parseCodeJson, not by the HTTP status; a
                        // false result and a network error both end in the same failure toast.
                        if (JsonUtil.parseCodeJson(response)) {
                            // Context.sendBroadcast is a system-wide broadcast, separate from the
                            // LocalBroadcastManager channel MyOrderActivity listens on.
                            sendBroadcast(new Intent(MyOrderFragment.ORDER_ACTION));
                            showNext();
                        } else {
                            Toast.makeText(MoneyActivity.this, getString(R.string.zhifushibai), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logg.i("余额支付anError:" + anError.toString());
                        Toast.makeText(MoneyActivity.this, getString(R.string.zhifushibai), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 余额支付成功提示
     */
    private void showNext() {
        // Not cancelable, so the user must pick one of the two buttons, and each of them finishes
        // this activity after starting the next screen.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.zhifuchenggong_success_connect))
                .setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(MoneyActivity.this, MyOrderActivity.class);
                        // MyOrderActivity reads this extra as the index of the tab to open, so 0
                        // selects the first tab.
                        intent.putExtra(Contont.ACTIVITY_DATA_ACTION, 0);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(MoneyActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }).setCancelable(false)
                .create().show();
    }

    /**
     * 微信支付。
     */
    private void parseWx(WeChatRes json) {
        // Copies the server-signed fields into the request unchanged and fixes packageValue to
        // "Sign=WXPay"; a null body from payWx throws on the first getX() call and is caught
        // below, giving the same toast as a network failure.
        try {
            PayReq req = new PayReq();
            Logg.i("获取微信参数拿到的:" + json.getX().getAppid());
            Logg.i("获取微信参数拿到的:" + json.getX().getPartnerid());
            Logg.i("获取微信参数拿到的:" + json.getX().getPrepayid());
            Logg.i("获取微信参数拿到的:" + json.getX().getNoncestr());
            Logg.i("获取微信参数拿到的:" + json.getX().getTimestamp());
            Logg.i("获取微信参数拿到的:Sign=WXPay");
            Logg.i("获取微信参数拿到的:" + json.getX().getSign());
            req.appId = json.getX().getAppid();
            req.partnerId = json.getX().getPartnerid();
            req.prepayId = json.getX().getPrepayid();
            req.nonceStr = json.getX().getNoncestr();
            req.timeStamp = json.getX().getTimestamp();
            req.packageValue = "Sign=WXPay";
            req.sign = json.getX().getSign();
            wxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请求微信参数出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 进行微信支付
     */
    private void payWx() {
        // Retrofit calls onResponse for HTTP error statuses too, where body() returns null;
        // parseWx catches the resulting exception.
        ApiManager.getInstence().getApiService().getWx(order_id).enqueue(new Callback<WeChatRes>() {
            @Override
            public void onResponse(Call<WeChatRes> call, Response<WeChatRes> response) {
                WeChatRes weChatRes = response.body();
                Log.d("TAG", "返回的数据:" + weChatRes);
                parseWx(weChatRes);
            }

            @Override
            public void onFailure(Call<WeChatRes> call, Throwable t) {
                Toast.makeText(MoneyActivity.this, "请求微信参数出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信支付。
     */
    private void parseWx(JSONObject json) {
        try {
            // The payment fields sit in a nested "x" object; a missing key throws JSONException
            // before sendReq, so no partial request reaches the SDK.
            json = json.getJSONObject("x");
            PayReq req = new PayReq();
            Logg.i("获取微信参数拿到的:" + json.getString("appid"));
            Logg.i("获取微信参数拿到的:" + json.getString("partnerid"));
            Logg.i("获取微信参数拿到的:" + json.getString("prepayid"));
            Logg.i("获取微信参数拿到的:" + json.getString("noncestr"));
            Logg.i("获取微信参数拿到的:" + json.getLong("timestamp"));
            Logg.i("获取微信参数拿到的:" + json.getString("package"));
            Logg.i("获取微信参数拿到的:" + json.getString("sign"));
            req.appId = json.getString("appid");

            req.partnerId = json.getString("partnerid");

            req.prepayId = json.getString("prepayid");

            req.nonceStr = json.getString("noncestr");

            req.timeStamp = "" + json.getString("timestamp");

            req.packageValue = json.getString("package");

            req.sign = json.getString("sign");


            wxapi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "请求微信参数出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        // Uses the TextViews found in initView, so this must run after initView.
        String order_num = intent.getStringExtra("order_num");
        order_id = intent.getStringExtra("order_id");
        order_price = intent.getDoubleExtra("order_price", 0);
        orderNumTextView.setText(order_num);
        // String.valueOf on a double keeps one decimal place at least: 12.5 shows as "¥12.5" and
        // 12 as "¥12.0".
        moneyNumTextView.setText("¥".concat(String.valueOf(order_price)));
    }

    /**
     * 显示支付成功的对话框
     */
    private void showDialog() {
        View successView = getLayoutInflater().inflate(R.layout.layout_item_pay_success, null);
        ContentDialog dialogPay = new ContentDialog(this, successView);
        dialogPay.show();
    }

    /**
     * 显示密码对话框。
     */
    private void showPasswordDialog() {
        View contentview = getLayoutInflater().inflate(R.layout.layout_item_edit_password, null);
        passwordEditText = (EditText) contentview.findViewById(R.id.id_item_edit_password_edittext);
        textContainer = (LinearLayout) contentview.findViewById(R.id.id_item_edit_password_textview_container);
        TextView priceTv = (TextView) contentview.findViewById(R.id.id_item_edit_password_querenzhifu_num);
        priceTv.setText("¥" + order_price);
        // The activity is both the TextWatcher for the hidden edit text and the dialog's
        // OnShowListener, so typing updates the cells and opening the dialog raises the keyboard.
        passwordEditText.addTextChangedListener(this);
        ContentDialog passwordDialog = new ContentDialog(this, contentview, false);
        passwordDialog.setView(new EditText(this));
        passwordDialog.setOnShowListener(this);
        passwordDialog.show();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        //密码弹框打开的时候。
        showKeyboard(passwordEditText);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only the first six characters are mirrored; from the seventh on the cells keep showing
        // the first six.
        if (charSequence.length() <= 6) {
            text(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void text(CharSequence s) {
        if (textContainer != null) {
            try {
                int length = s.length();
                // Only even-indexed children are treated as cells, and child i shows character
                // i/2: for "12", child 0 shows '1', child 2 shows '2', and children 4, 6 and so on
                // are cleared, while odd children are never touched.
                for (int i = 0; i < textContainer.getChildCount(); i++) {
                    if (i % 2 == 0) {
                        TextView tv = (TextView) textContainer.getChildAt(i);
                        if (i / 2 < length) {
                            tv.setText("" + s.charAt(i / 2));
                        } else {
                            tv.setText("");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(EditText et) {
        if (et != null) {
            // Focus must be granted and requested before showSoftInput, which only opens the
            // keyboard for a view that has focus.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

}
