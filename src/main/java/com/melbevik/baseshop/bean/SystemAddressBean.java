package com.melbevik.baseshop.bean;

/**
 * One region (province, city or county) to pick from.
 */
public class SystemAddressBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The region picker's lists are searched by this name, exact match, not by id.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
