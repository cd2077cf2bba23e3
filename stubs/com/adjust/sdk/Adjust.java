/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.Adjust). Nothing is sent: each call is printed and kept in
 * Adjust.calls ("onCreate <appToken> <environment> <logLevel>", "trackEvent <event>", "onResume", "onPause",
 * "setPushToken <token>"); the config of the last onCreate stays in Adjust.config.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static volatile AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        // A repeat call replaces config here; the SDK ignores it once started.
        config = adjustConfig;
        record("onCreate " + adjustConfig.getAppToken() + " " + adjustConfig.getEnvironment() + " " + adjustConfig.getLogLevel());
    }

    public static void trackEvent(AdjustEvent event) {
        record("trackEvent " + event);
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onPause() {
        record("onPause");
    }

    public static void setPushToken(String token, Context context) {
        record("setPushToken " + token);
    }

    private static void record(String call) {
        System.out.println("Adjust " + call);
        calls.add(call);
    }
}
