/*
 * Plain serializable holder for one cell, so a whole group of cells can be put into a Bundle along
 * with its SortGroupBean. The fields are set one by one through setters, and the getters return
 * them unchanged.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;

/**
 * One cell of a category page; type 1 is the group image, 2 the group title, 3 a product.
 */
public class SortBean implements Serializable {
    /**
     * Public and without accessors, so callers read and write it directly. It is not transient, so
     * it is serialized along with the string fields.
     */
    public int type;
    private String id;
    private String title;
    private String thumb;
    private String thumb2;
    private String shorttitle;
    private String marketprice;
    private String productprice;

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

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public void setProductprice(String productprice) {
        this.productprice = productprice;
    }
}
