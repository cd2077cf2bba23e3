/*
 * Shows a username and password login dialog for an external account, remembers each account that
 * logged in successfully, and turns a successful login into an SDK session. A login click posts
 * the trimmed credentials through TRHttpAsyncTask. On the success resCode the credentials are
 * stored, the remembered list is rewritten, and ApiClient.switchAccount is called with
 * gsonCallback, which saves the returned session fields and sends a UserResult to YXAccountCenter.
 * usersMap is the shared in-memory copy of the remembered accounts: initUsers loads it from
 * preferences, the account popup edits it, and saveUsers writes it back as a JSON array.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.bean.TrAccountListAdapter;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.IResponseListener;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.constants.TrConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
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

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Travellet 登陆框
 */
public class TravelletLogin100DDialog extends BaseDialog implements View.OnClickListener  {

    private String TAG = TravelletLogin100DDialog.class.getSimpleName();
    /**
     * Holds the most recently constructed dialog until any call to dismiss() sets it to null.
     */
    public static TravelletLogin100DDialog INSTANCE;
    private EditText et_tr_username;
    private EditText et_tr_password;
    private Button bt_tr_login;
    private TextView tv_tr_register;
    private TextView tv_tr_forget_pw;
    private ImageView iv_tr_login_select;
    private ImageView iv_tr_login_back;
    private RelativeLayout rl_tr_login_username;
    /**
     * Trimmed values captured by the last login attempt; the success listener stores these as the
     * last login.
     */
    private String username ;
    private String password ;
    /**
     * Rebuilt each time the account list is opened; the selection listener closes the popup
     * through this field.
     */
    private PopupWindow mSelectWindow;
    /**
     * Maps account to password with unique keys, so a second login with the same account replaces
     * its password; Hashtable iteration order is unspecified, so the saved order can change
     * between saves.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();
    /**用来判断是哪个三方平台的登录*/
    private int loginType;


    public TravelletLogin100DDialog(Activity context) {
        super(context);
        // The open one, for the register dialog's way back (dismiss clears it).
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at runtime through UniR rather than through a generated
        // resource constant.
        return UniR.getLayoutId(mContext, "dialog_100d_login");
    }

    @Override
    protected void initView() {
        // View ids are resolved by name, the same way as the layout.
        et_tr_username = rootView.findViewById(UniR.getViewID(mContext, "et_tr_login_username"));
        et_tr_password = rootView.findViewById(UniR.getViewID(mContext, "et_tr_login_password"));
        bt_tr_login = rootView.findViewById(UniR.getViewID(mContext, "bt_tr_login"));
        tv_tr_register = rootView.findViewById(UniR.getViewID(mContext, "tv_tr_register"));
        tv_tr_forget_pw = rootView.findViewById(UniR.getViewID(mContext, "tv_tr_forget_pw"));
        iv_tr_login_select = rootView.findViewById(UniR.getViewID(mContext, "iv_tr_login_select"));
        iv_tr_login_back = rootView.findViewById(UniR.getViewID(mContext, "iv_tr_login_back"));
        rl_tr_login_username = rootView.findViewById(UniR.getViewID(mContext, "rl_tr_login_username"));
        et_tr_password.setTypeface(Typeface.SANS_SERIF);

        bt_tr_login.setOnClickListener(this);
        tv_tr_register.setOnClickListener(this);
        tv_tr_forget_pw.setOnClickListener(this);
        iv_tr_login_select.setOnClickListener(this);
        iv_tr_login_back.setOnClickListener(this);

        bt_tr_login.setText(mContext.getString(UniR.getStringId(mContext, "account_login")));
        // Registers this dialog's callback on the shared SwitchThirdAccountUtil instance, so
        // results of a third-party account switch reach switchAccountCallBack.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        // Loads the remembered accounts here, before the list popup can be opened.
        initUsers();
    }

