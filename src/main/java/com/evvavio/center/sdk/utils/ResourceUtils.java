/*
 * Looks up resource ids by name and type in the host app's package, so SDK code can find layouts,
 * views, drawables, styles and animations without a compiled R class.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;

/**
 * 资源工具类。按名称查找资源id，不依赖R类，找不到时返回0。
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, and that 0 is passed on unchecked, so a
        // findViewById with it returns null.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
