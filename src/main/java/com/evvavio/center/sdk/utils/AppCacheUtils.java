/*
 * Thin wrapper over one private SharedPreferences file holding string values. get builds a new
 * wrapper on each call, but every wrapper reads and writes the same named file.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存，保存在应用的SharedPreferences中。
 */
public class AppCacheUtils {

    private static final String CACHE_NAME = "pj_app_cache";

    private SharedPreferences mPreferences;

    private AppCacheUtils(Context context) {
        mPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static AppCacheUtils get(Context context) {
        return new AppCacheUtils(context);
    }

    /**
     * 读取缓存，没有时返回""
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk asynchronously, but a getString right after it already sees the new
        // value in memory.
        mPreferences.edit().putString(key, value).apply();
    }
}
