/*
 * Switches the signed-in account to one backed by a Facebook, Google or Twitter login.
 * switchAccount starts a Facebook or Google login, and a Twitter login arrives through the button
 * wired by initSwitchTwitterLoginButton; all three report to the shared switchCallBack. That
 * callback records a login event and sends the third-party id and token through
 * ApiClient.switchAccount, whose reply lands in switchRequestGsonCallback. A successful reply
 * overwrites the saved session and account values, then tells the optional listener, app events
 * and the account center; a failed reply or network error reports failure instead.
 */
package com.zaltedor.opensdk.account.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.AuthCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.CustomDialog;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class SwitchThirdAccountUtil {
    private static final String TAG = SwitchThirdAccountUtil.class.getSimpleName();
    private Activity context;
    private CustomDialog progressDialog;
    private static SwitchThirdAccountUtil instance;
    public static int authResultTypeSwith = 1;
    /**
     * Platform index of the latest authorization, set just before each switch request is sent.
     */
    private int authPlatFormType;
    /**
     * May stay null, in which case onSwitchSuccess and onSwitchFail do nothing.
     */
    private SwitchAccountCallBack switchAccountCallBack;

    /**
     * A caller with another Activity gets a new instance, so the dialog and logins use that Activity.
     */
    public static SwitchThirdAccountUtil getInstance(Activity pMyActivity) {
        if (instance == null || instance.context != pMyActivity) {
            instance = new SwitchThirdAccountUtil(pMyActivity);
        }
        return instance;
    }

    private SwitchThirdAccountUtil(Activity pMyActivity) {
        this.context = pMyActivity;
        // One dialog per instance, shown and hidden around every switch request by onBefore and
        // onAfter.
        progressDialog = new CustomDialog(context, UniR.getStyleId("CustomDialog"));

    }

    /**
     * Stored on the current instance only, so after getInstance builds a new one for another
     * Activity it must be set again.
     */
    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack=switchAccountCallBack;
    }
    public void initSwitchTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        // Routes a Twitter login into the same switchCallBack; with a null button TwitterLoginSDK
        // logs and sets no button callback.
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, switchCallBack);
    }

    /**
     * Shared by all three platforms, so each successful authorization ends in one switch request.
     */
    AuthCallBack switchCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject verifyInfo, int platformType) {
            LogUtil.iT(TAG,"switchCallBack");
            // optString gives an empty string for an absent key and turns the numeric id Twitter
            // stores into text.
            String thirdAccountId = verifyInfo.optString("thirdId");
            String thirdAccountToken = verifyInfo.optString("thirdToken");
            // The switch request always sends an empty password here.
            String password = "";
            // Submitted before the request, so the event counts even when the switch then fails.
            submitLogInEvent(platformType);
            authPlatFormType = platformType;
            ApiClient.switchAccount(thirdAccountId, authPlatFormType, thirdAccountToken, password, switchRequestGsonCallback);

        }
        @Override
        public void authFailed() {

        }
    };

    /**
     * Any other index, Twitter's included, does nothing here; Twitter login starts from its
     * button.
     */
    public void switchAccount(int platFormtype) {
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginSDKV2.getInstance(context).login(switchCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(switchCallBack);
        }
    }

    /**
     * An index matching none of the three platforms submits nothing.
     */
    protected void submitLogInEvent(int loginType) {
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_LOGIN);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_LOGIN);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_LOGIN);
        }
    }

    GsonCallback switchRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            if (code == ApiClient.SUCCESS_CODE) {
                // user.a is cached under the key user.n only when it is non-empty and
                // AppUtil.isBindGAME(user.o) holds.
                if (!TextUtils.isEmpty(response.user.a) && AppUtil.isBindGAME(response.user.o)) {
                    SPAccountUtil.setString(context, response.user.n, response.user.a);
                    SPAccountUtil.setUsername(context, response.user.a);
                }
                // Must run before setBindState below overwrites the stored state: stored 0 and new
                // user.o of 2 fires the event, stored 1 does not.
                if (response.user.o > 0 && SPAccountUtil.getBindState(context) == 0) {
                    YXAppEvents.getInstance().setEvent("First_BindAccount");
                }
                if(response.user.s == 1){
                    YXAppEvents.getInstance().register(response.user.n);
                }
                SPUtil.setBoolean(context,"isLogoutSucc",false);//切换账号成功 要改变一下注销状态的值
                SPAccountUtil.setLoginUid(context, response.user.n);
                SPAccountUtil.setLoginToken(context, response.session.d);
                SPAccountUtil.setBindState(context, response.user.o);
                // The same bind state is also kept as a long under "bindstate".
                SPUtil.setLong(context,"bindstate",response.user.o);
                SPAccountUtil.setEmail(context, response.user.d);
                SPAccountUtil.setToken(context, response.session.a);
                YXSDK.getInstance().onBindResult(response.user.o);
                // The listener hears of success once the new session is saved.
                onSwitchSuccess();
                // Reported with the login-success code, so account-center listeners treat a switch
                // like a login.
                UserResult userResult = new UserResult();
                userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                LogUtil.iT("userResult.username", userResult.username);
                YXAppEvents.getInstance().login(userResult.username);
                YXAccountCenter.getInstance().senduserCallback(userResult);
            } else {
                // The mapped message is only logged; the toast shows the server's own text in
                // result.b.
                String errorMsg = ApiClient.getErrorMsg(SwitchThirdAccountUtil.this.context, code);
                LogUtil.iT(TAG, "switchRequestGsonCallback 错误信息：" + errorMsg);
                Toast.makeText(SwitchThirdAccountUtil.this.context, response.result.b, Toast.LENGTH_SHORT).show();
                onSwitchFail();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Network errors show no toast, only a log line, before failure is reported.
            LogUtil.iT(TAG, "onError()=" + e.toString());
            onSwitchFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    private void onSwitchSuccess() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchSuccess();
        }
    }

    private void onSwitchFail() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchFail();
        }
    }
}
