/*
 * Pairs a search's category filters with the goods found; either list is null until it is set.
 */
package com.melbevik.baseshop.bean;

import java.util.List;

/**
 * A search answer: the category filters and the goods found.
 */
public class SearchBean {
    private List<TypeBean> typeBeanList;
    private List<GoodsBean> goodsBeanList;

    public List<TypeBean> getTypeBeanList() {
        return typeBeanList;
    }

    public void setTypeBeanList(List<TypeBean> typeBeanList) {
        this.typeBeanList = typeBeanList;
    }

    public List<GoodsBean> getGoodsBeanList() {
        return goodsBeanList;
    }

    public void setGoodsBeanList(List<GoodsBean> goodsBeanList) {
        this.goodsBeanList = goodsBeanList;
    }
}
