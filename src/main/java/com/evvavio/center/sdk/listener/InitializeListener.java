/*
 * Receives the outcome of initialization as a single integer code.
 */
package com.evvavio.center.sdk.listener;

public interface InitializeListener {
	
	void initback(int code);
}
