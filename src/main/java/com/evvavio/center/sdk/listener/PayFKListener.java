/*
 * Payment order outcome: order details on success, otherwise failure or cancel/error.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.PayFKBean;

public interface PayFKListener {
	
	public void onPaySuccess(PayFKBean payFKBean);
	public void onPayFailure();
    public void onPayCancelOrError();
}
