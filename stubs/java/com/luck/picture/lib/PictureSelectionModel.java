// Stands in for PictureSelector's selection model: the options chained after openGallery(), then forResult().
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {

    private final Activity activity;
    private int maxSelectNum = 9;
    private boolean single;
    private List<LocalMedia> selectionMedia;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 1 is single selection, 2 multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.single = selectionMode == 1;
        return this;
    }

    /** The system picker cannot preselect: the earlier picks are kept ahead of the new ones. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia;
        return this;
    }

    /** Opens the system's image picker; the caller's onActivityResult gets requestCode. */
    public void forResult(int requestCode) {
        int max = single ? 1 : maxSelectNum;
        PictureSelector.maxResults = max;
        PictureSelector.earlier = selectionMedia;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
