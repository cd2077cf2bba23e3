/*
 * Drives a password change for the account given to the constructor: a verification code is
 * requested, then the code and the new password (typed twice) are sent with a change request. The
 * static ModifyPasswordType decides, for both the send button and the confirm button, whether the
 * phone or the email calls of ApiClient are used. A Handler-driven countdown keeps the send button
 * disabled after a code is sent, and dismiss stops it. After a successful change the typed
 * password is written to local storage and the login dialog is shown again.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.utils.AccountUtils;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.cf.lib.tool.CFMd5Mgr;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Modify Password 修改密码界面
 */
public class ModifyPasswordDialog extends BaseDialog {
    protected static final String TAG = ModifyPasswordDialog.class.getSimpleName();
    private TextView btnAccountSendEmail;
    private EditText etAccountEmailCode;
    private EditText etAccountPassword;
    private EditText etAccountPasswordagain;
    private Button btnBack;
    private Button btnConfirm;
    private EditText tvGAMEAccountEmail;
    private String username;
    private String email;
    /**
     * Seconds left on the resend countdown; timeRunnable lowers it by one on each run and sets it
     * back to 60 when it reaches zero.
     */
    private int time = 60;
    /**
     * Made with no Looper argument, so it posts to the looper of the thread that builds the
     * dialog, and timeRunnable's view updates run there.
     */
    private Handler handler = new Handler();
    /**
     * One countdown step. Starting from 60, the first run shows 59 plus the "again" text, and each
     * run one second later shows one less. The 60th run finds zero, restores the plain label and
     * enables the button without posting again, about 59 seconds after the code was sent.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int getCode = ResourceUtils.getStringId(mContext, "account_get_Verification_code");
                btnAccountSendEmail.setText(mContext.getString(getCode));
                btnAccountSendEmail.setEnabled(true);
            } else {
                int getCodeAgain = ResourceUtils.getStringId(mContext, "account_get_Verification_code_again");
                btnAccountSendEmail.setText(time + mContext.getString(getCodeAgain));
                btnAccountSendEmail.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };
    /**
     * Parallel lists filled by getUserList and read by saveUser: users.get(i) and passwords.get(i)
     * belong to the same stored account.
     */
    private List<String> users = new ArrayList<String>();
    private List<String> passwords = new ArrayList<String>();
    /**短信验证码Type*/
    public static int ModifyPasswordType = 0;
    /**
     * 用手机短信修改密码
     */
    public static final int ModifyPasswordType_PHONE = 0;
    /**
     * 用邮件修改密码
     */
    public static final int ModifyPasswordType_EMAIL = 1;
    /**
     * username goes with the change request; email fills the address field and is the value passed
     * to both code-sending calls and both change calls.
     */
    public ModifyPasswordDialog(Activity context, String username, String email) {
        super(context);
        this.username = username;
        this.email = email;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_modify_password");
    }

