/*
 * Loads an image URL into an ImageView with Glide. The methods differ only in the error drawable
 * shown when a load fails: a shop default, a head default, a banner default, or none for the
 * vertical and flow variants. Each call builds fresh RequestOptions and sets them as the default
 * options of the request manager Glide returns for the given context, then loads the URL.
 */
package com.melbevik.baseshop.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melbevik.baseshop.R;

public class GlideUtils {

    /**
     * setDefaultRequestOptions changes the options of the request manager for this context, not
     * just this single load. Glide ties that manager's lifetime to the context passed in.
     */
    public static void openImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.default_shop);
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
    }

    public static void openImagePhoto(Context context, String url, ImageView imageView) {
    }

    public static void openHeadImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.default_hhead);
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
    }

    public static void openMainHorizontal(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.default_guanggao);
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
    }

    public static void openMainVertical(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
    }

    public static void openMainFlow(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
    }
}
