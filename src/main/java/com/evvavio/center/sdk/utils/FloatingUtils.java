/*
 * Reports whether overlay windows may be shown: from API 23 it asks Settings.canDrawOverlays, and
 * below that it returns true.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限工具类
 */
public class FloatingUtils {

    /**
     * 应用是否可以显示悬浮窗。Android 6.0及以上由系统"显示在其他应用上层"的设置决定，
     * 6.0以下安装时即已授予。
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
