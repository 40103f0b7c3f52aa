/*
 * Holds one refund request as plain fields. Unlike AddressBean and OrderBean, it does not
 * implement Serializable, so it cannot be passed whole as a Serializable extra.
 */
package com.melbevik.baseshop.bean;

import java.util.List;

/**
 * One refund request: reason, note, type, status, amount, time (Unix seconds) and image URLs.
 */
public class BackShopDetailsBean {
    private String reason;
    private String content;
    private int rtype;
    private int status;
    /**
     * The amount is kept as a double.
     */
    private double price;
    /**
     * createtime is in seconds, so it must be multiplied by 1000 for millisecond-based Java time
     * APIs; 60 s becomes 60000 ms.
     */
    private long createtime;
    /**
     * This stays null until set, and getImages returns the stored list itself.
     */
    private List<String> images;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
