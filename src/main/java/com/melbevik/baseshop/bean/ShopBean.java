/*
 * Holds one cart row together with its on-screen selection. It is Serializable so a list of rows
 * can ride in ShopContainerBean. content has a getter but no setter, so only reflection-based
 * filling such as Gson can give it a value; otherwise it stays null.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;

/**
 * One cart row: cart id, goods id, quantity, name, image URL, unit price and the UI selection.
 */
public class ShopBean implements Serializable {
    private String id;
    private String goodId;
    /**
     * num reads 0 until set.
     */
    private int num;
    private String name;
    private String iv;
    /**
     * prive is the unit price as a double; no line total is stored.
     */
    private double prive;
    /**
     * The selection flag is not transient, so it is serialized and travels with the row.
     */
    private boolean selecte;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public double getPrive() {
        return prive;
    }

    public void setPrive(double prive) {
        this.prive = prive;
    }

    public boolean isSelecte() {
        return selecte;
    }

    public void setSelecte(boolean selecte) {
        this.selecte = selecte;
    }

    public String getContent() {
        return content;
    }
}
