/*
 * Stand-in for Facebook App Events (com.facebook.appevents.AppEventsLogger). Nothing is sent: each call is printed
 * and kept in AppEventsLogger.calls, as "logEvent <name> <params>", "logPurchase <amount> <currency>" or
 * "activateApp".
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        // Starts no lifecycle tracking, unlike the SDK.
        record("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record("logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent " + eventName + " " + describe(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }

    /** A bundle as {key=value, ...} with sorted keys, so that logs and tests read the same text each time. */
    public static String describe(Bundle b) {
        if (b == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<String>(b.keySet())) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(b.get(key));
        }
        return sb.append('}').toString();
    }

    private static void record(String call) {
        System.out.println("AppEventsLogger " + call);
        calls.add(call);
    }
}
