/*
 * Presents an account-center screen with two tabs: an embedded customer-service web page and a
 * panel of account actions (bind account, bind email, register, change password, switch account).
 * On creation it wires the views, builds the page URL from SDK init parameters, the current user
 * and role data and the device language, and loads it. When the stored bind state passes
 * AppUtil.isBindGAME and the network is up, it also fetches the bound email, which decides whether
 * the bind-email row shows. The page can ask for image picks, which go out through
 * startActivityForResult and come back into a pending ValueCallback. The page can also call
 * callAppMethod through the "kefu" JavaScript bridge to open http or https links. Logging out sets
 * isLogoutSucc, so onDestroy skips re-showing the floating view.
 */
package com.zaltedor.opensdk.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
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

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.GoogleLoginV2;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.widget.BaseWebView;
import com.zaltedor.opensdk.account.widget.BindAccountDialog;
import com.zaltedor.opensdk.account.widget.RegisterTipsDialog;
import com.zaltedor.opensdk.account.widget.SwitchAccountTipsDialog;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.widget.CustomDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Handles every tab and row click itself in onClick, which compares view ids that are resolved by
 * resource name at runtime through ResourceUtils.
 */
@Deprecated
public class AccountCenterActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AccountCenterActivity";
    private Button btnLeft, btnRight;
    private RelativeLayout layoutCkAccount;
    private BaseWebView layoutCkKefu;
    private ImageView imageCkAccountBack;
    /**
     * The activity itself, used as the Context for the SharedPreferences helpers and for the
     * dialogs.
     */
    private Activity mContext = AccountCenterActivity.this;
    private boolean hasEmailFlag = false;
    /**
     * Set only by logout(); once it is true, onDestroy no longer calls showFloatingView.
     */
    private boolean isLogoutSucc = false;
    //是否是强制绑定
    private boolean isForcedBind = true;
    /**
     * Set when the bind-account dialog is opened, so the next onResume re-fetches the bound email
     * once and then clears the flag.
     */
    private boolean isbind = false;
    /**
     * Array callback from onShowFileChooser; onActivityResultAboveL answers it and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties the chooser result in onActivityResult back to the pending web
     * callback.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Single-URI callback from the openFileChooser overloads; onActivityResult answers and clears
     * it, but only when no array callback is pending.
     */
    private ValueCallback<Uri> uploadMessage;

    private LinearLayout ll_center_bind_account, ll_center_register_account, ll_center_change_password, ll_center_logout,
            llCkAccountEmail;
    /**
     * 绑定邮箱
     */
    private String email;

    /**
     * Shown in onBefore and dismissed in onAfter of the bound-email request.
     */
    private CustomDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_accont_accountcentenr"));
        progressDialog = new CustomDialog(this);
        initViewAndData();
    }

    private void initViewAndData() {
        btnLeft = (Button) findViewById(ResourceUtils.getId(this, "btn_left"));
        btnRight = (Button) findViewById(ResourceUtils.getId(this, "btn_right"));
        layoutCkAccount = (RelativeLayout) findViewById(ResourceUtils.getId(this, "rl_account_center"));
        layoutCkKefu = (BaseWebView) findViewById(ResourceUtils.getId(this, "layoutCkKefu"));
        imageCkAccountBack = (ImageView) findViewById(ResourceUtils.getId(this, "imageCkAccountBack"));
        // Starts on the web tab: the account panel is hidden and the web view shown, matching
        // btnLeft being selected below.
        layoutCkAccount.setVisibility(View.GONE);
        layoutCkKefu.setVisibility(View.VISIBLE);

        ll_center_bind_account = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_center_bind_account"));
        ll_center_register_account = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_center_register_account"));
        ll_center_change_password = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_center_change_password"));
        ll_center_logout = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_center_logout"));
        llCkAccountEmail = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_center_bind_email"));
        // The login uid is used as a preference key; the change-password row shows only when a
        // non-empty string is stored under it, and stays hidden when the value is missing or
        // empty.
        ll_center_change_password.setVisibility(TextUtils.isEmpty(SPAccountUtil.getString(mContext, SPAccountUtil.getLoginUid(AccountCenterActivity.this), "")) ? View.GONE : View.VISIBLE);
        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // Starts hidden; switchBindEmailOrUnbindEmail shows it only after a successful fetch
        // returns an empty email.
        llCkAccountEmail.setVisibility(View.GONE);
        ll_center_bind_account.setOnClickListener(this);
        ll_center_register_account.setOnClickListener(this);
        ll_center_change_password.setOnClickListener(this);
        ll_center_logout.setOnClickListener(this);
        imageCkAccountBack.setOnClickListener(this);
        llCkAccountEmail.setOnClickListener(this);
        //客服url
        String kefuUrl = getKefuUrl();
        LogUtil.iT("kefuUrl url=", kefuUrl);
        loadkefu(kefuUrl);
        // Without a bind state that passes isBindGAME, or without a network, no fetch happens and
        // the bind-email row stays hidden.
        if (AppUtil.isBindGAME(SPAccountUtil.getBindState(mContext)) && DeviceUtil.isNetWorkAvailable(this)) {
            getBindEmail();
        }
    }

    private void loadkefu(String kefuUrl) {
        assert layoutCkKefu != null;
        WebSettings webSettings = layoutCkKefu.getSettings();
        // The wide viewport and overview mode scale the page to the screen width; JavaScript is
        // needed both by the page and by the kefu bridge.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        layoutCkKefu.setWebChromeClient(new WebChromeClient() {

            // The openFileChooser overloads carry no @Override because they are not part of the
            // public WebChromeClient API; older WebView versions call them by name. Each one
            // stores the single-URI callback and opens the picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType,
                                        String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            // Returning true tells the WebView that this client will answer filePathCallback;
            // onActivityResultAboveL later delivers the answer, which is null on cancel.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });
        layoutCkKefu.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself instead of handing
                // it to another app.
                return false;
            }
        });
        // Clears the cache before the load so the page is fetched fresh; passing true also removes
        // the disk cache files.
        layoutCkKefu.clearCache(true);
        layoutCkKefu.loadUrl(kefuUrl);
        // Exposes this activity to page scripts as window.kefu; on current platform levels, only
        // methods annotated with @JavascriptInterface (here callAppMethod) can be called from the
        // page.
        layoutCkKefu.addJavascriptInterface(this, "kefu");
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is pending, for example after a repeated result, so neither callback is
            // touched.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent gives null, and null is still delivered so that
            // the page's pending request is released.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence; its value is rebuilt from the intent in
            // onActivityResultAboveL rather than taken from result.
            if (null != uploadMessageAboveL) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        LogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        // Repeats the caller's checks, so this method acts only on the chooser request code and
        // only while an array callback is pending.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || null == uploadMessageAboveL)
            return;
        // Stays null on cancel, on a non-OK result or when there is no intent; a null value tells
        // the WebView that no file was chosen.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (null != intent) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select yields one URI per clip item; for example, three picked images give
                // an array of length 3.
                if (null != clipData) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, a one-element array built from that
                // string replaces any array built from the clip data.
                if (null != dataString)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cleared after delivery so that a later result cannot reach the same callback again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Builds the page URL as the OL host plus "/kf/index.html?" and six name=value pairs; roleId
     * and serverId stay empty strings when no extra data is set.
     */
    private String getKefuUrl() {
        UserExtraData data = YXUser.getInstance().getExtraData();
        String roleId = "";
        String serverId = "";
        if (data != null) {
            roleId = data.getRoleID();
            serverId = data.getServerID();
        }
        String lan = DeviceUtil.getlanCountry(mContext);
        // Turns a locale such as "zh_CN" into "zh-CN"; replace changes every underscore in the
        // string.
        if(lan.contains("_")){
            lan=lan.replace("_","-");
        }
        StringBuilder builder = new StringBuilder(YXSDK.getInstance().getOLHost());
        builder.append("/kf/index.html?")
                .append("ckAppId").append("=").append(YXAccountCenter.getInstance().getInitParam().getSDKAppId())
                .append("&")
                .append("ckAppChildId").append("=").append(YXSDK.getInstance().getSubCKAppId())
                .append("&")
                .append("channelId").append("=").append(YXAccountCenter.getInstance().getInitParam().getChannel())
                .append("&")
                .append("userId").append("=").append(YXUser.getUserId())
                .append("&")
                .append("roleId").append("=").append(roleId)
                .append("&")
                .append("serverId").append("=").append(serverId)
                .append("&")
                .append("language").append("=").append(lan);
        return builder.toString();
    }

    @JavascriptInterface
    public void callAppMethod(String url) {
        Log.i("test", "callAppMethod");
        Log.i("test", "url=" + url);
        if (!isWebUrl(url)) {
            Log.i("test", "ignored url=" + url);
            return;
        }
        Intent intent = newFacebookIntent(url);
        startActivity(intent);
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the named package is absent. In that case
     * the plain URL is opened as a VIEW intent. Otherwise the URL is appended, as it is, after
     * "href=" in that app's own URI so that the app opens it.
     */
    public Intent newFacebookIntent(String url) {
        Uri uri;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            uri = Uri.parse("fb://facewebmodal/f?href=" + url); //Trys to make intent with FB's URI
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url); //catches and opens a url to the desired page
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches only after the bind-account dialog has been opened (isbind), so that a new
        // binding can change the email row; clearing the flag stops later resumes from fetching
        // again.
        if (AppUtil.isBindGAME(SPAccountUtil.getBindState(mContext)) && isbind && DeviceUtil.isNetWorkAvailable(this)) {
            getBindEmail();
            isbind = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Brings the floating view back when leaving, unless logout ran.
        if (!isLogoutSucc) {
            YXAccountCenter.getInstance().showFloatingView();
        }
    }


    private void getBindEmail() {
        // As in initViewAndData, the username is the string stored under the login-uid key; the
        // token comes from stored preferences.
        String username = SPAccountUtil.getString(mContext, SPAccountUtil.getLoginUid(mContext), "");
        String token = SPAccountUtil.getToken(AccountCenterActivity.this);
        ApiClient.getBindEmail(username, token, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int result = response.result.a;
                // Only 2000 counts as success: the email is saved to preferences and decides
                // whether the bind-email row shows. Any other code shows, in a toast, the message
                // that ApiClient maps to that code.
                if (result == 2000) {
                    email = response.user.d;
                    LogUtil.iT("email", email);
                    SPAccountUtil.setEmail(AccountCenterActivity.this, email);
                    switchBindEmailOrUnbindEmail();
                } else {
                    String msg = ApiClient.getErrorMsg(AccountCenterActivity.this, result);
                    Toast.makeText(AccountCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged, and the email row keeps its current state.
                LogUtil.iT(TAG, "onError:" + e.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Paired with the dismiss in onAfter.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A non-empty email hides the row because an email is already bound; an empty or null email
     * shows the row so that the user can bind one.
     */
    private void switchBindEmailOrUnbindEmail() {
        if (llCkAccountEmail != null) {
            if (!TextUtils.isEmpty(email)) {
                llCkAccountEmail.setVisibility(View.GONE);
            } else {
                llCkAccountEmail.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Order: notify the user callback of the logout, set isLogoutSucc, sign out of GoogleLoginV2
     * and persist the flag as true. With no stored username, only the local token is removed and
     * the activity stays open. Otherwise the activity finishes first and then asks the server to
     * log out. A 2000 result removes the token, hides the floating view and keeps the flag true.
     * An error or any other code sets the persisted flag to false.
     */
    private void logout() {
        UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGOUT;
        YXAccountCenter.getInstance().senduserCallback(userResult);
        isLogoutSucc = true;
        GoogleLoginV2.getInstance(this).logout();
        String username = SPAccountUtil.getString(mContext, SPAccountUtil.getLoginUid(mContext), "");
        String token = SPAccountUtil.getToken(AccountCenterActivity.this);

        SPUtil.setBoolean(this, "isLogoutSucc", true);
        if (TextUtils.isEmpty(username)) {
            SPAccountUtil.remove(this, "ckaccount_user_token");
        } else {
            finish();
            ApiClient.logout(username, token, new GsonCallback() {
                @Override
                public void onResponse(ResponseResult response, int id) {
                    int result = response.result.a;
                    if (result == 2000) {
                        SPAccountUtil.remove(AccountCenterActivity.this, "ckaccount_user_token");
                        YXAccountCenter.getInstance().hideFloatingView();
                        SPUtil.setBoolean(AccountCenterActivity.this, "isLogoutSucc", true);
                    } else {
                        SPUtil.setBoolean(AccountCenterActivity.this, "isLogoutSucc", false);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.iT(TAG, "onError:" + e.toString());
                    SPUtil.setBoolean(AccountCenterActivity.this, "isLogoutSucc", false);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);

                }
            });
        }
    }

    /**
     * Asks the server about the login uid: a value of 0 in response.result.a gives false, and any
     * other value gives true; the value is then passed to SwitchAccountTipsDialog. On error, no
     * dialog is shown.
     */
    private void checkForcedBind() {
        String username = SPAccountUtil.getLoginUid(mContext);
        ApiClient.isForcedBind(username, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response.result.a == 0) {
                    isForcedBind = false;
                } else {
                    isForcedBind = true;
                }
                SwitchAccountTipsDialog dialog = new SwitchAccountTipsDialog(mContext, isForcedBind);
                dialog.show();

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its id by resource name at runtime and compares it with the clicked
        // view's id.
        int id = v.getId();
        //跳转到修改密码页面
        if (id == ResourceUtils.getId(this, "ll_center_change_password")) {
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            startActivity(intent);
        } else if (id == ResourceUtils.getId(this, "ll_center_logout")) {
            // A bind state above zero logs out directly; zero or less first asks the server
            // through checkForcedBind.
            if (SPAccountUtil.getBindState(mContext) > 0) {
                LogUtil.iT(TAG, "已绑定账号，切换账号");
                logout();
            } else {
                checkForcedBind();//弹出切换账号提示
            }
        } else if (id == ResourceUtils.getId(this, "imageCkAccountBack")) {
            finish();
        } else if (id == ResourceUtils.getId(this, "btn_left")) {
            LogUtil.iT(TAG, "btn_left");
            // The tabs are exclusive: the selected button and the visible panel always switch
            // together.
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutCkAccount.setVisibility(View.GONE);
            layoutCkKefu.setVisibility(View.VISIBLE);
        } else if (id == ResourceUtils.getId(this, "btn_right")) {
            LogUtil.iT(TAG, "btn_right");
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutCkAccount.setVisibility(View.VISIBLE);
            layoutCkKefu.setVisibility(View.GONE);
        }
        //绑定账号
        else if (id == ResourceUtils.getId(this, "ll_center_bind_account")) {
            // Tells the next onResume to refresh the bound email.
            isbind = true;
            BindAccountDialog dialog = new BindAccountDialog(mContext);
            dialog.show();
        }
        //绑定邮箱
        else if (id == ResourceUtils.getId(this, "ll_center_bind_email")) {
            Intent intent = new Intent(this, BindEmailActivity.class);
            startActivity(intent);
        }
        //注册用户
        else if (id == ResourceUtils.getId(this, "ll_center_register_account")) {
            RegisterTipsDialog dialog = new RegisterTipsDialog(mContext);
            dialog.show();
        }
    }


}
