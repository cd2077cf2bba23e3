package com.zaltedor.opensdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings as text keys and values (from the config asset PluginFactory reads); typed
 * getters give 0 / null when a key is absent.
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams() {
        configs = new HashMap<String, String>();
    }

    public SDKParams(Map<String, String> configs) {
        // Copies the map, so later changes to the caller's map do not show here; null gives an
        // empty map.
        this.configs = configs == null ? new HashMap<String, String>() : new HashMap<String, String>(configs);
    }

    /**
     * 1 when the build talks to the test (sandbox) servers, from the "isTest" setting; 0 otherwise.
     */
    public static int isTest() {
        // Reads YXSDK's params on every call; an absent or non-numeric isTest gives 0.
        return YXSDK.getInstance().getSDKParams().getInt("isTest");
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        String value = configs.get(key);
        if (value == null) {
            return 0;
        }
        try {
            // Trimmed before parsing, so " 7 " gives 7. "7.5" or a number past int range gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Boolean getBoolean(String key) {
        String value = configs.get(key);
        // Only "true" (any case) or "1" give TRUE, and "yes" gives FALSE. An absent key gives
        // null, not FALSE.
        return value == null ? null : Boolean.valueOf("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    @Override
    public String toString() {
        return "SDKParams" + configs;
    }
}
