package com.evvavio.sdk;

import android.app.Activity;

public class EvvaVioCenterPay implements  IPay {


    public EvvaVioCenterPay(Activity activity) {}

    @Override
    public boolean isSupportMethod(String method) {
        // Every payment method is reported as supported.
        return true;
    }

    @Override
    public void pay(YHPayParams params) {
        // Payment goes to the EvvaVioCenterSDK singleton; the activity passed in is not used.
        EvvaVioCenterSDK.getInstance().pay(params);
    }
}
