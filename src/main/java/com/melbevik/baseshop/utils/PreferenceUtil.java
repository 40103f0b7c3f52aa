package com.melbevik.baseshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login fields stored in one private preferences file; every getter returns a default when the key
 * is absent, so a fresh install reads as logged out.
 */
public class PreferenceUtil {
    private static final String APP_DATA = "com.gh.app_data";
    private static final String USER_ACTION = "com.gh.user_action";
    private static final String PASSWORD_ACTION = "com.gh.password_action";
    private static final String STATUE_ACTION = "com.gh.statue_action";
    private static final String USER_ID  = "com.gh.user_id";

    private static SharedPreferences getSharedPreferenec(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_DATA,Context.MODE_PRIVATE);
        return sp;
    }
    public static void outLogin(Context context) {
        // Clears the whole file, not only the login keys, so anything else later stored under this
        // file name is also wiped on logout; commit writes synchronously.
        getSharedPreferenec(context).edit().clear().commit();
    }
    /**
     * The password is not kept, and any stored password is removed; the other three values
     * go in one editor and one commit, so readers never see a half-written login.
     */
    public static void putLoginBean(Context context, String user, String password, String userId,
                                      boolean statue) {
        SharedPreferences sp = getSharedPreferenec(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USER_ACTION, user);
        edit.remove(PASSWORD_ACTION);
        edit.putBoolean(STATUE_ACTION, statue);
        edit.putString(USER_ID,userId);
        edit.commit();
    }

    /**
     * 获取登录状态
     * @param context
     * @return true已经登录
     */
    public static boolean getLoginStatue(Context context) {
        SharedPreferences sp = getSharedPreferenec(context);
        // Missing key means false, which callers read as not logged in.
        boolean statue = sp.getBoolean(STATUE_ACTION, false);
        return statue;
    }
    /**
     * 获取登录手机号
     * @param context
     */
    public static String getLoginUser(Context context) {
        SharedPreferences sp = getSharedPreferenec(context);
        // Returns an empty string rather than null when nothing was saved; callers should test for
        // empty.
        return sp.getString(USER_ACTION, "");
    }
    /**
     * 获取登录密码: always empty, as the password is not stored
     * @param context
     */
    public static String getLoginPassword(Context context) {
        SharedPreferences sp = getSharedPreferenec(context);
        return sp.getString(PASSWORD_ACTION, "");
    }
    /**
     * 获取用户id
     * @param context
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = getSharedPreferenec(context);
        return sp.getString(USER_ID, "");
    }

}
