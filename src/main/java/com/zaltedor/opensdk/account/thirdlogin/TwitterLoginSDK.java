/*
 * Sets up Twitter sign-in and turns a finished Twitter login into an AuthCallBack call. The single
 * instance is built on the first getInstance call, and only when the init params enable Twitter
 * login does it initialize the Twitter SDK with the key and secret from the SDK params and
 * register an activity-result hook. initTwitterCallBack stores the button and AuthCallBack; both
 * the hook and the button's callback use whichever were passed last. A successful login packs the
 * user id and token under thirdId and thirdToken, the keys SwitchThirdAccountUtil reads.
 */
package com.zaltedor.opensdk.account.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.InitParam;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.AuthCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginSDK {
    private static final String TAG = TwitterLoginSDK.class.getSimpleName();
    private Context context;
    private TwitterLoginButton btnTwitterLogin;
    private AuthCallBack authCallback;
    private static TwitterLoginSDK instance;

    /**
     * The context is used only when the instance is first made; later calls return that instance
     * whatever context they pass.
     */
    public static TwitterLoginSDK getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterLoginSDK(context);
        }
        return instance;
    }


    private TwitterLoginSDK(Context context) {
        this.context = context;
        LogUtil.iT(TAG, "context:" + context);
        final InitParam initParam = YXAccountCenter.getInstance().getInitParam();
        // With any value other than 1 there is no Twitter setup and no hook, so button results are
        // never forwarded.
        if(initParam.getOpenTwitterLogin()==1){
            LogUtil.iT(TAG, "Twitter初始化sdk");
            SDKParams sdkParams = YXSDK.getInstance().getSDKParams();
            String twitterKey = sdkParams.getString("Twitter_key");
            String twitterSercert = sdkParams.getString("Twitter_sercert");
            TwitterConfig config = new TwitterConfig.Builder(context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSercert))
                    .debug(false)
                    .build();
            Twitter.initialize(config);
            // The hook reads btnTwitterLogin on each result, so a button set later by
            // initTwitterCallBack is picked up; until then results are ignored.
            YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (btnTwitterLogin != null && initParam.getOpenTwitterLogin()==1) {
                        LogUtil.iT(TAG, "Twitter onActivityResult");
                        btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    /**
     * The callback is replaced before the null check, so even a null button clears or swaps the
     * stored callback.
     */
    public void initTwitterCallBack(TwitterLoginButton twitterLoginButton,AuthCallBack callback){
        authCallback=callback;
        btnTwitterLogin=twitterLoginButton;
        if (btnTwitterLogin == null) {
            LogUtil.iT(TAG, "Twitter登录未集成");
            return;
        }
        btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtil.iT(TAG, "twitterLoginsuccess");
                TwitterSession session = result.data;
                TwitterAuthToken authToken = session.getAuthToken();
                long id = session.getId();
                long userId = session.getUserId();
                String userName = session.getUserName();
                // The success event is submitted before the AuthCallBack runs.
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH_SUC);
                // The token itself is never written to the log.
                LogUtil.iT(TAG, "authToken:***");
                LogUtil.iT(TAG, "id:" + id);
                LogUtil.iT(TAG, "userId:" + userId);
                LogUtil.iT(TAG, "userName:" + userName);
                JSONObject verifyInfo = new JSONObject();
                try {
                    // thirdId holds the user id, not the session id, stored as a long.
                    verifyInfo.put("thirdId", userId);
                    verifyInfo.put("thirdToken", authToken.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (authCallback != null) {
                    authCallback.authSuccess(verifyInfo,ThirdPlatFromType.Twitter.index);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                LogUtil.iT(TAG, "twitterLoginfailure:" + exception.getMessage());
                // The failure event carries code "-1" and the exception message after a fixed
                // prefix.
                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_TW_AUTH_FAIL, null, "-1", "Twitter授权失败_" + exception.getMessage(), null);
                // authFailed is reached only when a callback was stored.
                if (authCallback != null) {
                    authCallback.authFailed();
                }
            }
        });
    }


}
