/*
 * Shows a product detail page in a WebView and lets the page's JavaScript call back into the app
 * through an object registered under the name "android". initView reads the url and name extras,
 * configures the WebView, and registers the bridge before loading the page, so scripts on the
 * first load can already reach it. The bridge methods show toasts, open the cart screen, open a
 * share dialog, start the order-confirmation screen for an immediate purchase, or post an
 * add-to-cart request. The two purchase paths first check the stored login status and stop with a
 * toast when the user is not logged in.
 */
package com.melbevik.baseshop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.ShopBean;
import com.melbevik.baseshop.bean.ShopContainerBean;
import com.melbevik.baseshop.mainactivity.CarShopActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.melbevik.baseshop.view.ShareAppDailog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    private WebView mWb;
    /**
     * Page address from the "url" extra, passed to loadUrl unchanged, so a missing extra gives
     * loadUrl a null.
     */
    private String url;
    private String name;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.webview_layout);
    }
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        setBarWhileTextOrBlackground();
        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        name = intent.getStringExtra("name");
        setTopBarTitle("商品详情");

        mWb = (WebView) findViewById(R.id.webview_layout_webview);
        // Settings are applied before the bridge is added and the page is loaded, so the first
        // load already runs with JavaScript enabled.
        initWebView(mWb);
        // Registered before loadUrl so the bridge exists when the page's scripts run; page code
        // calls these methods as android.methodName(...).
        mWb.addJavascriptInterface(new H5Obj(this, mWb), "android");
        mWb.loadUrl(url);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {


    }

    class H5Obj{
        Context context;

        WebView webView;

        public H5Obj(Context cx, WebView webView) {
            this.context = cx;
            this.webView = webView;
        }

        /**
         * 提示
         */
        @JavascriptInterface
        public void showToast(String content) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }

        /**
         * 直接购买
         */
        @JavascriptInterface
        public void buyNow(String imageurl, String price, String num, String name, String youfei, String id, String color) {
            // Login state comes from stored preferences; when it is false nothing is built and
            // only a toast is shown.
            boolean isLogin = PreferenceUtil.getLoginStatue(getApplicationContext());

            if (!isLogin) {
                Toast.makeText(WebViewActivity.this, "未登录，请先登录", Toast.LENGTH_SHORT).show();
            } else {
                ShopBean sb = new ShopBean();
                sb.setIv(imageurl);
                sb.setName(name);

                // Any parse failure below, for example a non-numeric price or a shipping fee such
                // as "10.0" that Integer.parseInt rejects, is caught and reported as a parameter
                // error, and no screen is started.
                try {
                    sb.setPrive(Double.parseDouble(price));
                    sb.setNum(Integer.parseInt(num));

                    int youfeiInt = Integer.parseInt(youfei);

                    Intent intent = new Intent(context, ConfirmationOrderActivity.class);
                    // Total is unit price times quantity plus the shipping fee, sent as a string:
                    // price "12.5", num "2" and youfei "10" give 12.5 * 2 + 10 = 35.0, passed as
                    // "35.0".
                    intent.putExtra("price", String.valueOf(sb.getPrive() * sb.getNum() + youfeiInt));
                    intent.putExtra("num", sb.getNum());
                    intent.putExtra("is_buy_now", true);
                    // The product id travels under the key "parms" as spelled, so the receiving
                    // screen must read that exact key.
                    intent.putExtra("parms", id);
                    intent.putExtra("color", color);
                    List<ShopBean> list = new ArrayList<ShopBean>();
                    list.add(sb);

                    // The single item is wrapped in a list inside a ShopContainerBean so it can
                    // travel as one "data" extra.
                    ShopContainerBean scb = new ShopContainerBean();
                    scb.setList(list);

                    intent.putExtra("data", scb);
                    startActivity(intent);

                } catch (Exception ex) {
                    Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void shopShare(String title, String content, String url) {
            Log.d("devtag", "点击分享" + "title" + title + "content" + content + "url" + url);
            // Share values come straight from the page and are handed to the dialog as arguments
            // under its own keys before it is shown.
            ShareAppDailog shareAppDailog = new ShareAppDailog();
            Bundle bundle = new Bundle();
            bundle.putString(ShareAppDailog.KEY_SHARE_URL, url);
            bundle.putString(ShareAppDailog.KEY_SHARE_TILE, title);
            bundle.putString(ShareAppDailog.KEY_SHARE_CONTENT, content);
            shareAppDailog.setArguments(bundle);
            shareAppDailog.show(getFragmentManager(), "shareAppDailog");
        }

        @JavascriptInterface
        public void startShopCar() {
            Intent intent = new Intent(context, CarShopActivity.class);
            context.startActivity(intent);
        }

        /**
         * 添加购物车
         */
        @JavascriptInterface
        public void addShoppping(String shopid, String num, String extra, String color) {
            // Same login gate as buyNow: without a stored login no request is sent.
            boolean isLogin = PreferenceUtil.getLoginStatue(getApplicationContext());

            if (!isLogin) {
                Toast.makeText(WebViewActivity.this, "未登录，请先登录", Toast.LENGTH_SHORT).show();
            } else {
                String userId = PreferenceUtil.getUserId(getApplicationContext());
                // Delegates to the activity's network method, whose parameter order is shopid,
                // userId, color, num.
                WebViewActivity.this.addShoppping(shopid, userId, color, num);
            }
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView(WebView webView) {
        // JavaScript must be on for the page's scripts, and so the bridge calls, to run at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);//隐藏缩放控件
        webView.getSettings().setDisplayZoomControls(false);//隐藏缩放控件
        //设置不用缓存，只用网络上的数据（有网络）
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // 窄列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持viewport
        webView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * 添加到购物车
     */
    private void addShoppping(final String shopid, final String userId, final String color, final String num) {
        // Posts the cart entry as form fields gid, mid, color and total; the outcome is shown only
        // as a toast, with success decided by JsonUtil.parseCodeJson reading the response.
        AndroidNetworking.post(Contact.ADD_SHOPPING)
                .addBodyParameter("gid", shopid)
                .addBodyParameter("mid", userId)
                .addBodyParameter("color", color)
                .addBodyParameter("total", num)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG", "添加购物车" + response.toString());
                        if (JsonUtil.parseCodeJson(response)) {
                            Toast.makeText(WebViewActivity.this, "成功添加进购物车", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WebViewActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or server errors are logged and shown with the same failure text
                        // as a rejected response.
                        Logg.i("TAG", "添加购物车anError:" + anError.toString());
                        Toast.makeText(WebViewActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
