package com.melbevik.baseshop.bean;

/**
 * One home banner: the image URL of banner[i].thumb.
 */
public class Flowbean {
    /**
     * Holds a banner's thumb value under the name img.
     */
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
