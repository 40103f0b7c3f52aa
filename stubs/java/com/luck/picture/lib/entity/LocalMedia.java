// Stands in for PictureSelector's LocalMedia: one picked picture as a readable local file path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
