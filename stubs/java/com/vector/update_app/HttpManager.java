// Stands in for UpdateAppManager's HttpManager: the pluggable HTTP layer (the app's utils.OkGoUpdateHttpUtil implements it).
package com.vector.update_app;

public interface HttpManager {
    void asyncGet(String url, java.util.Map<String, String> params, Callback callBack);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
