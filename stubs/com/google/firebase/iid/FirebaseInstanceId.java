/*
 * Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceId). There is no Firebase server:
 * getToken answers FirebaseInstanceId.token, which a test or the host run may set to play a refresh.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    /** The current push token. */
    public static volatile String token = "stand-in-push-token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
