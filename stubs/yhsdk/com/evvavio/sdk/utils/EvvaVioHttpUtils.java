// Stand-in for the YHSDK aggregator (the program that loads this plug-in): its HTTP helper.
package com.evvavio.sdk.utils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

public class EvvaVioHttpUtils {

    /**
     * GET with the params as the query; returns the answer's body.
     */
    public static String httpGet(String url, Map<String, String> params) {
        return HttpRequest.get(url, params, true).body();
    }
}
