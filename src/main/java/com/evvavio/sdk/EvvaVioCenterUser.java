/*
 * Exposes the EvvaVioCenterSDK singleton as a YHUserAdapter. Construction starts init with YHSDK's
 * params. Each of login, switchLogin, logout, submitExtraData and exit calls the adapter's own
 * version first, then the matching singleton method.
 */
package com.evvavio.sdk;

import android.app.Activity;

import com.evvavio.sdk.utils.Arrays;

public class EvvaVioCenterUser extends YHUserAdapter {

    /**
     * isSupportMethod checks names against this array, so its strings must match the names callers
     * pass in exactly.
     */
    private String[] supportedMethods = { "login", "switchLogin", "submitExtraData", "exit", "logout" };

    public EvvaVioCenterUser(Activity context) {
        super();

        EvvaVioCenterSDK.getInstance().initSDK(YHSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {

        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        super.login();
        EvvaVioCenterSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
        EvvaVioCenterSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        super.logout();
        EvvaVioCenterSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData userextradata) {
        super.submitExtraData(userextradata);
        EvvaVioCenterSDK.getInstance().submitExtraData(userextradata);
    }

    @Override
    public void exit() {
        super.exit();
        EvvaVioCenterSDK.getInstance().exitSDK();
    }
}
