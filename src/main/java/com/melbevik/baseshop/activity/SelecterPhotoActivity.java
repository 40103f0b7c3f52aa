/*
 * Shows one image: initView reads the "url" extra from the starting intent and has GlideUtils load
 * it into the photo ImageView. The screen has no click handling or data request of its own.
 */
package com.melbevik.baseshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.utils.GlideUtils;

public class SelecterPhotoActivity extends BaseActivity {

    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.activity_layout_selecter_photo);
    }

    @Override
    protected void initView() {
        setTopBarTitle("查看照片");
        // getStringExtra returns null when the extra is absent, and that null goes to GlideUtils
        // unchanged.
        String url = getIntent().getStringExtra("url");

        ImageView photoImageView = (ImageView) findViewById(R.id.id_selecter_photo_photo);
        GlideUtils.openImage(getApplicationContext(), url, photoImageView);
    }

    @Override
    protected void onBaseClick(View v) {

    }

    @Override
    protected void getData() {

    }
}
