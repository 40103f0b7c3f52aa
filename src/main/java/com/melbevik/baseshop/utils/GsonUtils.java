/*
 * Parses a JSON string into the given class, using a new default Gson on every call.
 */
package com.melbevik.baseshop.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
