// Stands in for Fast Android Networking's ANRequest and its builders: real HTTP on one shared OkHttp 3 client.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        enqueue(listener, null);
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        enqueue(null, listener);
    }

    /** Runs the call on OkHttp's dispatcher and hands the parsed root (or the error) to the main thread. */
    private void enqueue(final JSONObjectRequestListener objectListener, final JSONArrayRequestListener arrayListener) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, new ANError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // A non-2xx reply reaches onError with the status and body only in the
                    // message; the library's ANError carries them separately as getErrorCode() and
                    // getErrorBody().
                    if (!response.isSuccessful()) {
                        deliver(null, new ANError("HTTP " + response.code() + ": " + body));
                    } else {
                        deliver(objectListener != null ? new JSONObject(body) : new JSONArray(body), null);
                    }
                } catch (IOException | JSONException e) {
                    deliver(null, new ANError(e.toString()));
                } finally {
                    response.close();
                }
            }

            private void deliver(final Object result, final ANError error) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (objectListener != null) {
                            if (error != null) objectListener.onError(error);
                            else objectListener.onResponse((JSONObject) result);
                        } else {
                            if (error != null) arrayListener.onError(error);
                            else arrayListener.onResponse((JSONArray) result);
                        }
                    }
                });
            }
        });
    }

    /** GET: every parameter is already in the URL. */
    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).get().build());
        }
    }

    /** POST with a form body; a null value is left out. */
    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (value != null) form.add(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    /** POST with a multipart/form-data body; a null value is left out, an empty body goes as an empty form. */
    public static class MultiPartBuilder {
        private final String url;
        private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private int parts;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            if (value != null) {
                multipart.addFormDataPart(key, value);
                parts++;
            }
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            parts++;
            return this;
        }

        public ANRequest build() {
            RequestBody body = parts > 0 ? multipart.build() : new FormBody.Builder().build();
            return new ANRequest(new Request.Builder().url(url).post(body).build());
        }
    }
}
