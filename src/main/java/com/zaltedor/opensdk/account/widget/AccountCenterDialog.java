/*
 * Shows the account center as a two-tab dialog: one tab is a web view loading a support page whose
 * address is built from SDK, user and locale values, and the other holds rows for account binding,
 * email binding, password change and logout. Image uploads from the page go out through a system
 * chooser started on the host activity, and the result comes back through the activity callback
 * set in the constructor, which answers whichever stored WebView callback is pending. On init the
 * dialog asks the server for the bound email and for the forced-bind flag, and the click handler
 * later reads both answers. While the dialog is shown, a broadcast receiver refreshes the email
 * and password rows.
 */
package com.zaltedor.opensdk.account.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.activity.BindEmailActivity;
import com.zaltedor.opensdk.account.activity.ModifyPasswordActivity;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.FBLoginSDKV2;
import com.zaltedor.opensdk.account.thirdlogin.GoogleLoginV2;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.CustomDialog;

import okhttp3.Call;
import okhttp3.Request;

public class AccountCenterDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = AccountCenterDialog.class.getSimpleName();
    private RelativeLayout layoutGAMEAccount;
    private BaseWebView layoutKefu;
    private LinearLayout ll_center_bind_account;
    private LinearLayout ll_center_change_password, ll_center_logout;
    private LinearLayout llGAMEAccountEmail;
    private Button btnLeft;
    private Button btnRight;
    private ImageView imageAccountBack;
    private String email;
    private CustomDialog progressDialog;
    /**
     * Starts as true, so until checkForcedBind gets an answer, and after a failed request, the
     * logout tips dialog is built as if binding were forced.
     */
    private boolean isForcedBind = true;
    /**
     * Pending WebView file callbacks: this one takes a single Uri from the openFileChooser
     * overloads, and the next takes a Uri array from onShowFileChooser. Each is held until the
     * chooser result arrives and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private BindGAMEAccountBroadcastReceiver receiver;


    public AccountCenterDialog(Activity context) {
        super(context);
        // Replaces the SDK's activity callback so that results from startActivityForResult on the
        // host activity reach this dialog; only FILE_CHOOSER_RESULT_CODE is handled.
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
                if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                    // A result with no pending callback, such as a second delivery, is ignored.
                    if (null == uploadMessage && null == uploadMessageAboveL) {
                        return;
                    }
                    // A cancelled or empty result becomes null. Null is still passed on, because
                    // the WebView request must be answered even when nothing was picked.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    // The array callback is checked first, so if both were set, only the array
                    // form is answered here.
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        LogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        // The same checks as the caller, so this method can return early on its own.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With a multi-pick, every clip item becomes one entry; two picked images give an
                // array of length 2.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any array built from the clip data, leaving a
                // single Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cancel, a missing intent, or no data leaves results null, and null is delivered.
        // Clearing the field afterwards lets the next chooser request be stored.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    @Override
    protected int getLayoutId() {
        // Layouts and ids are looked up by name at runtime through ResourceUtils rather than by
        // generated constants.
        return ResourceUtils.getLayoutId(mContext, "activity_ayx_accont_accountcentenr");
    }


    @Override
    protected void initView() {
        btnLeft = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btn_left"));
        btnRight = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btn_right"));
        layoutGAMEAccount = (RelativeLayout) rootView.findViewById(ResourceUtils.getId(mContext, "rl_account_center"));
        layoutKefu = (BaseWebView) rootView.findViewById(ResourceUtils.getId(mContext, "layoutKefu"));
        imageAccountBack = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "imageAccountBack"));
        // The support tab is shown first, matching btnLeft being marked selected below.
        layoutGAMEAccount.setVisibility(View.GONE);
        layoutKefu.setVisibility(View.VISIBLE);

        ll_center_bind_account = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_bind_account"));
        ll_center_change_password = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_change_password"));
        ll_center_logout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_logout"));
        llGAMEAccountEmail = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_bind_email"));

        // Password change is offered only when the stored bind state counts as bound; the receiver
        // re-applies this rule after a bind broadcast.
        ll_center_change_password.setVisibility(AppUtil.isBindGAME(SPAccountUtil.getBindState(mContext)) ? View.VISIBLE : View.GONE);
        progressDialog = new CustomDialog(mContext);

        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // The email row stays hidden until getBindEmail reports an empty email.
        llGAMEAccountEmail.setVisibility(View.GONE);

        ll_center_bind_account.setOnClickListener(this);
        ll_center_change_password.setOnClickListener(this);
        ll_center_logout.setOnClickListener(this);
        imageAccountBack.setOnClickListener(this);
        llGAMEAccountEmail.setOnClickListener(this);
        String kefuUrl = getKefuUrl();
        LogUtil.iT(TAG, "kefuUrl url:" + kefuUrl);
        loadkefu(kefuUrl);


        // Email lookup needs both a bound account and a network connection; otherwise the email
        // row stays hidden.
        if (AppUtil.isBindGAME(SPAccountUtil.getBindState(mContext)) && DeviceUtil.isNetWorkAvailable(mContext)) {
            getBindEmail();
        }

        // Runs asynchronously, so isForcedBind may still hold its default when the user first taps
        // logout.
        checkForcedBind();

    }

    private void loadkefu(String kefuUrl) {
        WebSettings settings = layoutKefu.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // The three openFileChooser overloads carry no @Override; each stores the single-Uri
        // callback and opens the same image chooser.
        layoutKefu.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                LogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                LogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                LogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType + ",capture:" + capture);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                LogUtil.iT(TAG, "onShowFileChooser,fileChooserParams:" + fileChooserParams + ",filePathCallback:" + filePathCallback);
                openImageChooserActivity();
                // Returning true tells the WebView that the app will answer filePathCallback,
                // which happens in onActivityResultAboveL.
                return true;
            }
        });

        layoutKefu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages on the support host load in place by returning false; any other URL is
                // handed to an ACTION_VIEW intent, and returning true stops the WebView from
                // loading it.
                if (isKefuHost(url)) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // When no activity can open the URL, the failure is only logged and the page
                    // stays as it was.
                    LogUtil.iT(TAG, "open url failed:" + e.toString());
                }
                return true;
            }

        });
        // Passing true also clears disk files, so each opening fetches the page fresh.
        layoutKefu.clearCache(true);
        layoutKefu.loadUrl(kefuUrl);
        // Exposes this dialog to page scripts under the name "kefu".
        layoutKefu.addJavascriptInterface(this, "kefu");
    }


    @Override
    public void show() {
        super.show();

        // A new receiver is registered on every show. dismiss unregisters it.
        receiver = new BindGAMEAccountBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.game.android.bind.game");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only once: a second dismiss with no show between finds it unregistered.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reads the stored username and token and asks the server for the bound email. The progress
     * dialog opens in onBefore and closes in onAfter, whatever the outcome.
     */
    private void getBindEmail() {
        String username = SPAccountUtil.getUsername(mContext);
        LogUtil.iT(TAG, "username:" + username);
        String token = SPAccountUtil.getToken(mContext);
        ApiClient.getBindEmail(username, token, new GsonCallback() {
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

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                // Only 2000 takes the success branch: the email is stored and the row visibility
                // is updated. Any other value is turned into a message by getErrorMsg and shown as
                // a toast.
                if (code == 2000) {
                    email = response.user.d;
                    LogUtil.iT(TAG, "email：" + email);
                    SPAccountUtil.setEmail(mContext, email);
                    switchBindEmailOrUnbindEmail();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures are only logged; the email row keeps its current visibility.
                LogUtil.iT(TAG, "onError:" + e.toString());
            }
        });
    }

    private void switchBindEmailOrUnbindEmail() {
        if (llGAMEAccountEmail != null) {
            // The row offering to bind an email appears only when no email is known; a null or
            // empty value both count as none.
            if (TextUtils.isEmpty(email)) {
                llGAMEAccountEmail.setVisibility(View.VISIBLE);
            } else {
                llGAMEAccountEmail.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Matches scheme and host against the online host, ignoring case; port and path are not
     * compared. A null host or scheme on the base makes every URL count as external.
     */
    private boolean isKefuHost(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(YXSDK.getInstance().getOLHost());
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Started on the host activity, so the result arrives through the activity callback set in
        // the constructor, under FILE_CHOOSER_RESULT_CODE.
        mContext.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    private String getKefuUrl() {
        UserExtraData extraData = YXUser.getInstance().getExtraData();
        String roleID = "";
        String serverID = "";
        // Without extra data, role and server go into the URL as empty strings. A null getter
        // result is appended by StringBuilder as the text "null".
        if (extraData != null) {
            roleID = extraData.getRoleID();
            serverID = extraData.getServerID();
        }

        String country = DeviceUtil.getlanCountry(mContext);
        // Turns a locale such as en_US into en-US.
        if (country.contains("_")) {
            country = country.replace("_", "-");
        }

        StringBuilder sb = new StringBuilder(YXSDK.getInstance().getOLHost());
        // The parameters follow '#', so they sit in the fragment for the page's scripts. Values
        // are appended without URL encoding.
        sb.append("/kf/index.html#?");
        sb.append("ckAppId");
        sb.append("=");
        sb.append(YXAccountCenter.getInstance().getInitParam().getSDKAppId());
        sb.append("&");
        sb.append("ckAppChildId");
        sb.append("=");
        sb.append(YXSDK.getInstance().getSubCKAppId());
        sb.append("&");
        sb.append("channelId");
        sb.append("=");
        sb.append(YXAccountCenter.getInstance().getInitParam().getChannel());
        sb.append("&");
        sb.append("userId");
        sb.append("=");
        sb.append(YXUser.getUserId());
        sb.append("&");
        sb.append("roleId");
        sb.append("=");
        sb.append(roleID);
        sb.append("&");
        sb.append("serverId");
        sb.append("=");
        sb.append(serverID);
        sb.append("&");
        sb.append("language");
        sb.append("=");
        sb.append(country);

        return sb.toString();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click, matching how initView looked them up.
        if (id == ResourceUtils.getId(mContext, "ll_center_change_password")) {// 修改密码
            Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
            mContext.startActivity(intent);
        } else if (id == ResourceUtils.getId(mContext, "ll_center_logout")) {// 退出
            // A positive bind state logs out right away. Otherwise a tips dialog appears,
            // configured with whatever isForcedBind holds at this moment.
            if (SPAccountUtil.getBindState(mContext) > 0) {
                LogUtil.iT(TAG, "已绑定账号，切换账号");
                logout();
            } else {
                SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(mContext, isForcedBind);
                switchAccountTipsDialog.show();
                switchAccountTipsDialog.setiListenter(new SwitchAccountTipsDialog.ILogoutTipsListenter() {
                    @Override
                    public void onLogout() {
                        // Choosing logout in the tips dialog only closes this dialog; logout() is
                        // not called on this path.
                        AccountCenterDialog.this.dismiss();
                    }

                    @Override
                    public void onBind() {
                    }

                    @Override
                    public void onClosed() {

                    }
                });
            }

        } else if (id == ResourceUtils.getId(mContext, "imageAccountBack")) {// 关闭
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "btn_left")) {// 客服
            LogUtil.iT(TAG, "btn_left");
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutGAMEAccount.setVisibility(View.GONE);
            layoutKefu.setVisibility(View.VISIBLE);
        } else if (id == ResourceUtils.getId(mContext, "btn_right")) {// 账号中心
            LogUtil.iT(TAG, "btn_right");
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutGAMEAccount.setVisibility(View.VISIBLE);
            layoutKefu.setVisibility(View.GONE);
        } else if (id == ResourceUtils.getId(mContext, "ll_center_bind_account")) {// 绑定账号
            // Reports the bind-screen event before opening the bind dialog.
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
            BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext);
            bindAccountDialog.show();
        } else if (id == ResourceUtils.getId(mContext, "ll_center_bind_email")) {// 绑定邮箱
            Intent intent = new Intent(mContext, BindEmailActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void logout() {
        // 通知上层退出登录
        SPUtil.setBoolean(mContext, "isLogoutSucc", true);
        UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGOUT;
        YXAccountCenter.getInstance().senduserCallback(userResult);

        // Third-party sign-out failures are caught and printed so they do not stop the local reset
        // below.
        try {
            GoogleLoginV2.getInstance(mContext).logout();
            FBLoginSDKV2.getInstance(mContext).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resetting the bind state to 0 makes the next logout tap show the tips dialog instead of
        // logging out directly.
        SPAccountUtil.setBindState(mContext, 0L);
        String loginUid = SPAccountUtil.getLoginUid(mContext);
        // The username is stored under the login uid as key. When none is found, the saved token
        // entry is removed too; either way the dialog closes.
        String username = SPAccountUtil.getString(mContext, loginUid, "");
        SPAccountUtil.getToken(mContext);
        if (TextUtils.isEmpty(username)) {
            SPAccountUtil.remove(mContext, "ckaccount_user_token");
            dismiss();
        } else {
            dismiss();
        }

    }


    private void checkForcedBind() {
        String loginUid = SPAccountUtil.getLoginUid(mContext);
        ApiClient.isForcedBind(loginUid, new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                // A value of 0 clears the flag and any other value sets it. onError leaves the
                // previous value in place.
                if (response.result.a == 0) {//不强制绑定
                    isForcedBind = false;
                } else {//强制绑定
                    isForcedBind = true;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    /**
     * Registered in show and unregistered in dismiss. A bind broadcast reloads the email under the
     * same bound-and-online rule as initView and re-applies the password row visibility.
     */
    public class BindGAMEAccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtil.isBindGAME(SPAccountUtil.getBindState(mContext)) && DeviceUtil.isNetWorkAvailable(mContext)) {
                getBindEmail();
            }

            if (ll_center_change_password != null) {
                ll_center_change_password.setVisibility(AppUtil.isBindGAME(SPAccountUtil.getBindState(mContext)) ? View.VISIBLE : View.GONE);
            }
        }
    }

}
