/*
 * Wraps Facebook Login behind one process-wide instance that turns a login into an AuthCallBack
 * result. The constructor's init configures the SDK from the FackBooKAappId parameter and
 * registers a result handler on LoginManager. It also forwards activity results from YXSDK to the
 * CallbackManager. login stores the caller's AuthCallBack and starts a public_profile login. The
 * handler passes the user id and token as thirdId and thirdToken on success, or calls authFailed
 * on cancel or error.
 */
package com.zaltedor.opensdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.AuthCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginSDKV2 {
    protected static final String TAG = FBLoginSDKV2.class.getSimpleName();
    private static final String PERMISSION = "public_profile";
    private static FBLoginSDKV2 instance;
    CallbackManager callbackManager;
    /**
     * Cleared by each login and set by the first onSuccess, so a repeated success delivery for the
     * same attempt is dropped.
     */
    private boolean loginCallbackDone;
    AppEventsLogger logger;
    private Activity context;
    /**
     * Replaced on every login, so results of an earlier login still in flight go to the newest
     * callback.
     */
    private AuthCallBack fbAuthCallback;

    public static FBLoginSDKV2 getInstance(Activity context) {
        if (instance == null) {
            instance = new FBLoginSDKV2(context);
        }
        // Logins start from the latest caller's Activity.
        instance.context = context;
        return instance;
    }

    private FBLoginSDKV2(Activity context) {
        this.context = context;
        init();
    }

    private void setActivityCallBack() {
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Facebook's login result reaches the registered FacebookCallback only once
                // CallbackManager receives the activity result.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    private void init() {
        LogUtil.iT(TAG, "FB登陆初始化");
        String FackBooKAappId = YXSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        LogUtil.iT(TAG, "FackBooKAappId ==" + FackBooKAappId);

        FacebookSdk.setApplicationId(FackBooKAappId);
        // Initialises with the Application rather than the Activity, using the id set just above.
        FacebookSdk.sdkInitialize(context.getApplication());
        // Create a callback instance.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String userId = accessToken.getUserId();
                        String token = accessToken.getToken();
                        LogUtil.iT(TAG, "loginCallbackDone =" + loginCallbackDone);
                        if (!loginCallbackDone) {
                            loginCallbackDone = true;
                            LogUtil.iT(TAG, "FB登录回调 userId = " + userId);

                            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH_SUC);

                            // The keys match what BindThirdAccountUtil's authSuccess reads.
                            JSONObject verifyInfo = new JSONObject();

                            try {
                                verifyInfo.put("thirdId", userId);
                                verifyInfo.put("thirdToken", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (fbAuthCallback != null)
                                fbAuthCallback.authSuccess(verifyInfo, ThirdPlatFromType.FB.index);
                        }

                    }

                    @Override
                    public void onCancel() {
                        LogUtil.iT(TAG, "FB登录回调 onCancel");

                        // Cancel and error report the same fail type with code "-1", differing
                        // only in the message.
                        SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_FB_AUTH_FAIL, null, "-1", "FB授权取消", null);

                        if (fbAuthCallback != null)
                            fbAuthCallback.authFailed();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.iT(TAG, "FB登录回调 onError exception=" + exception.toString());

                        SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_FB_AUTH_FAIL, null, "-1", "FB授权失败_" + exception.getMessage(), null);

                        if (fbAuthCallback != null)
                            fbAuthCallback.authFailed();

                        // 授权异常时退出Facebook登录
                        if (exception instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                        }

                    }
                });
        setActivityCallBack();
    }

    public void login(AuthCallBack fbAuthCallback) {
        LogUtil.iT(TAG, "FB登录");
        this.fbAuthCallback = fbAuthCallback;
        // If the SDK is not ready or has no app id, init runs again and this call ends after a
        // toast. The AuthCallBack gets nothing, so the user has to start login again.
        if (!FacebookSdk.isInitialized() || TextUtils.isEmpty(FacebookSdk.getApplicationId())) {
            Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
            init();

            return;
        }
        try {
            // Reset before each attempt so the next onSuccess is accepted.
            loginCallbackDone = false;

            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH);

            LoginManager loginManager = LoginManager.getInstance();
            // Reapplies LoginManager's current audience and behaviour, leaving both as they were.
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());

            // Opens Facebook's login from the current Activity; the outcome comes back through
            // onActivityResult above to the handler registered in init.
            loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
        } catch (Exception ex) {

            // Failures in starting the login are only logged; the AuthCallBack is not told.
            LogUtil.iT(TAG, "FB登录:" + ex.getMessage());
        }
    }

    /**
     * Ends the Facebook session held by LoginManager; BindThirdAccountUtil calls this when the
     * server rejects a bind.
     */
    public void logout() {
        LogUtil.iT(TAG, "FBlogOut:");
        LoginManager.getInstance()
                .logOut();// 退出Facebook
    }
}
