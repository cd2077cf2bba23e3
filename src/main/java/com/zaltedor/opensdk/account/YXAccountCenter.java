/*
 * Runs the account login flow. Based on what is stored, it chooses one of four paths: auto login
 * with a stored uid and token, a replay of the stored username and password, a silent register, or
 * a terms dialog before registering. Requests go through ApiClient and replies arrive at one of
 * two GsonCallback instances. These share a progress dialog and fall back to the login dialog on
 * failure. On success, sendDataTocp writes the reply to SPAccountUtil and then reports a
 * UserResult to the stored UserCallback. State lives on the object from getInstance, and init must
 * run before login because it sets the Activity, InitParam and progress dialog that later steps
 * read.
 */
package com.zaltedor.opensdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.bean.InitParam;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.TwitterLoginSDK;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.AccountVersion;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.cf.lib.tool.CFMd5Mgr;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.widget.AccountCenterDialog;
import com.zaltedor.opensdk.account.widget.LoginDialog;
import com.zaltedor.opensdk.account.widget.LoginFailTipsDialog;
import com.zaltedor.opensdk.account.widget.TermsDialog;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.CustomDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 账号中心
 * <p>
 */
public class YXAccountCenter {
    protected static final String TAG = YXAccountCenter.class.getSimpleName();
    /**
     * Created on the first getInstance call. All login state below lives on this one object.
     */
    private static YXAccountCenter instance;
    private InitParam initParam;

