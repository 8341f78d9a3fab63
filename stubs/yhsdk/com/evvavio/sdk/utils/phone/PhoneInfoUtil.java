// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its device information.
package com.evvavio.sdk.utils.phone;

import android.content.Context;
import android.os.Build;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.utils.UtilTools;

/**
 * "" when a value is not available.
 */
public class PhoneInfoUtil {

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getMAC(Context context) {
        return UtilTools.getMac(context);
    }

    public static String getIMEI(Context context) {
        return UtilTools.getIMEI(context);
    }

    /**
     * The device id that the SDK keeps (RoSDK caches it), so the same one is reported each time.
     */
    public static String getUDID(Context context) {
        return RoSDK.getUDID();
    }
}
