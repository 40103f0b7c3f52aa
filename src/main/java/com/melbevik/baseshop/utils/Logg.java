/*
 * Wraps android.util.Log so that info and error messages are written only while the public static
 * isPritln flag is true. The one-argument i uses "TAG" as its tag.
 */
package com.melbevik.baseshop.utils;

import android.util.Log;

public class Logg {

    public static boolean isPritln = true;

    public static void i(String key, String content) {
        if (isPritln) {
            Log.i(key, content);
        }
    }

    public static void e(String key, String content) {
        if (isPritln) {
            Log.e(key, content);
        }
    }

    public static void i(String log) {
        if (isPritln) {
            Log.i("TAG", log);
        }
    }
}