    /**
     * Sets only initParam. mActivity, the callbacks' progress dialog and the float stay unset
     * until init runs.
     */
    public YXAccountCenter(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * Set when a login starts from a stored uid and token, and cleared only on a successful reply.
     * loginFailTips reads it to choose the retry dialog.
     */
    private boolean isUidTokenLogin; // 是否是uid和token登陆
    private Activity mActivity;

    /**
     * Kept from the latest login call. senduserCallback delivers results to it, and only logs if
     * it is null.
     */
    private UserCallback userCallback;

    private YXAccountCenter() {
        isUidTokenLogin = false;
        isregister = false;
    }

    /**
     * Returns the shared instance, creating it on the first call with isUidTokenLogin and
     * isregister false.
     */
    public static YXAccountCenter getInstance() {
        if (instance == null) {
            instance = new YXAccountCenter();
        }
        return instance;
    }

    /**
     * Must run before login, because login uses mActivity directly and both callbacks show
     * progress only once progressDialog is built here. It also creates the floating view when
     * enabled and prepares TwitterLoginSDK with the application.
     */
    public void init(Activity activity, InitParam initParam) {
        this.mActivity = activity;
        this.initParam = initParam;
        initFloatView();
        TwitterLoginSDK.getInstance(YXSDK.getInstance().getApplication());
        GameState.sdkVersionAccount = AccountVersion.SDK_VERSION;
        progressDialog = new CustomDialog(mActivity, UniR.getStyleId("CustomDialog"));
    }

    private void initFloatView() {
        // The float is created only when openFloatView is exactly 1. Any other value leaves
        // floatPresenter null, so the show, hide and destroy methods do nothing.
        if (initParam.openFloatView == 1) {
            floatPresenter = FloatPresentImpl.getInstance();
            floatPresenter.createFloat(mActivity);
        }
    }

    // 判断用户是否是第一次登陆。
    private boolean isregister = false;

    /**
     * 登录
     */
    public void login(UserCallback userCallback) {
        // The callback is stored before the network check, so even an early return replaces the
        // previous callback.
        this.userCallback = userCallback;
        LogUtil.iT(TAG, "login");
        // With no network, only a toast is shown and no callback result is sent.
        if (!DeviceUtil.isNetWorkAvailable(mActivity)) {
            String networkTips = mActivity.getString(ResourceUtils.getStringId(mActivity, "account_network_anomaly"));
            Toast.makeText(mActivity, networkTips, Toast.LENGTH_SHORT).show();
            return;
        }

        SPAccountUtil.getBoolean(mActivity, "is_register", false);
        LogUtil.iT(TAG, "login：" + SPUtil.getBoolean(mActivity, "isLogoutSucc", false));
        //如果是logout登出回调过来的，弹出登录框登录
        if (SPUtil.getBoolean(mActivity, "isLogoutSucc", false)) {
            LogUtil.iT(TAG, "登出：");
            showLoginDialog();
        } else {
            LogUtil.iT(TAG, "登录");
            String uid = SPAccountUtil.getLoginUid(mActivity);
            String token = SPAccountUtil.getLoginToken(mActivity);

            // 自动登录
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                LogUtil.iT(TAG, "loginUid：" + uid);
                LogUtil.iT(TAG, "loginToken：***");
                // Marks this attempt so that a failure offers the retry-with-token dialog instead
                // of the plain login dialog.
                isUidTokenLogin = true;

                // The attempt is reported before the request; gsonCallback reports success or
                // failure afterwards.
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
                ApiClient.loginWithToken(uid, token, gsonCallback);
            } else { // 账号密码登录
                //取出原来的帐号和密码
                String username = SPAccountUtil.getUsername(mActivity);
                String password = SPAccountUtil.getPassword(mActivity);
                LogUtil.iT(TAG, "name:" + username);
                LogUtil.iT(TAG, "password:" + (TextUtils.isEmpty(password) ? "" : "***"));

                // 获取到了账号和密码(上一次切换登录做过处理，第一次登陆为空)
                if (!TextUtils.isEmpty(username)) {
                    // A username with no stored password cannot be replayed, so the login dialog
                    // is shown instead.
                    if (!TextUtils.isEmpty(password)) {
                        // Remembered so sendDataTocp stores this password again only when the
                        // reply carries the same username.
                        currentUsername = username;
                        currentPassword = password;
                        // The server gets the MD5 of the stored password, not the plain text, sent
                        // under the GAME platform type.
                        String md5Password = CFMd5Mgr.getInstance().getMD5(password);

                        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN);
                        ApiClient.switchAccount(username, ThirdPlatFromType.GAME.index, "", md5Password, ckGsonCallback);
                    } else {
                        showLoginDialog();
                    }
                } else {
                    boolean isAgree = SPUtil.getBoolean(mActivity, "isAgree", false);
                    // isregister is set so the successful reply counts one registration event.
                    if (isAgree) {  // 刚开始点击登陆同意协议，但没有uid和token,再次登陆。
                        LogUtil.iT(TAG, "同意了条款，但没有loginUid和loginToken ，isAgree:" + isAgree);
                        isregister = true;

                        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
                        ApiClient.autoRegisterLogin(gsonCallback);
                    } else {
                        // 第一次登陆， 弹出协议, 注册
                        TermsDialog termsDialog = new TermsDialog(mActivity);
                        termsDialog.show();
                        // Nothing is sent until the user agrees. Agreeing is saved under isAgree,
                        // so later logins without a username go straight to autoRegisterLogin.
                        termsDialog.setOnAgreeClickListener(new TermsDialog.OnAgreeClickListener() {
                            @Override
                            public void onAgree(Dialog dialog) {
                                SPUtil.setBoolean(mActivity, "isAgree", true);
                                isregister = true;
                                LogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");

                                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
                                ApiClient.autoRegisterLogin(gsonCallback);
                            }
                        });
                    }
                }
            }
        }
    }

    // 账号密码登录回调
    GsonCallback ckGsonCallback = new GsonCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A network failure is reported with no code and a fixed message, then handled like
            // any other failed login.
            SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
            loginFailTips();
        }

        // Handles switchAccount replies. A success code goes to sendDataTocp. Any other code is
        // mapped to a message, reported with the code, and handled by loginFailTips.
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            if (code == ApiClient.SUCCESS_CODE) {
                LogUtil.iT(TAG, "GsonCallback,response.user.a:" + response.user.a + ",session.loginToken：***" + "user.uid:" + response.user.n + ",user.bindState:" + response.user.o);

                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN_SUC);
                sendDataTocp(response);
            } else {// 登录失败
                String errorMsg = ApiClient.getErrorMsg(mActivity, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);

                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, code + "", errorMsg, null);
                loginFailTips();
            }
        }

        // onBefore and onAfter wrap each request with the progress dialog, which exists only after
        // init.
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * uid token 登陆及自动注册登录回调
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;

            if (code == ApiClient.SUCCESS_CODE) {
                isUidTokenLogin = false; //登录成功，不需要再使用了。
                // First_BindAccount fires only when the reply's bind value is positive while the
                // stored one is still 0. sendDataTocp then stores the new value, so later
                // successes don't fire it again unless the stored value returns to 0.
                if (response.user.o > 0 && SPAccountUtil.getBindState(mActivity) == 0) {
                    //第一次绑定成功上报BI ”First_BindAccount“
                    YXAppEvents.getInstance().setEvent("First_BindAccount");
                }

                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN_SUC);

                LogUtil.iT(TAG, "onResponse(),response.user.a:" + response.user.a + ",session.loginToken：***" + "user.uid:" + response.user.n + ",user.bindState:" + response.user.o);
                sendDataTocp(response);

                //第一次注册注册计一次
                if (isregister) {
                    isregister = false;
                    YXAppEvents.getInstance().register(response.user.n);
                }
            } else { // 登录失败
                String errorMsg = ApiClient.getErrorMsg(mActivity, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);

                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GUEST_LOGIN_FAIL, null, code + "", errorMsg, null);
                loginFailTips();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());

            // Reported with an empty code string and a fixed message before falling back through
            // loginFailTips.
            SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GUEST_LOGIN_FAIL, null, "", "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Persists the reply and notifies the game. setLoginUid, setLoginToken and setBindState
     * receive user.n, session.d and user.o, and onBindResult gets the same bind value. The
     * username is saved only when it is non-empty and AppUtil.isBindGAME accepts the bind value.
     */
    private void sendDataTocp(ResponseResult response) {
        SPAccountUtil.setLoginUid(mActivity, response.user.n);
        SPAccountUtil.setLoginToken(mActivity, response.session.d);
        SPAccountUtil.setBindState(mActivity, response.user.o);

        // A second copy of the bind value is written as a long under bindstate through SPUtil,
        // separate from SPAccountUtil's copy.
        SPUtil.setLong(mActivity, "bindstate", response.user.o);
        YXSDK.getInstance().onBindResult(response.user.o);
        String username = response.user.a;
        if (!TextUtils.isEmpty(username) && AppUtil.isBindGAME(response.user.o)) {
            SPAccountUtil.setUsername(mActivity, username);
            // Only a password login of this name has a password to store; a token login keeps the stored one.
            if (username.equals(currentUsername)) {
                SPAccountUtil.setPassword(mActivity, currentPassword);
            }
            // Stores the username keyed by the value of user.n.
            SPAccountUtil.setString(mActivity, response.user.n, response.user.a);
        }
        SPAccountUtil.setEmail(mActivity, response.user.d);
        // setToken gets session.a, which differs from the session.d passed to setLoginToken above.
        SPAccountUtil.setToken(mActivity, response.session.a);

        final UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
        // userResult.username takes user.n, the same value stored as login uid, not the user.a
        // value saved as username.
        userResult.username = response.user.n;
        userResult.token = response.session.a;
        userResult.number = response.user.q;
        userResult.time = response.user.r;

        LogUtil.iT(TAG, "userResult.username:" + userResult.username);
        YXAppEvents.getInstance().login(userResult.username);

        senduserCallback(userResult);
    }

    /**
     * Closes the login dialog before onFinish, so a login driven from the dialog ends with it
     * gone. Without a callback, the result is only logged and the dialog stays open.
     */
    public void senduserCallback(UserResult userResult) {
        if (userCallback != null) {
            dismissLoginDialog();
            userCallback.onFinish(userResult);
        } else {
            LogUtil.iT(TAG, "userCallback 登陆回调为空");
        }
    }


    // 悬浮球相关//
    FloatPresentImpl floatPresenter;

    /**
     * 显示浮动按钮
     */
    public void showFloatingView() {
        // Show and hide act only when init created the presenter and it reports the float as
        // created.
        if (floatPresenter != null && floatPresenter.isCreateFloat()) {
            floatPresenter.showFloat();
        }
    }

    /**
     * 隐藏浮动按钮
     */
    public void hideFloatingView() {
        if (floatPresenter != null && floatPresenter.isCreateFloat()) {
            floatPresenter.hideFloat(mActivity);
        }
    }

    public void onDestroy() {
        // Does nothing when the float was never created.
        if (floatPresenter != null)
            floatPresenter.destroyFloat();
    }

    public InitParam getInitParam() {
        return initParam;
    }

    /**
     * 显示账号中心
     */
    public void showAccountCenter() {
        LogUtil.iT(TAG, "AccountCentershowAccountCenter called");
        // A new dialog is built on every call.
        AccountCenterDialog accountCenterDialog = new AccountCenterDialog(mActivity);
        accountCenterDialog.show();
    }


    /**
     * Chooses the fallback after a failed login. A token login whose stored bind state is 0 or
     * less gets a dialog offering a retry or a return to the login dialog; every other failure
     * opens the login dialog directly.
     */
    private void loginFailTips() {
        //从UidTokenLogin 且  返回绑定状态值小于等于0时(未绑定成功)弹窗提示
        if (isUidTokenLogin && SPAccountUtil.getBindState(mActivity) <= 0) {
            LoginFailTipsDialog lTipsDialog = new LoginFailTipsDialog(mActivity);
            lTipsDialog.show();
            lTipsDialog.setiLoginFailed(new LoginFailTipsDialog.ILoginFailed() {
                @Override
                public void loginFailed() {
                    String tUid = SPAccountUtil.getLoginUid(mActivity);
                    String tToken = SPAccountUtil.getLoginToken(mActivity);
                    // Retries with whatever values are stored now and reuses gsonCallback.
                    // isUidTokenLogin stays true, so another failure shows this dialog again.
                    ApiClient.loginWithToken(tUid, tToken, gsonCallback);
                }

                @Override
                public void backLogin() {
                    showLoginDialog();
                }

            });
            return;
        }
        showLoginDialog();
    }

    /**
     * 登录对话框
     */
    public LoginDialog loginDailog;

    private void showLoginDialog() {
        // Keeps one LoginDialog and shows it only when hidden, so repeated failures don't stack
        // dialogs.
        if (loginDailog == null) {
            loginDailog = new LoginDialog(mActivity);
            loginDailog.show();
        } else {
            if (!loginDailog.isShowing()) loginDailog.show();
        }
    }

    private void dismissLoginDialog() {
        if (loginDailog != null) {
            loginDailog.dismiss();
            // Clearing the reference makes the next showLoginDialog build a new dialog.
            loginDailog = null;
        }
    }

    private int loginType;
    private String currentUsername;
    private String currentPassword;
    static String username;
    static String token;
    /**
     * Shared by both callbacks; null until init runs.
     */
    private CustomDialog progressDialog;

}
