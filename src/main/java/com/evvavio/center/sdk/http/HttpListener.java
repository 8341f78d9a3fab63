package com.evvavio.center.sdk.http;

import com.evvavio.center.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:网络请求结果监听器
 *
 */
public class HttpListener {

	/**
	 * 请求成功回调
	 *
	 * @param response 返回的JSONObject
	 * @param msg 返回的msg
	 * @throws JSONException JSONException
	 */
	public void onSuccess(JSONObject response,String msg) throws JSONException {
		// Called only when the response code is "1". The default just logs.
		Logger.i("HttpListener onSuccess");
	}

	/**
	 * 开始连接时回调
	 */
	public void onStart() {
	}

	/**
	 * 请求结束回调，不论成功还是失败都回调该方法。
	 */
	public void onFinish() {
		Logger.i("HttpListener onFinish");
	}

	/**
	 * 请求失败回调
	 *
	 * @param code 返回的错误码
	 * @param msg 返回的错误信息
	 */
	public void onFailure(String code, String msg) {
		// Gets the server's code and msg. msg is never empty, because HttpTask puts in a default
		// message.
		Logger.i("HttpListener onFailure");
	}

	/**
	 * 连接异常回调
	 *
	 * @param msg 返回的异常信息
	 */
	public void onExcetion(String msg){
		// HttpUtils calls this for an empty url, HttpTask when no reply body came.
		Logger.i("HttpListener onExcetion");
	}

}
