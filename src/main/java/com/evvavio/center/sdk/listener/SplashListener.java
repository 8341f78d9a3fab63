/*
 * Single callback signalling that the splash screen has finished.
 */
package com.evvavio.center.sdk.listener;

public interface SplashListener {

    public void onSplashComplete();

}
