/*
 * Loads images by URL into ImageViews through Glide, bound to the context given at construction,
 * with transition animations turned off.
 */
package com.yc.iparky.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtil {

    /** 小图:解码的最大边长(px) */
    public static int optionsSmall = 200;

    private Context mContext;

    public ImageLoaderUtil(Context context) {
        mContext = context;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(mContext).load(url).dontAnimate().into(imageView);
    }

    public void loadImg(String uri, ImageView imageView, int size) {
        // Decodes the image at size by size pixels to save memory; for example, optionsSmall gives
        // 200 by 200.
        Glide.with(mContext).load(uri).override(size, size).dontAnimate().into(imageView);
    }
}
