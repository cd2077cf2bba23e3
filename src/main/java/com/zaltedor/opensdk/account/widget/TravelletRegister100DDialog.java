/*
 * Runs an account registration dialog. It checks the form, posts the new account through
 * TRHttpAsyncTask, and on a success code switches the SDK session to the returned member number
 * with ApiClient.switchAccount. The switch reply, handled in gsonCallback, stores session fields,
 * adds the credentials to a JSON user list kept in shared preferences, and reports the login to
 * YXAppEvents and YXAccountCenter. It then starts the write-storage permission flow. That flow
 * ends in saveCurrentImage and closed(), either at once when the permission is held or through the
 * permission-result hook the constructor registers for request code 2.
 */
package com.zaltedor.opensdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.IResponseListener;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.constants.TrConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.utils.SPVI100DAccountUtils;
import com.zaltedor.opensdk.account.utils.TRHttpAsyncTask;
import com.zaltedor.opensdk.account.utils.TravelletUtil;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.PermissionDialog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class TravelletRegister100DDialog extends BaseDialog {
    private static final String TAG = TravelletRegister100DDialog.class.getSimpleName();

    private EditText et_re_username,et_re_password,et_re_confirm_password;
    private EditText et_re_email,et_re_phone,et_re_fullname;
    private Button bt_re_register;
    private TextView tv_re_back_login;
    private ImageView iv_tr_re_back;

    /**
     * Filled by registerAccount on each submit and read later by the asynchronous success listener
     * and saveUsers. They stay null until the first submit, and saveUsers tolerates that through
     * its isEmpty check.
     */
    private String username,password;


    /**
     * In-memory copy of the stored account list, keyed by account name with the password as value.
     * initUsers loads it and saveUsers writes it back, and both methods are synchronized on this
     * dialog.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();

    public TravelletRegister100DDialog(Activity context) {
        super(context);
        // Registers a permission-result hook with YXSDK so that the outcome of the storage request
        // raised from this dialog is routed back here.
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);

                // Request code 2 matches both requestPermissions calls in this class. An empty
                // grantResults array is ignored, and only the first entry is read because each
                // request asks for one permission. If it is granted, the image is saved and the
                // dialogs close; if denied, the explanation dialog is shown.
                if (requestCode == 2 && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                        saveCurrentImage();
                        closed();
                    } else {
                        LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                        showPermissionDes();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout and view ids are looked up by resource name at runtime, so the names must exist
        // in the host app's resources.
        return UniR.getLayoutId(mContext, "dialog_100d_register");
    }

    @Override
    protected void initView() {
        LogUtil.iT(TAG,"initView");
        et_re_username = (EditText) rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_username"));
        et_re_password = (EditText) rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_password"));
        et_re_confirm_password = (EditText) rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_confirm_password"));
        et_re_email = (EditText) rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_email"));
        et_re_phone = (EditText) rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_phone"));
        et_re_fullname = (EditText) rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_fullname"));
        bt_re_register = (Button) rootView.findViewById(UniR.getViewID(mContext, "bt_tr_re_register"));
        tv_re_back_login = (TextView) rootView.findViewById(UniR.getViewID(mContext, "tv_tr_re_back_login"));
        iv_tr_re_back = (ImageView) rootView.findViewById(UniR.getViewID(mContext, "iv_tr_re_back"));


        bt_re_register.setText(mContext.getString(UniR.getStringId(mContext,"account_login_register")));

        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });
        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogin();
            }
        });
        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogin();
            }
        });

        // Runs after the views are bound, so the stored user list is reloaded into usersMap every
        // time initView runs.
        initUsers();
    }

    /**
     * Dismisses this dialog and shows the login dialog again, reusing its static INSTANCE when one
     * exists and creating a new one otherwise.
     */
    protected void backLogin() {
        dismiss();

        if(TravelletLogin100DDialog.INSTANCE!=null){
            TravelletLogin100DDialog.INSTANCE.show();
        }else{
            new TravelletLogin100DDialog(mContext).show();
        }
    }

    /**
     * Checks run in a fixed order. The first failure shows a toast and returns before any request
     * is built, so at most one message appears per tap.
     */
    protected void registerAccount() {
        username = et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();
        String confirm_password = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullName = et_re_fullname.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        }

        // A name that is not empty but fails checkUserName gets the same tip as an empty name.
        if (!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }

        // Length is measured after trim: "  abc12 " becomes "abc12", whose length of 5 is below 6,
        // so it is rejected.
        if (password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(confirm_password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        }

        // The confirmation gets its own length check with the same format message, before the two
        // values are compared.
        if (confirm_password.length()<6){
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }


        // The comparison is exact and case-sensitive on the trimmed values, so "Abc123" and
        // "abc123" do not match.
        if (!password.equals(confirm_password)) {
            String ck_account_same_new_passwords = mContext.getResources().getString(UniR.getStringId("account_same_new_passwords"));
            Toast.makeText(mContext, ck_account_same_new_passwords, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the email goes through a format check. Phone and full name are sent as trimmed,
        // without validation, and may be empty.
        if (!TravelletUtil.checkEmail(email)) {
            int account_email_incorrect = ResourceUtils.getStringId(mContext, "account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(account_email_incorrect), Toast.LENGTH_SHORT).show();
            return;
        }

        // The task receives an envelope holding the target url, the isTest flag and a nested data
        // object with the account fields.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("loginId", username);
            data.put("loginPwd", password);
            data.put("fullName", fullName);
            data.put("email", email);
            data.put("telphone", phone);
            jsonObject.put("url", TrConstants.TR_REGISTER_URL);
            jsonObject.put("isTest", SDKParams.isTest());
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The attempt is reported before the request starts, so every submit that passes the
        // checks is counted, whatever its result.
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER);

        LogUtil.iT(TAG, "jsonObject url:" + jsonObject.optString("url"));
        TRHttpAsyncTask<JSONObject> registerAsy = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        registerAsy.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                String resCode = result.optString("resCode");
                // Only this exact resCode string takes the success path. A missing resCode reads
                // as "" through optString and falls into the failure branch.
                if ("C502570000000".equals(resCode)) {
                    SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER_SUC);
                    // The new credentials are saved before the account switch, so they are stored
                    // even if the switch later fails.
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    String memberNo = result.optJSONObject("memberInfo").optString("memberNo");
                    // Hands the member number to the session switch; the rest of the login is
                    // finished in gsonCallback.
                    ApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "", "", gsonCallback);
                } else {
                    String resMsg = result.optString("resMsg");
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    // The failure event carries the server's resCode and resMsg, while the toast
                    // shows the locally mapped text from TravelletUtil.getErrorMsg next to the
                    // code.
                    SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_TR_REGISTER_FAIL, null, resCode + "", resMsg, null);
                    Toast.makeText(mContext, "resCode:" + resCode + ",errorMsg:" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String msg) {
                // Reached when the task reports a transport failure instead of a server response;
                // a generic network message is shown.
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER_FAIL);

                //the network error
                Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("y_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * On result code 2000 it starts the permission flow, saves the user list, closes any open
     * BindAccountDialog and stores response.user.o as the bind state. Any other code only logs and
     * toasts the server text.
     */
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.a == 2000) {
                requestPermissionWrite();
                saveUsers();
                // The first-bind event is checked before setBindState below overwrites the stored
                // value. It fires only when the new value is positive and the stored one is still
                // 0.
                if (response.user.o > 0 && SPAccountUtil.getBindState(mContext) == 0) {
                    YXAppEvents.getInstance().setEvent("First_BindAccount");
                }
                if (BindAccountDialog.INSTANCE != null) {
                    BindAccountDialog.INSTANCE.dismiss();
                }
                YXSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtil.setBindState(mContext,response.user.o);
                SPUtil.setLong(mContext,"bindstate",response.user.o);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
        }
    };

    /**
     * Handles the ApiClient.switchAccount reply that follows a registration. Code 2000 finishes
     * the login; any other code is mapped to an error message, reported and shown.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            final int code = response.result.a;
            if (code == 2000) {
                requestPermissionWrite();
                saveUsers();
                // Must come before setBindState further down, which would otherwise already hold
                // the new value and stop the first-bind event from firing.
                if (response.user.o > 0 && SPAccountUtil.getBindState(mContext) == 0) {
                    YXAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // Clears the stored "ravelletLoginId" entry by writing an empty string.
                SPUtil.setString(mContext, "ravelletLoginId", "");
                SPAccountUtil.setEmail(mContext, response.user.d);
                SPAccountUtil.setToken(mContext, response.session.a); //登录id
                SPAccountUtil.setLoginUid(mContext, response.user.n);//登录用户名称
                SPAccountUtil.setLoginToken(mContext, response.session.d);//token
                SPAccountUtil.setBindState(mContext,response.user.o);
                SPUtil.setLong(mContext,"bindstate",response.user.o);
                YXSDK.getInstance().onBindResult(response.user.o);
                // Resets the logout flag so a later read sees the user as logged in.
                SPUtil.setBoolean(mContext, "isLogoutSucc", false);
                UserResult userResult = new UserResult();
                userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                userResult.username = response.user.n;//用户名
                userResult.token = response.session.a;//Token
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                // Both a register and a login event are sent for the same username, because a
                // registration here also logs the user in.
                YXAppEvents.getInstance().register(userResult.username);
                YXAppEvents.getInstance().login(userResult.username);
                // The UserResult built above, with the login-success code, is passed on to the
                // account center's user callback.
                YXAccountCenter.getInstance().senduserCallback(userResult);
            } else {
                // Non-2000 codes are turned into text by ApiClient.getErrorMsg, and that text is
                // both reported as a game-login failure and shown.
                String errorMsg = ApiClient.getErrorMsg(mContext, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, code + "", errorMsg, null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            // A transport error is reported with no code and a fixed message, then a network-error
            // toast is shown.
            SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // The progress dialog is shown in onBefore and hidden in onAfter, so it covers the
            // whole switch request.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    /**
     * Posts a 100 ms delayed task on the main looper that dismisses this dialog and, if present,
     * the login dialog's INSTANCE. Because it is posted, earlier queued work such as a 50 ms
     * delayed save runs first.
     */
    private void closed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "dismiss");
                dismiss();
                if (TravelletLogin100DDialog.INSTANCE != null) {
                    TravelletLogin100DDialog.INSTANCE.dismiss();
                }
            }
        }, 100);

    }

    //初始化用户列表 usermap
    private synchronized void initUsers() {
        // The stored list is a JSON array of objects whose "a" holds the account and "p" the
        // password. For example [{"a":"tom","p":"x"}] loads tom=x into usersMap. An empty string
        // skips parsing.
        String users = SPVI100DAccountUtils.getTlUserList(mContext);
        if (!TextUtils.isEmpty(users)) {
            try {
                JSONArray array = new JSONArray(users);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String account = object.optString("a");
                    String pwd = object.optString("p");
                    // A repeated account name overwrites the earlier entry, so the last password
                    // in the array wins.
                    usersMap.put(account, pwd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //保存用户信息
    protected synchronized void saveUsers() {
        // The current username is added only when it is not empty. The whole map is then written
        // back, so the stored list holds the loaded entries plus this one.
        if (!TextUtils.isEmpty(username)) {
            usersMap.put(username, password);//将用户需要注册的用户名和密码保存
        }
        try {
            JSONArray array = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", key);
                jsonObject.put("p", value);
                array.put(jsonObject);
            }
            LogUtil.iT(TAG, "array size:" + array.length());
            // Replaces the stored list entirely. Hashtable iteration gives no fixed order, so
            // entry order can change between saves.
            SPVI100DAccountUtils.setTlUserList(mContext, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or outside touch and explains the storage
     * permission. The settings button is hidden, "enter" closes the dialogs without saving, and
     * the screenshot button retries the permission or saves at once when it is already granted.
     */
    private void showPermissionDes() {
        LogUtil.iT(TAG, "弹出权限说明框");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "dialog_permission_des"), null);
        TextView bt_permission_des = (TextView) view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des"));
        String des = mContext.getString(ResourceUtils.getStringId(mContext, "permission_des"));
        final String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
        // The description string takes the app name as its format argument.
        String content = String.format(des, appName);
        bt_permission_des.setText(content);

        Button ckBtGTPermissionSetting = (Button) view.findViewById(ResourceUtils.getId(mContext, "yxBtGTPermissionSetting"));
        ckBtGTPermissionSetting.setVisibility(View.GONE);
        final Button ckBtScreenshot = (Button) view.findViewById(ResourceUtils.getId(mContext, "yxBtScreenshot"));

        final Button ckBtenter = (Button) view.findViewById(ResourceUtils.getId(mContext, "yxBtenter"));
        dialog.show();
        // The content view is set after show(), replacing the AlertDialog's default content with
        // the inflated layout.
        dialog.setContentView(view);
        ckBtGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "进入权限设置页");
                AppUtil.getAppDetailSettingIntent(mContext);
            }
        });
        ckBtenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "直接进入");
                dialog.cancel();
                closed();
            }
        });
        ckBtScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "重新截图");

                int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Still denied: a rationale allows a new system request under code 2, answered by
                // the constructor's hook; without one, the system won't prompt again, so only a
                // tip toast is shown.
                if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                    if (shouldShowRequestPermissionRationale) {
                        dialog.cancel();
                        LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                        LogUtil.iT(TAG, "弹窗申请WRITE_EXTERNAL_STORAGE");
                        ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                        String tips = mContext.getString(ResourceUtils.getStringId(mContext, "permission_tips"));
                        Toast.makeText(mContext, String.format(tips, appName), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialog.cancel();
                    // saveCurrentImage runs after 50 ms and closed() dismisses after 100 ms. This
                    // order lets the save happen while the dialogs are still shown.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveCurrentImage();
                        }
                    }, 50);
                    closed();
                }
            }
        });
    }

    /**
     * When the permission is held it saves the image and closes at once. Otherwise the first
     * attempt, or a later one with a system rationale, shows the custom PermissionDialog; a denial
     * without rationale falls back to the explanation dialog.
     */
    private void requestPermissionWrite() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG, "没有write权限");
            // Defaults to true, so a device that has never stored this flag takes the
            // first-request path.
            boolean isFirstRequestWrite = SPUtil.getBoolean(mContext, "isFirstRequestWrite", true);
            if (isFirstRequestWrite) {
                LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                showWritePermissionContent(mContext);
            } else {
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                if (shouldShowRequestPermissionRationale) {
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                    LogUtil.iT(TAG, "非第一次，弹窗申请WRITE_EXTERNAL_STORAGE");
                    showWritePermissionContent(mContext);
                } else {
                    LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                    showPermissionDes();
                }

            }
        } else {
            LogUtil.iT(TAG, "有write权限");
            saveCurrentImage();
            closed();
        }
    }

    /**
     * Shows the custom permission prompt. Agreeing records that a request was made and asks the
     * system for storage access under request code 2; cancelling resets the flag and closes the
     * dialogs without saving.
     */
    private void showWritePermissionContent(Activity context) {
        LogUtil.iT(TAG, "弹出write权限说明框");
        PermissionDialog permissionDialog = new PermissionDialog(context);
        permissionDialog.show();
        String content = context.getString(UniR.getStringId("y_write_external_storage_permission"));
        String title = context.getString(UniR.getStringId("y_write_premisson_title"));
        String appName = context.getString(UniR.getStringId("app_name"));
        LogUtil.iT(TAG, "title:" + title);
        LogUtil.iT(TAG, "appName:" + appName);
        // The title is formatted with the app name only when it holds a "%1$s" placeholder, so
        // titles without one are used unchanged.
        if (title.contains("%1$s")) {
            title = String.format(title, appName);
            LogUtil.iT(TAG, "title:" + title);
        }
        LogUtil.iT(TAG, "title:" + title);
        LogUtil.iT(TAG, "content:" + content);
        permissionDialog.setPermissionTitle(title);
        permissionDialog.setPermissionContent(content);
        permissionDialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
            @Override
            public void onAgree(Dialog dialog) {
                // Set to false before the system request, so the next check uses the rationale
                // branch instead of the first-request branch.
                SPUtil.setBoolean(mContext, "isFirstRequestWrite", false);
                ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling resets the flag to true, so the next attempt is treated as a first
                // request again.
                SPUtil.setBoolean(mContext, "isFirstRequestWrite", true);
                closed();
            }
        });
    }
}
