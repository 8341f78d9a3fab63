/*
 * Role-report callbacks with empty bodies, each receiving the server or error message.
 */
package com.evvavio.center.sdk.listener;

public class UploadPlayInfoListener {
	
	public void onSuccess(String msg){}
	public void onFailure(String msg){}
}
