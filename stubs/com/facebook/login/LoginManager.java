/*
 * Stand-in for the Facebook SDK's login (com.facebook.login.LoginManager). No Facebook app or page exists here: a login
 * reports onCancel to the registered callback, unless a test's own call setSignedIn(...) gave the account the next
 * login returns (onSuccess). The answer comes on the main thread, as the real one does after the login activity, and
 * only to a login started from an Activity that is still running.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static AccessToken signedIn;
    private FacebookCallback<LoginResult> callback;
    private DefaultAudience audience = DefaultAudience.FRIENDS;
    private LoginBehavior behavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** For tests: the Facebook account the next logins sign in with (null: the user cancels). */
    public static synchronized void setSignedIn(String userId, String token) {
        signedIn = userId == null ? null : new AccessToken(token, userId);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Ignores the manager: answers skip onActivityResult, which routes them in the SDK.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        System.out.println("LoginManager logInWithReadPermissions " + permissions);
        if (activity.isFinishing() || activity.isDestroyed()) {
            // the login screen answers the Activity that started it: a finished one hears nothing
            return;
        }
        final AccessToken token;
        synchronized (LoginManager.class) {
            token = signedIn;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        // Clears nothing; the SDK drops the current token and profile.
        System.out.println("LoginManager logOut");
    }

    public DefaultAudience getDefaultAudience() {
        return audience;
    }

    public LoginManager setDefaultAudience(DefaultAudience audience) {
        this.audience = audience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return behavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        this.behavior = behavior;
        return this;
    }
}
