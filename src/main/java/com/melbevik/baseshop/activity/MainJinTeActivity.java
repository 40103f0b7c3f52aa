/*
 * Loads a web page whose address comes from the server. On setup it finds the WebView, posts the
 * signed-in user's id to the Contact.get_tuangou endpoint, and, when the JSON reply carries a
 * "url" field, loads that address into the WebView. No WebView settings or JavaScript bridge are
 * configured here, so the page runs with the WebView's default settings.
 */
package com.melbevik.baseshop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.PreferenceUtil;

import org.json.JSONObject;

public class MainJinTeActivity extends BaseActivity {


    private WebView mWb;
    private String url;
    private String name;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        // The same layout is used by MainWebViewActivity, so both look up the same
        // webview_layout_webview id.
        setContentView(R.layout.webview_layout);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        mWb = findViewById(R.id.webview_layout_webview);
        // The request runs asynchronously, and the WebView stays empty until the reply arrives.
        // The user id is concatenated with "" so the body parameter is always a String.
        AndroidNetworking.post(Contact.get_tuangou)
                .addBodyParameter("mid",PreferenceUtil.getUserId(this)+"")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // getString throws if "url" is absent or not convertible, and the
                            // catch below leaves the page unloaded; this local also shadows the
                            // url field.
                            String url = response.getString("url");
                            mWb.loadUrl(url);
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and other keys are handled only by the base class, so Back closes the activity
        // rather than navigating WebView history.
        return super.onKeyDown(keyCode, event);


    }


}
