/*
 * Loads a web page whose address the server supplies. BaseActivity.onCreate calls
 * setContentLayoutView, initView and getData in that order, so the WebView is found and configured
 * before the POST goes out. The response callback then loads the "url" field into that same
 * WebView, which is the only state the two steps share.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.Contact;

import org.json.JSONObject;

/**
 * 商务合作: the server names the page, shown in a WebView.
 */
public class ShangWuHeZuoActivity extends BaseActivity {
    private WebView mWb;

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.webview_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle("商务合作");
        mWb = findViewById(R.id.webview_layout_webview);
        mWb.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links followed inside the page load in this WebView instead
        // of being handed to another app.
        mWb.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {
        AndroidNetworking.post(Contact.BUSINESS_COOPERATION)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns an empty string when the response has no "url" key, so
                        // that case loads nothing useful rather than throwing.
                        mWb.loadUrl(response.optString("url"));
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }
}
