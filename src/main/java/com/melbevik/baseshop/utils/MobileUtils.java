package com.melbevik.baseshop.utils;

public class MobileUtils {
    /**
     * An 11-digit mainland China mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobileNO(String mobile) {
        // matches() must fit the whole string, so spaces or a +86 prefix fail. Eleven digits
        // starting with 2 fail too.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
