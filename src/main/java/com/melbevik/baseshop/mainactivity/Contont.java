/*
 * Holds shared constants: a broadcast action string, order action codes, order status codes (whose
 * values overlap the action codes), and a version-info URL built on Contact.HOAST.
 */
package com.melbevik.baseshop.mainactivity;

import com.melbevik.baseshop.utils.Contact;

public class Contont {

    public static final String ACTIVITY_DATA_ACTION = "com.melbevik.gh.activity_data";

    public static final int CONFIMATION_ORDER = 3;
    public static final int DELETE_ORDER = 2;
    public static final int CANCEL_ORDER = 1;
    public static final int ORDER_DAIFUKUAN = 0;
    public static final int ORDER_DAIFAHUO = 1;
    public static final int ORDER_DAISHOUHUO = 2;
    public static final int ORDER_YIWANCHENG = 3;
    public static final int ORDER_QUANBU = 5;  // 全部订单

    public static final String get_version = Contact.HOAST + "/web/index.php?c=api&a=display&do=replace"; //版本信息

}
