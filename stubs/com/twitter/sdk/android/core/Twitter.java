/*
 * Stand-in for Twitter Kit's entry point (com.twitter.sdk.android.core.Twitter): keeps the config it is given and the
 * session a test's own setSignedIn(...) set, which the next login button press returns.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;
    private static TwitterSession signedIn;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        System.out.println("Twitter initialize");
        config = twitterConfig;
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }

    /** For tests: the Twitter account the next logins return (null: the user cancels). */
    public static synchronized void setSignedIn(long userId, String userName, String token) {
        signedIn = new TwitterSession(new TwitterAuthToken(token, "secret"), userId, userName);
    }

    public static synchronized void signOut() {
        signedIn = null;
    }

    public static synchronized TwitterSession signedIn() {
        return signedIn;
    }
}
