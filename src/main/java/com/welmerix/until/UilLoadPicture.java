/*
 * Shows an image from a URI in an ImageView through the shared Universal Image Loader instance,
 * with corners rounded to the given radius.
 */
package com.welmerix.until;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welmerix.yhdz.R;

/**
 * 用Universal Image Loader加载图片（ImageLoader在MyApplication中初始化）
 */
public class UilLoadPicture {

    /**
     * @param corner    圆角半径
     * @param uri       图片地址
     * @param imageView 显示的控件
     */
    public static void loadPictureforNobeijing(int corner, String uri, ImageView imageView) {
        // A new options set is built on every call. A placeholder shows while the image loads, and
        // the failure image covers both an empty URI and a failed load. RGB_565 uses two bytes per
        // pixel and has no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_image)//加载中
                .showImageForEmptyUri(R.mipmap.failed_image)//地址为空
                .showImageOnFail(R.mipmap.failed_image)//加载失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner))
                .build();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
