/*
 * Payment outcome callbacks, carrying an order bean on success, otherwise failure or error.
 */
package com.evvavio.center.sdk.listener;

import com.evvavio.center.sdk.bean.PayFKBean;

public interface PayListener {
	public void onPaysSuccess(PayFKBean payFKBean);
	public void onPaysFailure();
    public void onPaysCancelOrError();
}