    /**
     * 提交第三方登录事件
     */
    protected void submitLogInEvent(boolean suc){
        // Picks the success or failure event for the platform index that matches loginType; any
        // value that matches none of the three submits nothing.
        if(ThirdPlatFromType.FB.index == loginType){
            SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_FB_LOGIN_SUC : AccountConstants.TYPE_FB_LOGIN_FAIL);
        } else if(ThirdPlatFromType.Google.index == loginType){
            SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_GG_LOGIN_SUC : AccountConstants.TYPE_GG_LOGIN_FAIL);
        } else if(ThirdPlatFromType.Twitter.index == loginType){
            SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_TW_LOGIN_SUC : AccountConstants.TYPE_TW_LOGIN_FAIL);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        INSTANCE = null;
    }

    /**
     * 注册Travellet
     */
    protected void registerTravellet() {
        // The register dialog is shown before this one is dismissed, and that dismiss also sets
        // INSTANCE to null.
        TravelletRegister100DDialog registerDialog = new TravelletRegister100DDialog(mContext);
        registerDialog.show();
        dismiss();
    }

    /**
     * 登录 100D
     */
    protected void loginTravellet(){
        // Stored in fields so the success listener, which runs later, uses the same values that
        // were sent.
        username = et_tr_username.getText().toString().trim();
        password = et_tr_password.getText().toString().trim();

        // Username is checked before password, so only one toast appears; with both fields empty
        // only the username hint is shown.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        // Request envelope: url and isTest sit beside the credentials, which go under data, and
        // the envelope is the single argument to TRHttpAsyncTask.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("loginId",username );
            data.put("loginPwd", password);
            jsonObject.put("url", TrConstants.TR_LOGIN_URL);
            jsonObject.put("isTest", SDKParams.isTest());
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The attempt event is submitted before the request starts, so it comes ahead of the
        // success or failure event from the listener.
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TR_LOGIN);
        TRHttpAsyncTask<JSONObject> loginAsy = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        loginAsy.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                // optString returns an empty string when resCode is absent, and an empty string
                // falls into the failure branch.
                String resCode = result.optString("resCode");
                //登录成功
                if("C502570000000".equals(resCode)){
                    // Remembers this pair as the last login; show() refills the fields from it
                    // next time.
                    SPVI100DAccountUtils.setTlUsername(mContext,username);
                    SPVI100DAccountUtils.setTlPassword(mContext,password);
                    // Adds the current field pair to usersMap and rewrites the whole stored list.
                    saveUsers();
                    dismiss();
                    // memberNo is the id passed to the SDK account switch; that switch reports its
                    // result to gsonCallback, not to this listener.
                    String memberNo = result.optJSONObject("memberInfo").optString("memberNo");
                    ApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index,"","",gsonCallback);
                    SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TR_LOGIN_SUC);
                }else{
                    String resMsg = result.optString("resMsg");
                    // The failure event carries resCode as text together with the server's resMsg.
                    SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_TR_LOGIN_FAIL, null, resCode+"", resMsg,null);
                    String errorMsg = TravelletUtil.getErrorMsg(mContext,resCode);
                    // The toast shows the raw code next to the local message mapped from it.
                    Toast.makeText(mContext, "resCode:" + resCode + ",errorMsg:" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void fail(String msg) {
                // A transport failure has no server code, so only the plain failure event is sent.
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TR_LOGIN_FAIL);
                Toast.makeText(mContext,mContext.getResources().getString(UniR.getStringId("y_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void show() {
        // Fields are refilled after super.show(); the null checks skip the refill if the views are
        // not bound yet, and an empty stored value clears the field.
        super.show();
        if (et_tr_username != null) {
            et_tr_username.setText(SPVI100DAccountUtils.getTlUsername(mContext));
        }
        if (et_tr_password != null) {
            et_tr_password.setText(SPVI100DAccountUtils.getTlPassword(mContext));
        }
    }


    private synchronized void initUsers() {

        // The stored form is a JSON array of objects with keys a and p; for example
        // [{"a":"u1","p":"x"}] puts u1 mapped to x into usersMap, and a later duplicate account
        // overwrites an earlier one.
        String users = SPVI100DAccountUtils.getTlUserList(mContext);

        // An empty or absent list leaves usersMap unchanged.
        if (!TextUtils.isEmpty(users)) {
            JSONArray array = null;
            try {
                array = new JSONArray(users);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String account = object.optString("a");
                    String pwd = object.optString("p");
                    usersMap.put(account, pwd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存登录过的用户名和密码
     */
    protected synchronized void saveUsers() {
        // Only a non-empty username is added, but the stored list is rewritten either way, which
        // is how deletions from usersMap reach storage.
        if (!TextUtils.isEmpty(et_tr_username.getText().toString().trim())) {
            usersMap.put(et_tr_username.getText().toString().trim(), et_tr_password.getText().toString().trim());
        }
        LogUtil.iT(TAG, "saveUsers:" + usersMap.keySet());
        try {
            // The array is rebuilt from scratch out of usersMap, so after this call the stored
            // list mirrors the map.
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
            LogUtil.iT(TAG, "array:" + array.length());
            SPVI100DAccountUtils.setTlUserList(mContext, array.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Ids come from UniR at runtime rather than compile-time constants, so an if chain is used
        // instead of a switch.
        int id = v.getId();
        if (id == UniR.getViewID(mContext, "bt_tr_login")) {
            LogUtil.iT(TAG, "登陆Travellet");
            loginTravellet();
        } else if (id == UniR.getViewID(mContext, "tv_tr_register")) {
            LogUtil.iT(TAG, "注册Travellet");
            registerTravellet();
        } else if (id == UniR.getViewID(mContext, "tv_tr_forget_pw")) {
            LogUtil.iT(TAG, "忘记密码Travellet");
            AppUtil.goBrowser(mContext, TrConstants.TR_FORGET_PWD_URL);
        } else if (id == UniR.getViewID(mContext, "iv_tr_login_select")) {
            // 打开账号列表选择框
            selectAccount();
        } else if (id == UniR.getViewID(mContext, "iv_tr_login_back")) {
            // 返回SDK登录界面
            dismiss();
            // Reuses the LoginDialog held in INSTANCE if there is one, otherwise creates a new one
            // to return to.
            if(LoginDialog.INSTANCE != null){
                LoginDialog.INSTANCE.show();
            }else {
                new LoginDialog(mContext).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling first, then returns to LoginDialog the same way as the back
        // icon.
        super.onBackPressed();
        dismiss();
        if (LoginDialog.INSTANCE != null) {
            LoginDialog.INSTANCE.show();
        } else {
            new LoginDialog(mContext).show();
        }
    }


    private void selectAccount() {
        LogUtil.iT(TAG, "选择账号弹窗");
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_list"), null);
        ListView listView = (ListView) view.findViewById(ResourceUtils.getId(mContext, "lv_account_list"));
        LinearLayout contentview = (LinearLayout) view.findViewById(ResourceUtils.getId(mContext, "ll_account_list"));
        // The popup width matches the measured username row so the list lines up under it; the
        // adapter is built from the current usersMap.
        mSelectWindow = new PopupWindow(contentview, rl_tr_login_username.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TrAccountListAdapter adapter = new TrAccountListAdapter(mContext, usersMap);
        listView.setAdapter(adapter);

        adapter.setiListener(new TrAccountListAdapter.ITrAccountSelectListener() {
            @Override
            public void onSelected(View v, String username, String password) {
                // Selecting an account fills both fields and saves at once, and the dismiss
                // listener then saves a second time.
                et_tr_username.setText(username);
                et_tr_password.setText(password);
                saveUsers();
                mSelectWindow.dismiss();
            }

            @Override
            public void onDeleted(String username) {
                String tempUsername = et_tr_username.getText().toString().trim();
                // If the deleted account is the one in the field, both fields and the stored last
                // login are cleared first; otherwise saveUsers, which re-adds the field's
                // username, would put the account back when the popup closes.
                if (tempUsername.equals(username)) {
                    et_tr_username.setText("");
                    et_tr_password.setText("");
                    SPVI100DAccountUtils.setTlUsername(mContext,"");
                    SPVI100DAccountUtils.setTlPassword(mContext,"");
                }
                LogUtil.iT(TAG, "删除前usersMap:" + usersMap.keySet());
                // Removal happens only in memory here; it reaches storage when the popup's dismiss
                // listener calls saveUsers.
                usersMap.remove(username);
                LogUtil.iT(TAG, "删除后usersMap:" + usersMap.keySet());
            }
        });

        mSelectWindow.setOutsideTouchable(true);
        // A non-null background lets touches outside the popup dismiss it on older Android
        // releases.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.iT(TAG, "关闭popuWindow");
                saveUsers();
            }
        });
        // Anchored directly below the username row with no offset.
        mSelectWindow.showAsDropDown(rl_tr_login_username, 0, 0);
    }

    /**
     * A successful switch reports the event and closes the dialog; a failed switch only reports
     * it, so the dialog stays open for another try.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            LogUtil.iT(TAG, "switchSuccess");
            submitLogInEvent(true);
            dismiss();
        }

        @Override
        public void switchFail() {
            LogUtil.iT(TAG, "switchFail");
            submitLogInEvent(false);

        }
    };

    /**
     * Handles the response to the SDK switchAccount call made after a successful login; onBefore
     * and onAfter show and hide the progress dialog around the request.
     */
    GsonCallback gsonCallback = new GsonCallback() {

        @Override
        public void onResponse(ResponseResult response, int id) {
            int resultCode = response.result.a;
            // 2000 is the only result code handled as success; any other code takes the error
            // branch with a message looked up by that code.
            if (resultCode == 2000) {
                // success
                dismiss();

                // Compares response.user.o with the stored bind state before setBindState below
                // overwrites it; for example a stored 0 and a user.o of 1 fires the event, while a
                // later login with 1 already stored does not.
                if (response.user.o > 0
                        && SPAccountUtil.getBindState(mContext) == 0) {
                    // 新绑定
                    YXAppEvents.getInstance().setEvent("First_BindAccount");

                }

                SPUtil.setString(mContext, "ravelletLoginId", "");
                SPAccountUtil.setEmail(mContext, response.user.d);
                SPAccountUtil.setToken(mContext, response.session.a);
                SPAccountUtil.setLoginUid(mContext, response.user.n);
                SPAccountUtil.setLoginToken(mContext, response.session.d);
                SPAccountUtil.setBindState(mContext, response.user.o);
                SPUtil.setLong(mContext, "bindstate", response.user.o);// 邮箱注册绑定状态判断
                YXSDK.getInstance().onBindResult(response.user.o);
                SPUtil.setBoolean(mContext, "isLogoutSucc", false);

                // The result copies the login name, the session token and two further user fields,
                // and is then passed to YXAccountCenter.senduserCallback.
                UserResult userResult = new UserResult();
                userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                YXAppEvents.getInstance().login(userResult.username);
                YXAccountCenter.getInstance().senduserCallback(userResult);

            } else {
                String errorMsg = ApiClient.getErrorMsg(mContext,resultCode);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                // The numeric code is sent as text together with the looked-up message.
                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, resultCode + "", errorMsg, null);
                Toast.makeText(mContext, errorMsg,
                        Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {

            LogUtil.iT(TAG, "onError()=" + e.toString());
            // A transport error has no server code, so the code slot is null and a fixed message
            // is sent instead.
            SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
            showNetWrokErrToast();

        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);

            // The progress dialog stays up for the length of the request and is dismissed in
            // onAfter.
            progressDialog.show();

        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);

            progressDialog.dismiss();

        }
    };
}
