/*
 * Builds a single Retrofit client lazily on the first getInstence call and hands out the
 * ApiService it created. The method is synchronized, so concurrent first calls still construct
 * only one instance.
 */
package com.melbevik.baseshop.api;

import com.melbevik.baseshop.utils.Contact;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the shop server.
 */
public class ApiManager {
    private static ApiManager instance;
    private final ApiService apiService;

    private ApiManager() {
        // Retrofit requires a base URL that ends in "/", so one is appended before ApiService's
        // relative routes are resolved against it.
        apiService = new Retrofit.Builder()
                .baseUrl(Contact.HOAST + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiManager getInstence() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
