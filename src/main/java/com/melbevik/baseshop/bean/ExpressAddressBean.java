package com.melbevik.baseshop.bean;

/**
 * One express trace step: station text and its time as received ("yyyy-MM-dd HH:mm:ss").
 */
public class ExpressAddressBean {
    private String acceptStation;
    /**
     * Kept as the received text. Parse it with the pattern above before comparing or sorting
     * steps.
     */
    private String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
}
