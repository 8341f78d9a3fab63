// Stand-in for the YHSDK aggregator (the program that loads this plug-in): the settings the game gives.
package com.evvavio.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings by key ("YH_AppID", "YH_AppKey", "YH_ShowSplash", "YH_TitleClose", "YH_DEBUG_MODES",
 * "YH_Channel"), as strings.
 */
public class SDKParams {

    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    /**
     * 0 when the key is absent.
     */
    public int getInt(String key) {
        String value = values.get(key);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public String getString(String key) {
        return values.get(key);
    }

    /**
     * false when the key is absent.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }
}
