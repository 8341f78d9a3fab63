// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its sign-in check.
package com.evvavio.sdk.verify;

import com.evvavio.sdk.YHLogger;

public class EvvaVioVerify {

    /**
     * Accepts every token; the aggregator's user id is derived from the token.
     */
    public static UToken auth(String token, String flag) {
        YHLogger.getInstance().i("auth flag=" + flag);
        return new UToken(String.valueOf(String.valueOf(token).hashCode() & 0x7fffffff));
    }
}
