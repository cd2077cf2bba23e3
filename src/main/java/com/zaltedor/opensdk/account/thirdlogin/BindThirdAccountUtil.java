/*
 * Links a Facebook, Google or Twitter account to the signed-in SDK account. bindAccount, or a
 * Twitter button set up by initBindTwitterLoginButton, starts provider authorisation with
 * bindAuthCallBack. Its authSuccess reads the provider id and token plus the stored login uid and
 * token, and sends them through ApiClient.bindThirdAccount. bindRequestGsonCallback then stores
 * the returned bind state and reports to the BindAccountCallBack given to setBindCallBack. On a
 * rejected reply it signs out of the provider instead.
 */
package com.zaltedor.opensdk.account.thirdlogin;

import android.app.Activity;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.AuthCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class BindThirdAccountUtil {


    private static BindThirdAccountUtil instance;

    /**
     * One instance for the process; each call moves it to the caller's Activity.
     */
    public static BindThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new BindThirdAccountUtil(context);
        }
        instance.context = context;
        return instance;
    }

    private BindThirdAccountUtil(Activity context) {
        this.context = context;
    }

    private final static String TAG = BindThirdAccountUtil.class.getSimpleName();
    private Activity context;
    private BindAccountCallBack bindAccountCallBack;


    public void setBindCallBack(BindAccountCallBack callBack) {
        this.bindAccountCallBack = callBack;
    }

    /**
     * Provider index of the bind in progress, compared with ThirdPlatFromType indexes; written by
     * bindAccount and again by authSuccess.
     */
    private int platFormtype;
    public static int authResultTypeBind = 2;//2绑定
    // 第三方账号登陆授权回调
    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject verifyInfo, int platFormtype) {
            LogUtil.iT(TAG, "authSuccess  platFormtype=" + platFormtype);
            // Remembered for the failure branch, which signs out of this provider (a Twitter bind
            // arrives here without bindAccount having set it).
            BindThirdAccountUtil.this.platFormtype = platFormtype;
            String thirdAccountId = verifyInfo.optString("thirdId");
            String thirdAccountToken = verifyInfo.optString("thirdToken");


            // The bind is made for the account already logged in, read from stored preferences at
            // the moment authorisation succeeds.
            String loginUid = SPAccountUtil.getLoginUid(context);
            String loginToken = SPAccountUtil.getLoginToken(context);

            ApiClient.bindThirdAccount(platFormtype,
                    loginUid,
                    loginToken,
                    thirdAccountId,
                    thirdAccountToken,
                    bindRequestGsonCallback);
        }

        // Left empty, so a cancelled or failed provider authorisation reaches no
        // BindAccountCallBack; only a server reply or a network error does.
        @Override
        public void authFailed() {
        }
    };

    // 绑定第三方账号回调
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {

            // A success code carries the new bind state in response.user.o; any other code goes to
            // the failure branch, with its message in response.result.b.
            if (response.result.a == ApiClient.SUCCESS_CODE) {
                onBindSuccess(response.user.o);
                LogUtil.iT(TAG, "response.user.o:" + response.user.o + ",SPAccountUtil.getBindState(context):" + SPAccountUtil.getBindState(context));
                // Checked before setBindState below overwrites the stored value, so the event
                // fires only on a move away from 0. With stored 0 and o = 3 it fires and 3 is
                // stored; a later reply with o = 5 finds 3 and does not fire.
                if (response.user.o > 0 && SPAccountUtil.getBindState(context) == 0)
                    YXAppEvents.getInstance().setEvent("First_BindAccount");

                YXSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtil.setBindState(context, response.user.o);
                SPUtil.setLong(context, "bindstate", response.user.o);

                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();

            } else {
                // Signs out of the provider just authorised (set in authSuccess); Twitter Kit
                // keeps no session to end here.
                if (platFormtype == ThirdPlatFromType.Google.index)
                    GoogleLoginV2.getInstance(context).logout();
                else if (platFormtype == ThirdPlatFromType.FB.index)
                    FBLoginSDKV2.getInstance(context).logout();

                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();
                onBindFail();
            }
        }

        // Transport failures only notify the listener: there is no toast and no provider sign-out,
        // unlike a rejected reply.
        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            onBindFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

    /**
     * The button delivers its result straight to bindAuthCallBack, so a Twitter bind needs this
     * set-up instead of a bindAccount call.
     */
    public void initBindTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        //设置推特登陆回调
        LogUtil.iT(TAG, "context:" + context);
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, bindAuthCallBack);
    }

    /**
     * Only the Facebook and Google indexes start a login; any other value just records
     * platFormtype and returns without any callback.
     */
    public void bindAccount(int platFormtype) {
        this.platFormtype = platFormtype;
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginSDKV2.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(bindAuthCallBack);
        }
    }

    /**
     * Both notifiers skip silently when no listener was set.
     */
    private void onBindSuccess(long bindState) {
        if (bindAccountCallBack != null)
            bindAccountCallBack.bindSuccess(bindState);
    }

    private void onBindFail() {
        if (bindAccountCallBack != null)
            bindAccountCallBack.bindFail();
    }
}
