/*
 * Fetches an image over HTTP and decodes it to a Bitmap.
 */
package com.evvavio.center.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 下载并解码网络图片，失败时返回null。需在子线程调用。
     */
    public static Bitmap getHttpBitmap(String url) {
        try {
            byte[] data = HttpRequest.get(url).connectTimeout(10 * 1000).readTimeout(10 * 1000).bytes();
            // decodeByteArray gives null for bytes that are not an image, and network errors or
            // timeouts (10 s for connect and 10 s for read) reach the catch and also give null.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Logger.e("getHttpBitmap : " + e.getMessage());
            return null;
        }
    }
}
