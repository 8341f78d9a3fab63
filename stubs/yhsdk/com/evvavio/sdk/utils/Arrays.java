// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its array helper.
package com.evvavio.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
