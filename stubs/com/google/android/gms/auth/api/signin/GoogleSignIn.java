/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): the result intent holds the
 * account GoogleSignInClient put in it; without one the sign-in was cancelled (status 12501).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /** For tests: the Google account the next sign-ins return (null: the user cancels). */
    public static synchronized void setSignedIn(String id, String idToken, String email) {
        signedIn = id == null ? null : new GoogleSignInAccount(id, idToken, email, email);
    }

    static synchronized GoogleSignInAccount signedIn() {
        return signedIn;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Options are dropped; the real client asks for only what they request.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(12501, "sign in cancelled"));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("idToken"), data.getStringExtra("email"), data.getStringExtra("displayName")), null);
    }
}
