/*
 * Notifies its implementer through one callback that a logout happened.
 */
package com.evvavio.center.sdk.listener;

public interface LogoutListener {

	void onLogout();

}
