/*
 * Hosts a server-chosen web page and lets that page call back into native code. initView reads the
 * "id" and "name" extras, titles the bar, configures the WebView and registers an H5Obj as the
 * JavaScript object "android". It then posts the user id to one of three endpoints picked by id
 * and loads the "url" from the JSON reply. From the page, H5Obj can show toasts, start an
 * immediate purchase in ConfirmationOrderActivity, open a share dialog, open the cart, or add
 * goods to the cart through the outer addShoppping request.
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

public class MainWebViewActivity extends BaseActivity {


    private WebView mWb;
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
        // A missing "id" extra defaults to 0, which matches none of the branches below, so no page
        // is requested.
        int id = intent.getIntExtra("id", 0);
        String name = intent.getStringExtra("name");
        setTopBarTitle(name);
        mWb = findViewById(R.id.webview_layout_webview);
        initWebView(mWb);
        // The bridge is registered before any URL is loaded, so page scripts see window.android on
        // their first run; the name "android" is what page JavaScript must use.
        mWb.addJavascriptInterface(new H5Obj(this, mWb), "android");
        // Only ids 1, 2 and 3 load anything, each from a different Contact endpoint; the three
        // branches differ only in the URL posted to.
        if (id == 1) {
            AndroidNetworking.post(Contact.get_game)
                    .addBodyParameter("mid", PreferenceUtil.getUserId(this) + "")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A reply without a usable "url" throws here, and the empty catch
                                // leaves the WebView blank without any message.
                                String url = response.getString("url");
                                mWb.loadUrl(url);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        } else if (id == 2) {
            AndroidNetworking.post(Contact.get_tuangou)
                    .addBodyParameter("mid", PreferenceUtil.getUserId(this) + "")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String url = response.getString("url");
                                mWb.loadUrl(url);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        } else if (id == 3) {
            AndroidNetworking.post(Contact.get_choujiang)
                    .addBodyParameter("mid", PreferenceUtil.getUserId(this) + "")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String url = response.getString("url");
                                mWb.loadUrl(url);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        }
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }

    /**
     * JavaScript must be on for the page scripts and the "android" bridge to run at all. With
     * LOAD_NO_CACHE, every load is fetched from the network.
     */
    private void initWebView(WebView webView) {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView
                .setWebViewClient(new WebViewClient());


        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode scales the page out to fit the screen width on
        // first load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    class H5Obj {
        Context context;
        WebView webView;

        public H5Obj(Context cx, WebView webView) {
            context = cx;
            this.webView = webView;
        }

        /**
         * Web页面中定义的弹出方法
         */
        @JavascriptInterface
        public void showToast(String content) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }

        /**
         * Web发起购买 跳转到下单界面
         * 1.imageurl：商品图片
         * 2.price:商品价格
         * 3.num:购买数量
         * 4.name:商品名称
         * 5.youfei:运费
         *
         * @param imageurl
         * @param price
         * @param num
         * @param name
         * @param youfei
         */
        @JavascriptInterface
        public void buyNow(String imageurl, String price, String num, String name, String youfei, String id,String color) {
            //首先取出登录状态
            boolean loginStatue = PreferenceUtil.getLoginStatue(getApplicationContext());
            // The login flag is checked before any parsing, so a signed-out user only gets a toast
            // and no order screen opens.
            if (!loginStatue) {//未登录
                Toast.makeText(MainWebViewActivity.this, "未登录，请先登录", Toast.LENGTH_SHORT).show();
                return;
            }
            //创建商品实体类
            ShopBean shopBean = new ShopBean();
            shopBean.setIv(imageurl);
            shopBean.setName(name);
            try {
                // Price must parse as a double, and num and youfei as integers; for example,
                // youfei "8.5" makes parseInt throw and the catch shows "参数错误" instead of
                // navigating.
                shopBean.setPrive(Double.parseDouble(price));
                shopBean.setNum(Integer.parseInt(num));
                //运费
                int youfei_ = Integer.parseInt(youfei);
                //跳转下单界面
                Intent intent = new Intent(context, ConfirmationOrderActivity.class);
              // Total = unit price × quantity + shipping, sent as text; for example, price "12.5",
              // num "2" and youfei "8" give 12.5*2+8 = 33.0, passed as "33.0".
              intent.putExtra("price",String.valueOf(shopBean.getPrive()*shopBean.getNum()+youfei_));
              // Quantity goes as an int extra, while price goes as a String.
              intent.putExtra("num",shopBean.getNum());
              //此处判断为从立即购买进入
              intent.putExtra("is_buy_now",true);
              //传入商品ID
                intent.putExtra("parms",id);
                //颜色
                intent.putExtra("color",color);
                //可以购买多个商品，此处是可能是多个
                List<ShopBean> list = new ArrayList<>();
                //添加一个就行了
                list.add(shopBean);
                // The order screen reads goods through a ShopContainerBean list, so the single
                // item is wrapped in a one-element list. For this putExtra call to compile, the
                // container must be Serializable or Parcelable.
                ShopContainerBean shopContainerBean = new ShopContainerBean();
                shopContainerBean.setList(list);
                intent.putExtra("data",shopContainerBean);
                //跳转
                startActivity(intent);
            } catch (Exception e) {
                // Any parse failure above, and any exception while building or starting the
                // intent, ends here.
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            }
        }


        @JavascriptInterface
        public void shopShare(String title, String content, String url) {
            // Logs the three share arguments before opening the dialog.
            Log.d("lintao", "点击分享title" + title + "content" + content + "url" + url);
            ShareAppDailog shareAppDailog = new ShareAppDailog();
            Bundle bundle = new Bundle();
            bundle.putString(ShareAppDailog.KEY_SHARE_URL, url);
            bundle.putString(ShareAppDailog.KEY_SHARE_TILE, title);
            bundle.putString(ShareAppDailog.KEY_SHARE_CONTENT, content);
            shareAppDailog.setArguments(bundle);
            // The dialog gets its URL, title and content through its arguments Bundle, and it is
            // shown on the activity's framework FragmentManager under the tag "shareAppDailog".
            shareAppDailog.show(getFragmentManager(), "shareAppDailog");
        }

        @JavascriptInterface
        public void startShopCar() {
            // The stored context is this activity, so the cart screen starts in the same task.
            Intent intent = new Intent(context, CarShopActivity.class);
            context.startActivity(intent);
        }


        /**
         * 添加购物车
         *
         * @param shopid
         * @param num
         */
        @JavascriptInterface
        public void addShoppping(String shopid, String num, String aaa,String color) {
            //首先看是否登录、
            boolean loginStatue = PreferenceUtil.getLoginStatue(getApplicationContext());
            // Only a signed-in user reaches the network call; otherwise a toast asks them to log
            // in.
            if (loginStatue) {
                String userId = PreferenceUtil.getUserId(getApplicationContext());
                // The outer method takes its arguments in the order shopid, userId, color, num, so
                // they are reordered here, and the user id comes from preferences rather than the
                // page.
                MainWebViewActivity.this.addShoppping(shopid, userId,color,num);
            } else {
                Toast.makeText(MainWebViewActivity.this, "未登录，请先登录", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts the cart addition with gid = goods id, mid = user id, color, and total = quantity, all
     * as strings.
     */
    private void addShoppping(String shopid, String userId,String color,String num) {
        AndroidNetworking.post(Contact.ADD_SHOPPING)
                .addBodyParameter("gid", shopid)//ShopBean的id
                .addBodyParameter("mid", userId)
                .addBodyParameter("color",color)
                .addBodyParameter("total",num)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.i("TAG", "添加购物车" + response.toString());
                        // JsonUtil.parseCodeJson decides success from the reply body, so a
                        // received reply can still report "添加失败".
                        if (JsonUtil.parseCodeJson(response)) {
                            Toast.makeText(MainWebViewActivity.this, "成功添加进购物车", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainWebViewActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP failures get the same "添加失败" toast as a rejected reply,
                        // with the error only written to the log.
                        Logg.i("TAG", "添加购物车anError:" + anError.toString());
                        Toast.makeText(MainWebViewActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not routed to the WebView, so it leaves the activity instead of going back a
        // page.
        return super.onKeyDown(keyCode, event);


    }


}
