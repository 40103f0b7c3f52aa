/*
 * Mutable holder for one distribution account's values, with no logic beyond plain getters and
 * setters. Each getter returns whatever its setter last stored. Unset fields read as null for the
 * strings, 0 for the ints and 0.0 for yongjin. No value is checked or derived from another, so any
 * link between fields, such as suctixian against tixian, has to be kept by the code that fills the
 * bean.
 */
package com.melbevik.baseshop.bean;

public class DistributionBean {
    private String id;
    private String nickname;
    private String avatar;
    private String boss;
    /**
     * Stored as an int rather than a boolean, so any int is accepted and readers decide which
     * values count as set.
     */
    private int isagent;
    private int agentlevel;
    private int suctixian;
    private int tixian;
    /**
     * The only fractional field here, so binary double rounding applies; for example 0.1 plus 0.2
     * gives 0.30000000000000004.
     */
    private double yongjin;
    private int fxnum;
    private int txnum;
    private int xiaxian;
    private String yqcode;

    public String getYqcode() {
        return yqcode;
    }

    public void setYqcode(String yqcode) {
        this.yqcode = yqcode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public int getIsagent() {
        return isagent;
    }

    public void setIsagent(int isagent) {
        this.isagent = isagent;
    }

    public int getAgentlevel() {
        return agentlevel;
    }

    public void setAgentlevel(int agentlevel) {
        this.agentlevel = agentlevel;
    }

    public int getSuctixian() {
        return suctixian;
    }

    public void setSuctixian(int suctixian) {
        this.suctixian = suctixian;
    }

    public int getTixian() {
        return tixian;
    }

    public void setTixian(int tixian) {
        this.tixian = tixian;
    }

    public double getYongjin() {
        return yongjin;
    }

    public void setYongjin(double yongjin) {
        this.yongjin = yongjin;
    }

    public int getFxnum() {
        return fxnum;
    }

    public void setFxnum(int fxnum) {
        this.fxnum = fxnum;
    }

    public int getTxnum() {
        return txnum;
    }

    public void setTxnum(int txnum) {
        this.txnum = txnum;
    }

    public int getXiaxian() {
        return xiaxian;
    }

    public void setXiaxian(int xiaxian) {
        this.xiaxian = xiaxian;
    }
}
