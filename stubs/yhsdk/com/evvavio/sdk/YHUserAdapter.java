// Stand-in for the YHSDK aggregator (the program that loads this plug-in): the user plug-in type.
package com.evvavio.sdk;

public abstract class YHUserAdapter {

    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void exit() {
    }

    public abstract boolean isSupportMethod(String methodName);
}
