/*
 * Stand-in for Google sign-in's client (com.google.android.gms.auth.api.signin.GoogleSignInClient). The sign-in intent
 * names no activity; it carries the account a test's own GoogleSignIn.setSignedIn(...) set (none: the user cancels),
 * for whoever answers the activity result to hand back to GoogleSignIn.getSignedInAccountFromIntent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        GoogleSignInAccount account = GoogleSignIn.signedIn();
        if (account != null) {
            intent.putExtra("id", account.getId());
            intent.putExtra("idToken", account.getIdToken());
            intent.putExtra("email", account.getEmail());
            intent.putExtra("displayName", account.getDisplayName());
        }
        return intent;
    }

    /**
     * Signs no one out here: it only prints and returns an already successful task.
     */
    public Task<Void> signOut() {
        System.out.println("GoogleSignInClient signOut");
        return new Task<Void>(null, null);
    }
}
