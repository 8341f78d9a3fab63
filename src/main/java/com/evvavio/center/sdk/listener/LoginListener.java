/*
 * Login outcome callbacks with empty bodies; subclasses override only those needed.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.UserBean;

public class LoginListener {
	
	public void onSuccess(UserBean bean){}
	public void onCancel(){}
    public void onFailure() {}
}
