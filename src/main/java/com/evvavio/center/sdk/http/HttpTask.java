/*
 * Sends a form POST with shared device, game and user fields plus a sign computed over them, then
 * turns the reply into listener callbacks on the UI thread. onPreExecute must run first: it
 * creates the map if it is null, adds the shared fields and signs the full map, and doInBackground
 * then posts it. A JSON code of "1" goes to onSuccess, any other code to onFailure, and no reply
 * at all to onExcetion. Every path ends with onFinish, including a reply that fails to parse,
 * which gets no other callback.
 */
package com.evvavio.center.sdk.http;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.StringUtils;
import com.evvavio.center.sdk.utils.UtilTools;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<Void, Void, String> {

	private String url;
	private Map<String, String> params;
	private HttpListener listener;

	public HttpTask(String url, Map<String, String> params, HttpListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Uses this.params because the varargs parameter shadows the field name.
		Logger.e("url : " + url + " - " + this.params.toString());
		try {
			HttpRequest request = HttpRequest.post(url)
					.readTimeout(30 * 1000)
					.connectTimeout(30 * 1000)
					.form(this.params);
			 if (request.ok()) { // 返回状态为200
				 String body = request.body();
				if(!TextUtils.isEmpty(body)){
					return body;
				}
			}
		} catch (Exception e) {
			Logger.e("Exception : " + e.getMessage());
		}
        return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Logger.i("HttpTask_url= " + url);
		Logger.i("HttpTask_params= " + params.toString());
		Logger.i("HttpTask_response= " + result);
		// Turns the map's toString, e.g. {a=1, b=2}, into a=1&b=2 for the log line only; values
		// are not URL-encoded.
		String substring = params.toString().substring(1, params.toString().length() - 1);
		String replace = substring.replaceAll(", ","&");
		Logger.i("HttpTask_url: " + url + '?' + replace);
		// A network error, a status other than 200 and an empty body all end here with onExcetion,
		// then onFinish.
		if (TextUtils.isEmpty(result)) {
			if (listener != null) {
				listener.onExcetion("网络异常，请稍后再试");
				listener.onFinish();
			}
		} else {
			try {
				JSONObject json = new JSONObject(result);
				Logger.i("json= " + json);
				if (json != null) {
					String code = json.optString("code");
					String msg = json.optString("msg");
					Logger.i("code= " + code + " msg= "+msg);
					// Replaces an empty server message so both the success and failure callbacks
					// receive displayable text.
					if(StringUtils.isEmpty(msg)){
						msg = "网络异常，请稍后再试";
					}
					// Compares the code as a string; a numeric {"code":1} also matches because
					// optString converts it to "1".
					if (TextUtils.equals(code, "1")) {
						if (listener != null) {
							listener.onSuccess(json,msg);
						}
					} else {
						if (listener != null) {
							listener.onFailure(code, msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("HttpTask_url="+e.getStackTrace());
				Logger.e("HttpTask_url="+e.getMessage());
			}

			// Runs after either callback and also after a parse error, so onFinish is called once
			// per non-empty reply.
			if (listener != null) {
				listener.onFinish();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (listener != null) {
			listener.onStart();
		}

		// A caller's map is filled in place, so it holds the added fields and sign after this
		// runs.
		if(params == null) {
			params = new HashMap<String, String>();
		}

		// channel, channelId and cid carry the same channel id, and these puts overwrite any
		// caller value under the same keys.
		params.put("channel", String.valueOf(RoSDK.getChannelId()));

		params.put("channelId", String.valueOf(RoSDK.getChannelId()));

		/**
		 * 设备识别码
		 */
		params.put("udid", RoSDK.getUDID());

		/**
		 * 游戏Id
		 */
		params.put("gameId", String.valueOf(RoSDK.getAppId()));

		/**
		 *渠道号
		 */
		params.put("cid", String.valueOf(RoSDK.getChannelId()));

		/**
		 * SDK版本
		 */
		params.put("sdkVersion", RoSDK.SDK_VERSION);

		/**
		 * 游戏内版本号  对游戏内的版本号
		 */
		params.put("appVersion", RoSDK.getAppVersion());

		/**
		 *游戏方版本号。  对游戏针对玩家的版本号
		 */
		params.put("gameVersion", RoSDK.getAppVersion());

		params.put("imei", RoSDK.getIMEI());
		params.put("mac", RoSDK.getMAC());
		params.put("os", "Android" + ":" + Build.VERSION.RELEASE);
		params.put("tBrand", Build.BRAND + Build.MODEL);
		params.put("model",  Build.BRAND + Build.MODEL);

		params.put("userId", String.valueOf(RoSDK.getUserID())); // 用户登录成功后，从服务器获取的UID

		params.put("uid", String.valueOf(Consts.CUR_UID));

		/**
		 * 平台Id
		 */
		params.put("platformType", "0");
		params.put("platformId", "4");

		// Must stay last: the sign is computed over every field put above, and a field added after
		// this line would not be covered.
		params.put("sign", UtilTools.getParamsSign(params));
	}

}
