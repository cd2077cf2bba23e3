/*
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk). Nothing talks to Facebook: it keeps the
 * application id it is given and remembers that sdkInitialize was called.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setApplicationId(String id) {
        System.out.println("FacebookSdk setApplicationId " + id);
        applicationId = id;
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        System.out.println("FacebookSdk sdkInitialize");
        // Reads no manifest application id, unlike the SDK.
        initialized = true;
    }

    /** For tests: forget the id and the init, as in a new process. */
    public static synchronized void reset() {
        applicationId = null;
        initialized = false;
    }
}
