/*
 * Stand-in for Twitter Kit's default logger (com.twitter.sdk.android.core.DefaultLogger): prints each debug message it gets.
 */
package com.twitter.sdk.android.core;

/**
 * Prints every message whatever the level; Twitter Kit's DefaultLogger logs through
 * android.util.Log only at or above its level.
 */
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
