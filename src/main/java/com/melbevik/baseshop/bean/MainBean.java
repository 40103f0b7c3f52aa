/*
 * Bundles the home page data: the banner list, the ad image URL and the goods list. Both lists are
 * null until they are set.
 */
package com.melbevik.baseshop.bean;

import java.util.List;

/**
 * The home page: banners, the ad image URL and the goods list.
 */
public class MainBean {
    private List<Flowbean> flowbeanList;
    /**
     * image is a single URL, kept apart from the banner images.
     */
    private String image;
    private List<GoodsBean> goodsBeanList;

    public List<Flowbean> getFlowbeanList() {
        return flowbeanList;
    }

    public void setFlowbeanList(List<Flowbean> flowbeanList) {
        this.flowbeanList = flowbeanList;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<GoodsBean> getGoodsBeanList() {
        return goodsBeanList;
    }

    public void setGoodsBeanList(List<GoodsBean> goodsBeanList) {
        this.goodsBeanList = goodsBeanList;
    }
}
