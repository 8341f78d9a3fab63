/*
 * Callbacks for an ad lookup: image and link, nothing, or error.
 */
package com.evvavio.center.sdk.listener;

public interface ADShowListener {

	void onSucess(String imageUrl,String linkUrl);
	void onFailure();
	void onError();
}
