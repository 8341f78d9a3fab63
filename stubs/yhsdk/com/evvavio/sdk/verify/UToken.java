// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its sign-in result.
package com.evvavio.sdk.verify;

public class UToken {

    private final String suid;

    public UToken(String suid) {
        this.suid = suid;
    }

    public String getSuid() {
        return suid;
    }
}
