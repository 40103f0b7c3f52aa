/*
 * Holds one down-line row as DistributionDownLineFragment shows it. nickName falls back to mobile
 * when it is empty. agenttime is a long handed to DateUtils.convertToString. num is printed before
 * a members suffix, and yongjin after a plus sign. toString prints every field and is what the
 * fragment's log line shows for each parsed item.
 */
package com.melbevik.baseshop.bean;

public class DownLineBean {
    private String id;
    private String nickName;
    private String avatar;
    private String mobile;
    private long agenttime;
    private int num;
    private double yongjin;

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public long getAgenttime() {
        return agenttime;
    }

    public void setAgenttime(long agenttime) {
        this.agenttime = agenttime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getYongjin() {
        return yongjin;
    }

    public void setYongjin(double yongjin) {
        this.yongjin = yongjin;
    }

    /**
     * Logging Arrays.asList of the parsed list prints each element through this method, so the
     * field order here is the order seen in that log.
     */
    @Override
    public String toString() {
        return "DownLineBean{" +
                "id='" + id + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", agenttime=" + agenttime +
                ", num=" + num +
                ", yongjin=" + yongjin +
                '}';
    }
}
