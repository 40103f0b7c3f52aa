package com.melbevik.baseshop.base;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.melbevik.baseshop.utils.Contact;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {
    /**
     * The home screen's last ad image URL, shown again on the user screen.
     */
    public static String guanggao;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs once per process, before any screen posts a request with AndroidNetworking.
        AndroidNetworking.initialize(getApplicationContext());
        // Contact.WX_APP_ID is registered with WeChat at process start, before any screen opens.
        WXAPIFactory.createWXAPI(this, Contact.WX_APP_ID, true).registerApp(Contact.WX_APP_ID);
    }
}
