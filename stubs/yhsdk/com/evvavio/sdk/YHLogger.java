// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its logger.
package com.evvavio.sdk;

import android.util.Log;

public class YHLogger {

    private static final String TAG = "YHSDK";
    private static final YHLogger INSTANCE = new YHLogger();

    /**
     * When true, setTesting reports are written to the log too.
     */
    public static boolean DEBUG_MODES = false;

    public static YHLogger getInstance() {
        return INSTANCE;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }

    public void setTesting(int port, int level, String msg) {
        if (DEBUG_MODES) {
            Log.d(TAG, "testing " + port + " level " + level + ": " + msg);
        }
    }
}
