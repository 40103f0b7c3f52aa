/*
 * Holds one product as plain fields. It is filled by setters or by Gson, and passed whole as a
 * Serializable extra. Prices are kept as Strings, so any arithmetic has to parse them first.
 * createTime and type have setters only, so nothing can read them back through this class.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;

/**
 * One product. Also filled by Gson, so the field names are the JSON keys; num is the ordered
 * quantity.
 */
public class GoodsBean implements Serializable {
    private String id;
    private String title;
    private String thumb;
    /**
     * Both prices are text, for example "12.50"; parse them with Double.parseDouble before
     * comparing or adding.
     */
    private String marketprice;
    private String productprice;
    /**
     * When Gson fills the bean and the JSON has no num key, num stays at its default of 0.
     */
    private int num;
    /**
     * createTime and type are write-only here, since there are no getters.
     */
    private long createTime;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getProductprice() {
        return productprice;
    }

    public void setProductprice(String productprice) {
        this.productprice = productprice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
