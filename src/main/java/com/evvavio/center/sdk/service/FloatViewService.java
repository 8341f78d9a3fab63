/*
 * Bound service that owns one floating icon view, created on the first showFloat and reused after
 * that. Clients reach the service through FloatViewServiceBinder.getService and then call
 * showFloat or hideFloat. onDestroy tears the view down and clears the field, so a later showFloat
 * would build a new one.
 */
package com.evvavio.center.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.ViewGroup;

import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.ConfigurableFloatView;

/**
 * 悬浮图标服务，RoSDK 在 openGame 成功后绑定
 */
public class FloatViewService extends Service {

    private final IBinder mBinder = new FloatViewServiceBinder();
    private ConfigurableFloatView mFloatView;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 显示悬浮图标
     */
    public void showFloat() {
        Logger.i("showFloat");
        if (mFloatView == null) {
            mFloatView = new ConfigurableFloatView(this);
        }
        // Until the menu has arrived the view is shown only by openFloat, once the answer is in.
        ViewGroup menu = (ViewGroup) mFloatView.findViewById(ResourceUtils.getId(this, "ll_menu"));
        // A menu container that already has children means the menu is built, so the view is just
        // shown; otherwise openFloat runs.
        if (menu != null && menu.getChildCount() > 0) {
            mFloatView.show();
        } else {
            mFloatView.openFloat();
        }
    }

    /**
     * 隐藏悬浮图标
     */
    public void hideFloat() {
        Logger.i("hideFloat");
        // A hideFloat that comes before any showFloat does nothing.
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    @Override
    public void onDestroy() {
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
        super.onDestroy();
    }
}
