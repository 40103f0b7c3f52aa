/*
 * Holds the sign-in screen data as plain fields. It is not Serializable, so it cannot be passed
 * whole as a Serializable extra. Points and the date are kept as Strings, as received.
 */
package com.melbevik.baseshop.bean;

import java.util.List;

/**
 * The sign-in screen: user, points, server date, calendar cells and whether today is signed.
 */
public class SignContainerBean {
    private String nickname;
    private String mobile;
    private String avatar;
    /**
     * jifen is a String, so numeric use needs parsing first.
     */
    private String jifen;
    /**
     * The server date is a String with no format enforced here.
     */
    private String time;
    /**
     * The calendar list is null until it is set.
     */
    private List<SignBean> list;
    /**
     * toDaySign reads false until it is set.
     */
    private boolean toDaySign;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<SignBean> getList() {
        return list;
    }

    public void setList(List<SignBean> list) {
        this.list = list;
    }

    public boolean isToDaySign() {
        return toDaySign;
    }

    public void setToDaySign(boolean toDaySign) {
        this.toDaySign = toDaySign;
    }
}
