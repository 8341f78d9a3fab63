/*
 * Returns the shared image loader and sets it up with a default configuration on first use.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * ImageLoader工厂，首次使用时初始化。
 */
public class ImageLoaderFactory {

    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // The application context keeps the loader from holding a short-lived Activity, and
            // synchronized stops two threads from initializing it at once.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
