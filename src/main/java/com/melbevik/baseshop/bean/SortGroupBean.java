/*
 * Serializable holder for one category group, so a group and its list of SortBean cells can travel
 * together in a Bundle. goods is kept as the list passed in, so a null list stays null and later
 * changes to that list show through getGoods.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One category with its cells; travels as the "data" argument of its page.
 */
public class SortGroupBean implements Serializable {
    private String id;
    private String name;
    private String advimg;
    private List<SortBean> goods;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdvimg(String advimg) {
        this.advimg = advimg;
    }

    public List<SortBean> getGoods() {
        return goods;
    }

    public void setGoods(List<SortBean> goods) {
        this.goods = goods;
    }
}