    @Override
    protected void initView() {
        tvGAMEAccountEmail = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etAccountEmail"));
        btnAccountSendEmail = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "btnAccountSendEmail"));
        etAccountEmailCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etAccountEmailCode"));
        etAccountPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etAccountPassword"));
        etAccountPasswordagain = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etAccountPasswordagain"));

        btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnAccountBack"));
        btnConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnAccountConfirm"));
        etAccountPassword.setTypeface(Typeface.SANS_SERIF);
        etAccountPasswordagain.setTypeface(Typeface.SANS_SERIF);
        btnAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network nothing is sent and the button stays enabled.
                if (netWrokErrToast()) {
                    return;
                }
                // Disabled before the request so repeated taps send one request; each failure path
                // of sendEmail and sendPhone enables it again, while on success the countdown
                // keeps it disabled.
                btnAccountSendEmail.setEnabled(false);
                if (ModifyPasswordType == ModifyPasswordType_PHONE) {
                    sendPhone();
                } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
                    sendEmail();
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        // The address field only shows the constructor's email; every request uses the email
        // field, not what the field holds.
        tvGAMEAccountEmail.setText(email);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // the code countdown stops with the dialog
        handler.removeCallbacks(timeRunnable);
    }

    /**
     * Closes this dialog and shows the game-account login again (the one ForgetPasswordDialog left hidden, or a new
     * one), its fields filled from the stored name and password.
     */
    private void backToLogin() {
        // Dismissing first also stops the countdown through the overridden dismiss.
        dismiss();
        if (YXAccountLoginDialog.INSTANCE != null) {
            YXAccountLoginDialog.INSTANCE.show();
        } else {
            YXAccountLoginDialog accountLoginDialog = new YXAccountLoginDialog(mContext);
            accountLoginDialog.show();
        }
    }

    /**
     * @Description: 发送邮箱验证码。
     */
    private void sendEmail() {
        ApiClient.sendEmail(email, new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                // Only result code 2000 starts the countdown; for any other code the button is
                // enabled again and ApiClient.getErrorMsg turns the code into the toast text.
                int code = response.result.a;
                if (code == 2000) {
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    btnAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only re-enables the button, with no message.
                btnAccountSendEmail.setEnabled(true);
            }
        });
    }

    /**
     * @Description: 发送手机验证码。
     */
    private void sendPhone() {
        // Same flow as sendEmail, but through ApiClient.sendPhone.
        ApiClient.sendPhone(email, new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == 2000) {
                    handler.post(timeRunnable);
                } else {
                    btnAccountSendEmail.setEnabled(true);
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnAccountSendEmail.setEnabled(true);
            }
        });
    }

    /**
     * @Description: 修改密码。
     */
    private void modifyPassword() {
        // Checks run in order and stop at the first failure with its own toast: empty fields,
        // minimum length, AppUtil.checkPassword on each copy, equality, then network.
        String emailCode = etAccountEmailCode.getText().toString();
        String password = etAccountPassword.getText().toString();
        String passwordagain = etAccountPasswordagain.getText().toString();
        if (TextUtils.isEmpty(emailCode) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordagain)) {
            int message = ResourceUtils.getStringId(mContext, "account_fill_complete_message");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: "abc12" typed twice has length 5 and gets the format message before
        // checkPassword is ever called.
        if (password.length() < 6 || passwordagain.length() < 6) {
            int incorrect = ResourceUtils.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtil.checkPassword(password)) {
            int incorrect = ResourceUtils.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtil.checkPassword(passwordagain)) {
            int incorrect = ResourceUtils.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(passwordagain)) {
            int account_same_new_passwords = ResourceUtils.getStringId(mContext, "account_same_new_passwords");
            Toast.makeText(mContext, mContext.getString(account_same_new_passwords), Toast.LENGTH_SHORT).show();
            return;
        }
        // Network is checked only after every field passes, so input errors show even when
        // offline.
        if (netWrokErrToast()) {
            return;
        }
        // The verification code field is passed as emailCode to whichever call is chosen, for
        // phone codes too.
        if (ModifyPasswordType == ModifyPasswordType_PHONE) {
            modifyPasswordByPhone(emailCode, password);
        } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
            modifyPasswordByEmail(emailCode, password);
        }

    }

    private void modifyPasswordByEmail(String emailCode, final String password) {
        // The server gets the result of CFMd5Mgr's getMD5 on the password, while the final
        // password parameter keeps the typed text for the local saves in onResponse.
        ApiClient.modifyPasswordByEmail(username, email, emailCode, CFMd5Mgr.getInstance().getMD5(password), new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == 2000) {
                    int success = ResourceUtils.getStringId(mContext, "account_center_modify_password_title_success");
                    Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();
                    // The email path stores name and password through SPAccountUtil and hands the
                    // account list to AccountUtils.saveUsers, while the phone path merges the list
                    // itself with getUserList and saveUser.
                    SPAccountUtil.setUsername(mContext, username);
                    SPAccountUtil.setPassword(mContext, password);
                    AccountUtils.saveUsers(mContext, username, password);
                    // back to the login, filled with the new password (it stayed hidden before)
                    backToLogin();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Logs the error and shows the network-error toast; nothing is stored and the
                // dialog stays open.
                LogUtil.iT(TAG, "onError:" + e.toString());
                showNetWrokErrToast();
            }

            // progressDialog is shown in onBefore and dismissed in onAfter, bracketing the
            // request.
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

        });
    }

    private void modifyPasswordByPhone(String emailCode, final String password) {
        // Same request and callback shape as modifyPasswordByEmail, sent through
        // ApiClient.modifyPasswordByPhone.
        ApiClient.modifyPasswordByPhone(username, email, emailCode, CFMd5Mgr.getInstance().getMD5(password), new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == 2000) {
                    int success = ResourceUtils.getStringId(mContext, "account_center_modify_password_title_success");
                    Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();
                    // getUserList must run before saveUser, which rebuilds the stored list only
                    // from the users and passwords it loaded; without it the saved list would hold
                    // just this account.
                    getUserList();
                    SPAccountUtil.setPassword(mContext, password);
                    saveUser(username, password);
                    backToLogin();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, e.toString());
                showNetWrokErrToast();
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

        });
    }

    /**
     * @Description: 读取已保存的账号和密码列表。
     */
    private void getUserList() {
        // The stored list is text of name:password entries, each ended by ';'. The default empty
        // string splits into one empty string with no ':' and leaves both lists as they were.
        String spTmp = SPAccountUtil.getString(mContext, "ckaccount_user_list", "");
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG, "length：" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Only the first ':' splits, so the password part may itself contain ':'.
                int index = usernameAndPasswords[i].indexOf(":");
                String uName = usernameAndPasswords[i].substring(0, index);
                // Semicolons inside a password are stored as AccountUtils.SEMICOLON_KEPT_AS so
                // they cannot end an entry; here they are turned back into ';'.
                String pWord = usernameAndPasswords[i].substring(index + 1, usernameAndPasswords[i].length()).replace(AccountUtils.SEMICOLON_KEPT_AS, ";");
                // The first entry for a name wins and later duplicates are skipped; since the
                // lists are fields, a name already loaded by an earlier call is skipped too.
                boolean isSome = false;
                for (int j = 0; j < this.users.size(); j++) {
                    String savedName = this.users.get(j);
                    if (uName.equals(savedName)) {
                        isSome = true;
                        break;
                    }
                }
                if (!isSome) {
                    this.users.add(uName);
                    passwords.add(pWord);
                }
            }
        }

    }

    /**
     * Writes the list back with this account first and every other loaded account after it in
     * loaded order. Example: loaded users [a, b], saving b with "x;y" gives "b:x" +
     * SEMICOLON_KEPT_AS + "y;" followed by a's entry, so b's old entry is dropped and its new one
     * leads.
     */
    private void saveUser(String username, String password) {
        StringBuilder sb = new StringBuilder();
        if (!this.users.isEmpty()) {
            for (int i = 0; i < this.users.size(); i++) {
                // the account's old entry goes: the new one leads the list
                if (this.users.get(i).equals(username)) {
                    continue;
                }
                // Each kept entry re-encodes ';' in its password, the reverse of getUserList, so
                // the stored string parses back the same way.
                sb.append(this.users.get(i) + ":" + this.passwords.get(i).replace(";", AccountUtils.SEMICOLON_KEPT_AS)+";");
            }
            String spString = username + ":" + password.replace(";", AccountUtils.SEMICOLON_KEPT_AS)+";";
            SPAccountUtil.setString(mContext, "ckaccount_user_list", spString+sb.toString());
        } else {
            // With nothing loaded, the list becomes just this one entry.
            String spString = username + ":" + password.replace(";", AccountUtils.SEMICOLON_KEPT_AS)+";";
            SPAccountUtil.setString(mContext, "ckaccount_user_list", spString);
        }
    }
}
