/*
 * Shared helpers for app and device identifiers, request signing, the common query parameters,
 * cached account tokens and the recent-account list, plus small screen, storage, permission and
 * toast helpers. Signing comes in two forms. getParamsSign sorts a parameter map and appends the
 * app key, while getSignByParams hashes a whole URL string plus the key, and both end in md5. The
 * cache helpers go through AppCacheUtils, and those without a Context argument use
 * RoSDK.getContext, so they depend on it returning a usable context.
 */
package com.evvavio.center.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.H5WebViewActivity;
import com.evvavio.center.sdk.RoSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通用工具类
 */
public class UtilTools {

    /**
     * AndroidManifest.xml中application下配置渠道号的meta-data名称
     */
    private static final String META_CHANNEL_ID = "PJ_CHANNEL_ID";

    /**
     * 生成新的设备识别码（16位）
     */
    public static String getUDID(Context context) {
        // A random UUID has 32 hex digits once the dashes are dropped, and the first 16 are kept,
        // so each call returns a new value that the caller must store to keep one per device.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /**
     * app版本号(versionCode)
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getVersionCode : " + e.getMessage());
            return 1;
        }
    }

    /**
     * app版本名(versionName)
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null or empty versionName is treated like a failed lookup and gives "1.0".
            return TextUtils.isEmpty(info.versionName) ? "1.0" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getVersionName : " + e.getMessage());
            return "1.0";
        }
    }

    /**
     * 设备IMEI，没有权限或系统不提供时返回""
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // The permission is checked before getDeviceId is called, and if the system still throws,
        // the catch turns that into "".
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Logger.e("getIMEI : " + e.getMessage());
            return "";
        }
    }

    /**
     * 设备MAC地址，没有权限或系统不提供时返回""
     */
    @SuppressWarnings("deprecation")
    public static String getMac(Context context) {
        if (!checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            // The application context is used for WIFI_SERVICE, and a null at any step (manager,
            // connection info or address) yields "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            Logger.e("getMac : " + e.getMessage());
            return "";
        }
    }

    /**
     * 读取AndroidManifest.xml中配置的渠道号，没有配置时返回0
     */
    public static int getChannelIdFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getInt returns 0 when the key is missing or holds another type, for example a
                // non-numeric string in the manifest.
                return info.metaData.getInt(META_CHANNEL_ID, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getChannelIdFromManifest : " + e.getMessage());
        }
        return 0;
    }

    /**
     * 请求参数签名：除sign外的所有参数按key排序，拼成"k1=v1&k2=v2&...&"，再拼上AppKey，取MD5（32位小写）
     */
    public static String getParamsSign(Map<String, String> params) {
        // TreeMap orders keys by String.compareTo, so uppercase sorts before lowercase and "Zip"
        // comes before "app"; copying also leaves the caller's map unchanged. For example, {b=2,
        // a=1, sign=x} gives "a=1&b=2&" followed by the app key, and values are not URL-encoded
        // here.
        Map<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // A null value is signed as empty, so a=null and a="" produce the same sign.
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        // The key follows the trailing '&' with nothing in between.
        sb.append(RoSDK.getmAppKey());
        return md5(sb.toString());
    }

    /**
     * 公共参数，格式"k1=v1&k2=v2&...&"（以'&'结尾，后面直接拼sign）
     */
    public static String getPublicParams() {
        StringBuilder sb = new StringBuilder();
        // Each value is URL-encoded and followed by '&' in this fixed, unsorted order, so the
        // string starts "gameId=...&cid=...&".
        appendParam(sb, "gameId", String.valueOf(RoSDK.getAppId()));
        appendParam(sb, "cid", String.valueOf(RoSDK.getChannelId()));
        appendParam(sb, "udid", RoSDK.getUDID());
        appendParam(sb, "sdkVersion", RoSDK.SDK_VERSION);
        appendParam(sb, "appVersion", RoSDK.getAppVersion());
        appendParam(sb, "imei", RoSDK.getIMEI());
        appendParam(sb, "mac", RoSDK.getMAC());
        appendParam(sb, "platformType", "0");
        // The trailing '&' lets a caller append "sign=" right after it, as H5WebViewActivity does.
        return sb.toString();
    }

    /**
     * 链接签名：整个链接字符串拼上AppKey，取MD5（32位小写）
     */
    public static String getSignByParams(String url) {
        // The input is the exact URL text, including '?', every parameter and the trailing '&', so
        // any change in order or encoding changes the sign.
        return md5(url + RoSDK.getmAppKey());
    }

    /**
     * 保存账号对应的token
     */
    public static void saveUserToken(String userName, String token) {
        // The cache key is Consts.Cache.TOKEN_NAME formatted with the account name, giving one
        // entry per account that a new save overwrites.
        AppCacheUtils.get(RoSDK.getContext()).put(String.format(Consts.Cache.TOKEN_NAME, userName), token);
    }

    /**
     * 账号对应的token，没有时返回""
     */
    public static String getTokenByUserName(String userName) {
        return AppCacheUtils.get(RoSDK.getContext()).getString(String.format(Consts.Cache.TOKEN_NAME, userName));
    }

    /**
     * 把账号放到历史账号列表的最前面（不重复）
     */
    public static void updateUserNameList(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        List<String> list = getUserNameList();
        // Removing first and then inserting at 0 moves an existing name to the front without
        // duplicating it: [b, a] updated with a becomes [a, b].
        list.remove(userName);
        list.add(0, userName);
        // The list is stored as the text of a JSON array.
        AppCacheUtils.get(RoSDK.getContext()).put(Consts.Cache.USERNAME_LIST, new JSONArray(list).toString());
    }

    /**
     * 历史账号列表，最近登录的在最前面；没有时返回空列表
     */
    public static List<String> getUserNameList() {
        List<String> list = new ArrayList<String>();
        String json = AppCacheUtils.get(RoSDK.getContext()).getString(Consts.Cache.USERNAME_LIST);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0, len = array.length(); i < len; i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                // After a JSONException the list keeps the names added before it, which is none
                // when the text itself cannot be parsed.
                Logger.e("getUserNameList : " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * 关闭SDK打开的所有页面
     */
    public static void closeAllActivity() {
        // Only H5WebViewActivity pages are closed here.
        H5WebViewActivity.finishAll();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 makes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String get4Sp(Context context, String key) {
        return AppCacheUtils.get(context).getString(key);
    }

    public static void put2Sp(Context context, String key, String value) {
        AppCacheUtils.get(context).put(key, value);
    }

    /**
     * 外部存储是否可用
     */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkPermission(Context context, String permission) {
        // From API 23 this reflects runtime grants, so it can become false after the user revokes
        // a permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showToast(String msg) {
        // RoSDK.getContext lets this run without an Activity, but Toast.show needs a thread with a
        // Looper, normally the main thread.
        Toast.makeText(RoSDK.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕宽高（像素）
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The values follow the current orientation.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        try {
            // A null value becomes empty, so the pair still appears as "key=&". UTF-8 is always
            // available, so the checked exception is rethrown unchecked.
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append('&');
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the signed byte non-negative so that %02x prints two lowercase
                // hex digits: byte -1 prints "ff" and byte 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are standard on every Java platform, so a failure here is treated as
            // unrecoverable.
            throw new IllegalStateException(e);
        }
    }
}
