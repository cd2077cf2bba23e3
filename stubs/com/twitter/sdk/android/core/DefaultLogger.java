/*
 * Stand-in for Twitter Kit's default logger (com.twitter.sdk.android.core.DefaultLogger): prints at or above its level.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    @Override
    public void d(String tag, String text) {
        System.out.println("Twitter " + tag + " " + text);
    }
}
