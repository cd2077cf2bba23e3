/*
 * Wraps Google Sign-In behind one process-wide instance. init builds a GoogleSignInClient for the
 * current Activity that asks for an ID token for the GoogleClientId parameter and the email. login
 * starts the client's sign-in screen with request code RC_SIGN_IN. The result returns through the
 * activity callback registered with YXSDK in the constructor. handleSignInResult then hands the
 * account id and ID token to the stored AuthCallBack as thirdId and thirdToken, or authFailed is
 * called when the task fails.
 */
package com.zaltedor.opensdk.account.thirdlogin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.AuthCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginV2 {

    private static GoogleLoginV2 instance;
    private static final String TAG = GoogleLoginV2.class.getSimpleName();
    private Activity mContext;
    /**
     * Request code shared by login and the onActivityResult filter; results with other codes are
     * ignored here.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String SDKNAME = "google";

    public static GoogleLoginV2 getInstance(Activity context) {
        // Passing the same Activity again keeps the existing client. A new Activity rebuilds only
        // the client, while the activity callback stays the one the constructor registered.
        if (instance == null) {
            instance = new GoogleLoginV2(context);
        } else if (instance.mContext != context) {
            // Sign-in starts from the latest caller's Activity, with a client made for it.
            instance.mContext = context;
            instance.init();
        }
        return instance;
    }

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Replaced by each login, so every result goes to the latest one.
     */
    private AuthCallBack callback;

    private GoogleLoginV2(Activity mContext) {
        this.mContext = mContext;
        init();
        // Runs once, after init, so only the first instance registers with YXSDK.
        setActivityCallBack();
    }

    private void init() {
        LogUtil.iT(TAG, "google登陆初始化");
        String clientId = YXSDK.getInstance().getSDKParams().getString("GoogleClientId");
        LogUtil.iT(TAG, "clientId:" + clientId);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        LogUtil.iT(TAG, "gso:" + gso);

        // Build a GoogleSignInClient with the options specified by gso.

        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);

    }

    private void setActivityCallBack() {
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "onActivityResult:requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
                if (requestCode == RC_SIGN_IN) {
                    // The Task returned from this call is always completed, no need to attach
                    // a listener.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // getResult returns the account on success and throws the task's
                        // ApiException otherwise, including when the user backs out of the sign-in
                        // screen.
                        GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                        handleSignInResult(googleSignInAccount);
                    } catch (ApiException e) {
                        e.printStackTrace();

                        // Reported with code "-1" and the exception message, then the caller hears
                        // authFailed.
                        SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GG_AUTH_FAIL, null, "-1", "谷歌授权失败_" + e.getMessage(),
                                null);

                        if (callback != null)
                            callback.authFailed();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.iT(TAG, "onStart");
            }
        });
    }


    private void handleSignInResult(GoogleSignInAccount googleSignInAccount) {
        // Account, email and names are only logged; just the id and the ID token go on to the
        // caller.
        Account account = googleSignInAccount.getAccount();
        String email = googleSignInAccount.getEmail();
        String userId = googleSignInAccount.getId();
        String idToken = googleSignInAccount.getIdToken();
        String displayName = googleSignInAccount.getDisplayName();
        String familyName = googleSignInAccount.getFamilyName();

        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_AUTH_SUC);

        LogUtil.iT(TAG, "googleSignInAccount:" + googleSignInAccount);
        LogUtil.iT(TAG, "account:" + account);
        LogUtil.iT(TAG, "email:" + email);
        LogUtil.iT(TAG, "userId:" + userId);
        LogUtil.iT(TAG, "displayName:" + displayName);
        LogUtil.iT(TAG, "familyName:" + familyName);

        JSONObject verifyInfo = new JSONObject();
        try {
            // Same keys as the Facebook flow, so BindThirdAccountUtil reads both alike; here the
            // token is the ID token requested in init.
            verifyInfo.put("thirdToken", idToken);
            verifyInfo.put("thirdId", userId);

            if (callback != null)
                callback.authSuccess(verifyInfo, ThirdPlatFromType.Google.index);

        } catch (JSONException e) {
            // On a JSON error authFailed is called and authSuccess is not.
            e.printStackTrace();
            if (callback != null)
                callback.authFailed();
        }

    }

    public void login(AuthCallBack callback) {
        this.callback = callback;
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_AUTH);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Launched from mContext; the result is matched by RC_SIGN_IN in the activity callback
        // above.
        mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void logout() {

        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtil.iT(TAG, "signOut:" + task);
                    }
                });
    }
}
