package com.melbevik.baseshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cart rows being ordered; travels as the "data" extra to the order confirmation.
 */
public class ShopContainerBean implements Serializable {
    /**
     * The List must be a serializable type, such as ArrayList, for the extra to be written.
     */
    private List<ShopBean> list;

    public List<ShopBean> getList() {
        return list;
    }

    public void setList(List<ShopBean> list) {
        this.list = list;
    }
}
