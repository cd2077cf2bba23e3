/*
 * Stand-in for Twitter Kit's login button (com.twitter.sdk.android.core.identity.TwitterLoginButton): a Button that
 * layouts inflate. A press runs the login itself (the session a test's own Twitter.setSignedIn(...) set, else
 * "cancelled"), answered on the main thread, and then calls the click listener the app set.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;
    private View.OnClickListener onClickListener;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Does nothing in this stub, unlike Twitter Kit, which hands the result on to its auth client
     * to finish the login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void login() {
        final TwitterSession session = Twitter.signedIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A press with no callback set does nothing here, whereas Twitter Kit throws
                // IllegalStateException.
                if (callback == null) {
                    return;
                }
                if (session == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                } else {
                    callback.success(new Result<TwitterSession>(session));
                }
            }
        });
    }
}
