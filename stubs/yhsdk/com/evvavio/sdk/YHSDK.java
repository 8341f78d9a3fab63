// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its entry point.
package com.evvavio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.evvavio.sdk.verify.UToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game hands over its activity and settings with init, and passes on its lifecycle through
 * onResume, onPause, onStop and onActivityResult. What the plug-in reports back is kept in
 * getResults(), in order: "code:msg" for onResult, and "logout", "switchAccount", "sureQuit",
 * "cancelQuit" for the other reports.
 */
public class YHSDK {

    private static final YHSDK INSTANCE = new YHSDK();

    private Activity context;
    private SDKParams sdkParams;
    private ActivityCallbackAdapter activityCallback;
    private UToken uToken;
    private final List<String> results = new CopyOnWriteArrayList<String>();

    public static YHSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, SDKParams params) {
        context = activity;
        sdkParams = params;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The channel id, from the "YH_Channel" setting (0 when it is not given).
     */
    public int getCurrChannel() {
        return sdkParams.getInt("YH_Channel");
    }

    public UToken getUToken() {
        return uToken;
    }

    public List<String> getResults() {
        return results;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResult(int code, String msg) {
        report(code + ":" + msg);
    }

    public void onLogout() {
        report("logout");
    }

    public void onSwitchAccount() {
        report("switchAccount");
    }

    public void onSureQuitResult() {
        report("sureQuit");
    }

    public void onCancelQuitResult() {
        report("cancelQuit");
    }

    public void onLoginResult(String token) {
        // AuthTask casts its argument array to String[], so the array itself is passed.
        new AuthTask(this).execute((Object[]) new String[]{token});
    }

    public void onAuthResult(UToken token) {
        uToken = token;
        YHLogger.getInstance().i("YHSDK auth suid=" + (token == null ? null : token.getSuid()));
    }

    private void report(String result) {
        YHLogger.getInstance().i("YHSDK result " + result);
        results.add(result);
    }
}
