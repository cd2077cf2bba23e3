/*
 * Runs Google sign-in and then exchanges the Google ID token for a platform account. login starts
 * the sign-in Activity, and the callback registered on YXSDK receives the result. A successful
 * account goes to handleSignInResult, which builds a JSON request and posts it through
 * LoginHttpAsyncTask. The server reply ends in exactly one call to GoogleLoginCallback.onSuccess
 * or onFailed. Each stage (auth start, success, failure, platform login start, success, failure)
 * is reported through SubmitExtraDataUtil with the type codes below.
 */
package com.yx.sdk;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.HttpAsyncTask;
import com.zaltedor.opensdk.utils.net.RequestParamUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌登陆封装
 */
public class GoogleLogin {
    /**
     * Passed to RequestParamUtil to build the Google-specific login request.
     */
    private static final String SDKNAME = "google";
    public static final int TYPE_GG_AUTH = 131; // 谷歌授权
    public static final int TYPE_GG_AUTH_SUC = 133; // 谷歌授权成功
    public static final int TYPE_GG_AUTH_FAIL = 135; // 谷歌授权失败
    public static final int TYPE_GG_LOGIN = 231; // 平台登录
    public static final int TYPE_GG_LOGIN_SUC = 233; // 平台登录成功
    public static final int TYPE_GG_LOGIN_FAIL = 235; // 平台登录失败

    /**
     * onSuccess receives the uid and token returned by the platform server, plus the server's
     * ckAccount and ckPass values.
     */
    public interface GoogleLoginCallback {
        void onSuccess(String uid, String token, String ckAccount, String ckPass);

        void onFailed();
    }


    private static final String TAG = "GoogleLogin";
    /**
     * Same code for the sign-in launch in login and the match in onActivityResult; results
     * carrying other request codes are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private Activity mContext;
    private static GoogleLogin instance = null;
    private GoogleLoginCallback callback;


    /**
     * Only the first call's Activity and callback are kept; later calls return the existing
     * instance and ignore their arguments.
     */
    public static GoogleLogin getInstance(Activity context, GoogleLoginCallback callback) {
        if (instance == null) {
            instance = new GoogleLogin(context, callback);
        }
        return instance;
    }

    private GoogleLogin(Activity context, GoogleLoginCallback callback) {
        this.mContext = context;
        this.callback = callback;
        // The client must exist before login uses it, and the result callback must be registered
        // before the sign-in Activity returns.
        init();
        setActivityCallBack();
    }


    private void init() {

        LogUtil.iT(TAG, "google登录初始化");

        // The client id comes from the SDK parameters under "GoogleClientId" and is passed to
        // requestIdToken, which is what makes getIdToken return a token for the server.
        String clientId = YXSDK.getInstance().getSDKParams().getString("GoogleClientId");

        LogUtil.iT(TAG, "clientId:" + clientId);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId).requestEmail().build();

        LogUtil.iT(TAG, "gso:" + gso);

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);

    }

    private void setActivityCallBack() {
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

                LogUtil.iT(TAG, "onActivityResult:" + "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);

                // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
                if (requestCode == RC_SIGN_IN) {
                    // getResult throws ApiException when sign-in did not succeed; that path
                    // reports TYPE_GG_AUTH_FAIL with code "-1" and the exception message, then
                    // calls onFailed.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                        handleSignInResult(googleSignInAccount);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        SubmitExtraDataUtil.submitOrSaveData(null,TYPE_GG_AUTH_FAIL,null, "-1","谷歌授权失败_"+e.getMessage(),null);
                        callback.onFailed();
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


        Account account = googleSignInAccount.getAccount();
        String email = googleSignInAccount.getEmail();
        String userId = googleSignInAccount.getId();
        String idToken = googleSignInAccount.getIdToken();
        String displayName = googleSignInAccount.getDisplayName();
        String familyName = googleSignInAccount.getFamilyName();

        // Google auth success is reported before the platform login request is built.
        SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_AUTH_SUC);

        LogUtil.iT(TAG, "googleSignInAccount:" + googleSignInAccount);
        LogUtil.iT(TAG, "account:" + account);
        LogUtil.iT(TAG, "email:" + email);
        LogUtil.iT(TAG, "userId:" + userId);
        // the token itself is not logged
        LogUtil.iT(TAG, "idToken present:" + (idToken != null));
        LogUtil.iT(TAG, "displayName:" + displayName);
        LogUtil.iT(TAG, "familyName:" + familyName);

        JSONObject verifyInfo = new JSONObject();

        try {
            // The server verifies the login with this ID token; it is sent but never written to
            // the log.
            verifyInfo.put("idToken", idToken);
            verifyInfo.put("userId", userId);
            verifyInfo.put("account", account); //账号(谷歌账号)
            verifyInfo.put("ckBind", "1");//是否绑定平台账号
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed();
        }

        SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_LOGIN);


        // Wraps the verification JSON in the login request for the "google" SDK name.
        RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, SDKNAME);

        // Runs the HTTP call with the YXSDK context; the reply is handled in
        // LoginHttpAsyncTask.onPostExecute.
        new LoginHttpAsyncTask(YXSDK.getInstance().getContext()).execute(requestBean);


    }


    public void login() {

        // Reports the auth attempt before the sign-in UI opens.
        SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_AUTH);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mContext.startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    public void logout() {

        // Sign-out runs asynchronously and its outcome is only logged; the login callback is not
        // notified.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        LogUtil.iT(TAG, "signOut:" + task);
                    }
                });
    }

    /**
     * Turns the server reply into one of three outcomes: network failure, server error or success.
     */
    protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        private Context context;

        public LoginHttpAsyncTask(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // A null result is treated as a network failure, which shows the localized message,
            // reports it with an empty code and calls onFailed.
            if (result == null) {

                int netAnomaly = UniR.getStringId("ck_account_network_anomaly");
                Toast.makeText(context, context.getResources().getString(netAnomaly), Toast.LENGTH_SHORT).show();


                SubmitExtraDataUtil.submitOrSaveData(null,TYPE_GG_LOGIN_FAIL,null, "","网络异常",null);

                callback.onFailed();

                return;
            }


            // A missing resultCode defaults to -1, so only an explicit 0 counts as success.
            int resultcode = result.optInt("resultCode", -1);


            if (resultcode != 0) {

                String errormsg = result.optString("errMsg");

                // Reports the server's code and error message under TYPE_GG_LOGIN_FAIL.
                SubmitExtraDataUtil.submitOrSaveData(null,TYPE_GG_LOGIN_FAIL,null, resultcode+"","服务器返回数据异常_"+errormsg,null);

                // This toast uses the outer Activity, while the network-failure toast uses the
                // task's own context.
                Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                callback.onFailed();

                return;
            }


            JSONObject sucResult = result.optJSONObject("result");

            SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_LOGIN_SUC);

            // optString returns an empty string for a missing key, so absent fields reach
            // onSuccess as "" rather than null.
            String uid = sucResult.optString("uid");
            String token = sucResult.optString("token");
            String  account = sucResult.optString("ckAccount");
            String  password = sucResult.optString("ckPass");


            callback.onSuccess(uid, token,account,password);


        }
    }
}
