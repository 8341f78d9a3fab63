/*
 * Checks inputs before starting the background download or POST task. Invalid input is reported
 * straight to the listener with a failure or exception callback, then onFinish, and no task
 * starts.
 */
package com.evvavio.center.sdk.http;

import android.text.TextUtils;

import com.evvavio.center.sdk.utils.UtilTools;

import java.io.File;
import java.util.Map;

/**
 * @description:HTTP工具类。此类对网络请求方式进行了简单的封装
 *
 */
public class HttpUtils {

	/**
	 * 下载文件。需要网络权限
	 *
	 * @param url 下载链接
	 */
	public static void download(String url, File file, DownloadListener listener) {
		// Requires external storage to be present, a non-null file and a non-empty url. Otherwise
		// onFailure receives the file as given, possibly null.
		if (UtilTools.existSDCard() && file != null && !TextUtils.isEmpty(url)) {
			new DownloadTask(url, file, listener).execute();
		} else if (listener != null) {
			listener.onFailure(file);
			listener.onFinish();
		}
	}

	/**
	 * 异步请求网络
	 *
	 * @param url 链接地址
	 * @param params 以Map的形式传递参数
	 * @param listener 监听器
	 */
	public static void post(String url, Map<String, String> params, HttpListener listener) {
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onExcetion("url不能为空");
				listener.onFinish();
			}
		} else {
			// Accepts null params, because HttpTask creates a map before sending.
			new HttpTask(url, params, listener).execute();
		}
	}

}
