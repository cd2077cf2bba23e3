/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). Nothing is sent: each logEvent
 * is printed and kept in FirebaseAnalytics.calls as "logEvent <name> <params>".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name, null included, is recorded here; the real logEvent checks the name (up to 40
     * letters, digits or underscores) and drops events it rejects.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new TreeSet<String>(params.keySet())) {
                sb.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        String call = sb.append('}').toString();
        System.out.println("FirebaseAnalytics " + call);
        calls.add(call);
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static class Param {
        public static final String PRICE = "price";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
    }
}
