/*
 * Static wrappers that write to android.util.Log.
 */
package com.evvavio.center.sdk.utils;

import android.util.Log;

/**
 * 日志工具类，统一使用 "evvavio" 作为默认标签写入 android.util.Log。
 */
public class Logger {

    private static final String TAG = "evvavio";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", because Log throws on a null msg.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
