/*
 * Public fields with no accessors; unset, date and signStatue read 0 and isEmty false.
 */
package com.melbevik.baseshop.bean;

public class SignBean {
    public int date;
    public int signStatue;
    public boolean isEmty;
}
