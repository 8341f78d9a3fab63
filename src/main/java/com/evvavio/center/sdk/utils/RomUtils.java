/*
 * Compares the device manufacturer string, ignoring case, against one fixed name.
 */
package com.evvavio.center.sdk.utils;

import android.os.Build;

/**
 * ROM判断工具类
 */
public class RomUtils {

    /**
     * 是否为锤子(Smartisan)手机
     */
    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
