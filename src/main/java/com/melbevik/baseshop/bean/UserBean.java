/*
 * Plain serializable holder for the profile, with every value kept as a string exactly as set.
 * Balances, counts and birth-date parts are never parsed or checked here, so any format conversion
 * is left to whoever reads them. Fields are set one at a time, and any field never set stays null.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;

/**
 * The user profile; travels as the "data" extra to the birthday screen.
 */
public class UserBean implements Serializable {
    /**
     * May hold an empty string: a freshly registered account's profile on the server has an empty
     * nickname, and the profile screen refuses to save while it is empty.
     */
    private String nickname;
    private String realname;
    private String avatar;
    private String mobile;
    private String credit2;
    /**
     * The server's profile keeps the sign-in points under a key of this name, and one daily
     * sign-in adds 1 to it.
     */
    private String credit1;
    /**
     * The birth date is split into three strings, matching the three keys of the server profile.
     * The month keeps its leading zero, e.g. 05, which the profile screen joins with dashes into
     * yyyy-MM-dd.
     */
    private String birthyear;
    private String birthmonth;
    private String birthday;
    /**
     * Province, city and area together form the home region, stored as three separate names rather
     * than one joined string.
     */
    private String province;
    private String city;
    private String area;
    private String paynum;
    private String sendnum;
    private String takenum;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getBirthyear() {
        return birthyear;
    }

    public void setBirthyear(String birthyear) {
        this.birthyear = birthyear;
    }

    public String getBirthmonth() {
        return birthmonth;
    }

    public void setBirthmonth(String birthmonth) {
        this.birthmonth = birthmonth;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPaynum(String paynum) {
        this.paynum = paynum;
    }

    public void setSendnum(String sendnum) {
        this.sendnum = sendnum;
    }

    public void setTakenum(String takenum) {
        this.takenum = takenum;
    }
}
