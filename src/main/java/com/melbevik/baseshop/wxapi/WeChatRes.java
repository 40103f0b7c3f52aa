/*
 * Gson fills x from the "x" object of the answer. The nested field names must match the JSON keys
 * exactly, because no name mapping is declared. If the answer has no "x", getX returns null.
 */
package com.melbevik.baseshop.wxapi;

/**
 * The WeChat pay parameters of an order, read by Gson from {"x":{...}}.
 */
public class WeChatRes {
    private X x;

    public X getX() {
        return x;
    }

    public static class X {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
