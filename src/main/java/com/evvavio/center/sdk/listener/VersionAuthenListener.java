/*
 * Abstract callbacks for a version check: full response and parsed bean on success, a message on
 * failure, or exception details.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.VersionBean;

import org.json.JSONObject;

public abstract class VersionAuthenListener {
	
	public abstract void onSuccess(JSONObject json,String msg,VersionBean versionBean);
	
	public abstract void onFailure(String msg);
	
	public abstract void onExcetion(Object msg);
}
