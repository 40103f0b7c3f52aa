/*
 * Implements the update library's GET call. Query parameters are appended to the URL, one shared
 * OkHttpClient sends the request on its own threads, and each outcome is posted back through a
 * main-looper Handler. A non-2xx status becomes an error text such as "HTTP 404" rather than a
 * response. Network failures pass the exception's text to onError.
 */
package com.melbevik.baseshop.utils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update check's HTTP layer, on OkHttp; callbacks arrive on the main thread.
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    /**
     * Shared by every call so connections and threads are reused rather than created per check.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // HttpUrl.parse returns null for text it cannot read as an http or https URL. url must
        // therefore be a full address, and params must not be null.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read here, on the OkHttp thread, because it cannot be read once the
                // response is closed on the next line.
                final String body = ok ? response.body().string() : "HTTP " + response.code();
                // Closing releases the connection back to the client's pool in both the success
                // and the error case.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onError(body);
                        }
                    }
                });
            }
        });
    }
}
