/*
 * Formats the current day as yyyyMMdd in the device's default time zone.
 */
package com.evvavio.center.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimerUtils {

    /**
     * 今天的日期，格式yyyyMMdd（不含'_'，可按字符串比较先后）
     */
    public static String getToday() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
