/*
 * Builds JSON bodies for the account service's user endpoints and posts them through OkHttpUtils,
 * passing each response to the caller's Callback. All endpoint URLs and the app, sub-app, channel,
 * device and version values are set once in static fields when the class loads. So YXSDK and
 * YXAccountCenter must be initialised before ApiClient is first touched. Each request method
 * builds a root object with "user" and "version" sub-objects, adds "verify" or "session" where the
 * call needs a code or token, then sends the serialised text as the POST body. getErrorMsg turns a
 * server result code into a localised message from string resources.
 */
package com.zaltedor.opensdk.account.http;

import android.content.Context;
import android.text.TextUtils;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.CommonRequestJsonOjbect;
import com.zaltedor.opensdk.account.http.okhttp.OkHttpUtils;
import com.zaltedor.opensdk.account.http.okhttp.callback.Callback;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Read once at class load. The URLs below are built from the value held then, so assigning
     * HOST later does not change them.
     */
    public static String HOST = YXSDK.getInstance().getSdkSwichUrl();

    /**
     * Worked example: with HOST "H" and a null DomainSuffix parameter, the base is
     * "H/jk/user/app/", so URL_LOGIN becomes "H/jk/user/app/1/0/0". Only null falls back to "jk";
     * any other value is used as the path segment unchanged. The parameter is looked up twice,
     * once for the test and once for the value.
     */
    private static final String BASE_URL = HOST + "/" + (YXSDK.getInstance().getSDKParams().getString("DomainSuffix") == null?"jk":YXSDK.getInstance().getSDKParams().getString("DomainSuffix")) +"/user/app/";

    /**
     * Result code the server reports for a successful call. getErrorMsg has no case for it, so it
     * maps to the generic message there.
     */
    public final static int SUCCESS_CODE = 2000;//请求成功


    /**
     * Each endpoint is BASE_URL plus a numbered path of the form "N/0/0", so a change to HOST or
     * DomainSuffix moves all of them together.
     */
    public final static String URL_LOGIN = BASE_URL + "1/0/0";//登录

    public final static String URL_SEND_EMAIL_PHONE_CODE = BASE_URL + "4/0/0";//发送邮箱或手机验证码

    public final static String URL_QUICK_REGISTER = BASE_URL + "5/0/0";//注册

    public final static String URL_CHANGE_PASSWORD = BASE_URL + "6/0/0";//修改密码(当前密码修改)

    public final static String URL_MODIFY_PASSWORD = BASE_URL + "7/0/0";//修改密码(通过验证码以及邮箱或手机号修改密码)

    public final static String URL_BIND_EMAIL = BASE_URL + "8/0/0";//绑定

    public final static String URL_UNBIND_EMAIL = BASE_URL + "9/0/0";//解除绑定

    public final static String URL_LOGOUT = BASE_URL + "11/0/0";//退出登录(账号切换)

    public final static String URL_GET_BIND_INFORMATION = BASE_URL + "13/0/0";//获取绑定的信息字段

    public final static String URL_GET_BIND_EMAIL = BASE_URL + "15/0/0";//获取已绑定的邮箱字段

    public final static String URL_CHECK_IMAGE_CODE = BASE_URL + "14/0/0";//验证图片code

    public final static String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16/0/0";//获取随机账户和密码

    public final static String URL_ONE_REGISTER = BASE_URL + "17/0/0";//快速注册并登录

    public final static String URL_ONE_REGISTERANDLOGIN = BASE_URL + "18/0/0";//注册并登录

    public final static String URL_IDCard = BASE_URL + "19/0/0";//实名认证

    public final static String URL_AUTO_REGISTER_LOGIN = BASE_URL + "20/0/0";//自动注册并登录

    public final static String URL_LOGIN_WITH_TOKEN = BASE_URL + "21/0/0";//使用token登录

    public final static String URL_BIND_THIRD_ACCOUNT = BASE_URL + "22/0/0";//绑定第三方账号

    public final static String URL_BIND_GAME_ACCOUNT = BASE_URL + "23/0/0";//绑定游戏账号

    public final static String URL_SWITCH_ACCOUNT = BASE_URL + "24/0/0";//账号切换

    public final static String URL_GET_BIND_VERIFICATION_CODE = BASE_URL + "25/0/0";//获取绑定手机或者邮箱 验证码

    public final static String URL_REGSITER_GAME_ACCOUNT = BASE_URL + "26/0/0";//注册游戏账号

    public final static String URL_ISFORCED_BIND = BASE_URL + "27/0/0";//是否强制绑定

    /**
     * Unlike the other endpoints this path is a name rather than a number. getVerificationCode
     * posts here.
     */
    public final static String URL_VERIFICATION_CODE = BASE_URL + "vcImage";//获取验证码图片


    /**
     * Sent as "version.a" in every request. This literal is overwritten by the static block below,
     * which puts it back only when the configured value is empty.
     */
    private static String VersionName = "1.3.0";
    /**
     * AppId, SubAppId and Channel come from the account center's init parameters and are sent as
     * "user.h", "version.e" and "version.f". Being static final, they keep whatever the init
     * parameters held at class load.
     */
    private static final String AppId = YXAccountCenter.getInstance().getInitParam().getSDKAppId();
    private static final String SubAppId = YXAccountCenter.getInstance().getInitParam().getSubAppId();
    private static final String Channel =  YXAccountCenter.getInstance().getInitParam().getChannel();
    /**
     * Device id from YXSDK.getAID, sent as "version.c" in the requests that include it.
     */
    private static final String IMEI = YXSDK.getInstance().getAID();

    static {
        // Static initialisers run in textual order, so this runs after every field above,
        // including the URLs, has been set. TextUtils.isEmpty is true for both null and "", so a
        // missing parameter leaves "1.3.0".
        VersionName = YXSDK.getInstance().getSDKParams().getString("AccountURlVersion");
        if(TextUtils.isEmpty(VersionName)){
            VersionName = "1.3.0";
        }
    }

    /**
     * 取消标志tag对应的请求
     *
     * @param tag
     */
    public void cancelTag(Object tag) {
        // Instance method, unlike the rest of this class, so a caller needs an ApiClient object to
        // use it. None of the builder chains in this class attach a tag, so it can match only
        // requests tagged elsewhere.
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Operation code sent as "user.f", telling the server which action a request or a verification
     * code is for.
     */
    private enum Operate {
        Register(1),//注册
        ModifyPassword(2),//修改密码
        BindEmail(3),//绑定邮箱
        UnBindEmail(4),//解除绑定
        OneRegister(5);//一键注册
        /**
         * The number placed in the request; the enum's ordinal is never sent.
         */
        private int index;

        Operate(int index){
            this.index = index;
        }
    }

    /**
     * The index is sent as verify field "b".
     */
    private enum VerifyType {
        Phone(1),//手机验证码方式
        Email(2),//邮箱验证码方式
        Image(3);//图片验证码
        private int index;

        VerifyType(int index){
            this.index = index;
        }
    }


    /**
     * Registers with only a hashed password and operation Register (1); no account name is sent.
     * The version block carries only "a" and "b".
     */
    public static void qucikRegister(String passwordMD5, Callback callback) {

        // CommonRequestJsonOjbect is the root here, so whatever it adds sits beside "user" and
        // "version". If any put throws JSONException, the stack trace is printed and the request
        // is still sent with whatever was added before the failure.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("b", passwordMD5);
            userObject.put("f", Operate.Register.index);
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            object.put("user", userObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the serialised JSON text. The response, success or failure, reaches the
        // caller only through callback.
        OkHttpUtils.postString().url(ApiClient.URL_QUICK_REGISTER)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * Asks the server for a random account name and password. The body holds only operation
     * OneRegister (5) and the app id, with no credentials.
     */
    public static void getQuickRegisterInfo(Callback callback) {
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("f", Operate.OneRegister.index);
            userObject.put("h", AppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted to endpoint 16. The generated credentials are not read here; they come back only
        // through callback.
        OkHttpUtils.postString().url(ApiClient.URL_GET_QUICK_REGISTER_INFO)
                .content(object.toString())
                .build()
                .execute(callback);

    }

    /**
     * @param accountName
     * @param passwordMD5
     * @param callback
     */
    public static void oneQuickRegister(String accountName, String passwordMD5, Callback callback) {

        // Sends an account name and hashed password with operation OneRegister (5). Unlike
        // getQuickRegisterInfo, the version block also carries sub-app id "e" and channel "f".
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("b", passwordMD5);
            userObject.put("f", Operate.OneRegister.index);
            userObject.put("h", AppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("e", SubAppId);
            versionObject.put("f", Channel);

            object.put("user", userObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(ApiClient.URL_ONE_REGISTER)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Password login: name in "user.a", hash in "user.b", app id in "user.h". No operation code
     * "f" is sent, so the endpoint alone selects the action.
     */
    public static void login(String accountName, String passwordMD5, Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {

            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("b", passwordMD5);
            userObject.put("h", AppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("e", SubAppId);
            versionObject.put("f", Channel);
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_LOGIN)

                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * Same user fields as login, but posted to the register-and-login endpoint and without sub-app
     * id or channel in the version block.
     */
    public static void registerAndLogin(String accountName, String passwordMD5, Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("b", passwordMD5);
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(ApiClient.URL_ONE_REGISTERANDLOGIN)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * The root here is a plain JSONObject, and CommonRequestJsonOjbect is used as the "user"
     * object, so whatever it adds ends up inside "user" next to "a". A "time" object is added
     * beside "user" and "version".
     */
    public static void getVerificationCode(String accountName, Callback callback) {
        JSONObject object = new JSONObject();
        try {
            JSONObject userObject = new CommonRequestJsonOjbect();
            userObject.put("a", accountName);

            JSONObject timeObject = new JSONObject();
            // SimpleDateFormat uses the device's default time zone and locale, so the value sent
            // as "time.time" is local wall-clock time in the pattern yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date();
            String str = formatter.format(curDate);
            timeObject.put("time",str);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("time", timeObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(URL_VERIFICATION_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * Sends the image code as "verify.a" with type Image (3) in "verify.b" for the given account.
     * No session token is sent.
     */
    public static void checkImageCode(String accountName, String imageCode, Callback callback) {


        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", imageCode);
            verifyObject.put("b", VerifyType.Image.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(ApiClient.URL_CHECK_IMAGE_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * Builds exactly the same body as checkImageCode and differs only in the endpoint. So the
     * image code is sent along with the request for bind information.
     */
    public static void getBindInformation(String accountName, String imageCode, Callback callback) {


        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", imageCode);
            verifyObject.put("b", VerifyType.Image.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(ApiClient.URL_GET_BIND_INFORMATION)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * 发送邮箱验证码
     *
     * @param email
     * @param callback
     */
    public static void sendEmail(String email, Callback callback) {
        // Sends "user.c" as the string "2" with the address in "user.d", plus the app id. As in
        // getVerificationCode, the root is a plain JSONObject and CommonRequestJsonOjbect is the
        // "user" object.
        JSONObject object = new JSONObject();
        try {
            JSONObject userObject = new CommonRequestJsonOjbect();
            userObject.put("c", "2");
            userObject.put("d", email);
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(URL_SEND_EMAIL_PHONE_CODE)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * 发送手机验证码
     *
     * @param phone
     * @param callback
     */
    public static void sendPhone(String phone, Callback callback) {

        // Sends the number in "user.e" rather than "d". This body uses CommonRequestJsonOjbect as
        // the root and carries no app id, unlike sendEmail.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("c", "1");
            userObject.put("e", phone);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(URL_SEND_EMAIL_PHONE_CODE)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * Resets a password with a code sent to the e-mail: new hash in "user.b", operation
     * ModifyPassword (2), address in "user.d", code in "verify.a" with type Email (2). No old
     * password or session token is needed.
     */
    public static void modifyPasswordByEmail(String accountName, String email,
                                             String verifyCode, String newPassMD5, Callback callback) {
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("b", newPassMD5);
            userObject.put("f", Operate.ModifyPassword.index);
            userObject.put("d", email);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", verifyCode);
            verifyObject.put("b", VerifyType.Email.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));


            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_MODIFY_PASSWORD)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Phone counterpart of modifyPasswordByEmail on the same endpoint. The number goes in "user.e"
     * and the verify type is Phone (1) instead of Email (2).
     */
    public static void modifyPasswordByPhone(String accountName, String phone, String verifyCode,
                                             String newPassMD5, Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("b", newPassMD5);
            userObject.put("f", Operate.ModifyPassword.index);
            userObject.put("e", phone);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", verifyCode);
            verifyObject.put("b", VerifyType.Phone.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));


            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_MODIFY_PASSWORD)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * Needs a session token, sent as "session.a", so it only makes sense after a login has
     * produced one.
     */
    public static void getBindEmail(String accountName, String token, Callback callback) {
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            object.put("user", userObject);
            object.put("session", sessionObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_GET_BIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * 绑定
     *
     * @param accountName
     * @param token
     * @param email
     * @param emailCode
     * @param callback
     */
    public static void bindEmail(String accountName, String token,
                                 String email, String emailCode, Callback callback) {

        // Binds an e-mail to a logged-in account: address in "user.d", operation BindEmail (3),
        // the code sent to that address as "verify.a" with type Email (2), and the token as
        // "session.a".
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("d", email);
            userObject.put("f", Operate.BindEmail.index);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", emailCode);
            verifyObject.put("b", VerifyType.Email.index);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("session", sessionObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_BIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * 解除绑定
     *
     * @param accountName
     * @param token
     * @param email
     * @param emailCode
     * @param callback
     */
    public static void unbindEmail(String accountName, String token,
                                   String email, String emailCode, Callback callback) {

        // Same shape as bindEmail but with operation UnBindEmail (4) and its own endpoint. Both
        // the current address and a code sent to it are required.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("d", email);
            userObject.put("f", Operate.UnBindEmail.index);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", emailCode);
            verifyObject.put("b", VerifyType.Email.index);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("session", sessionObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_UNBIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * 绑定手机
     *
     * @param accountName
     * @param token
     * @param phone
     * @param phoneCode
     * @param callback
     */
    public static void bindPhone(String accountName, String token,
                                 String phone, String phoneCode, Callback callback) {

        // Binds a phone to a logged-in account: number in "user.e", the code sent to that phone as
        // "verify.a" with type Phone (1), and the token as "session.a".
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("e", phone);
            userObject.put("f", Operate.BindEmail.index);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", phoneCode);
            verifyObject.put("b", VerifyType.Phone.index);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("verify", verifyObject);
            object.put("session", sessionObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_BIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);

    }


    /**
     * 修改密码
     *
     * @param accountName
     * @param oldPassMD5
     * @param newPassMD5
     * @param token
     * @param callback
     */
    public static void changePassword(String accountName, String oldPassMD5, String newPassMD5,
                                      String token, Callback callback) {
        // Changes the password while logged in: old hash in "user.g", new hash in "user.b",
        // operation ModifyPassword (2), token in "session.a". No verification code is involved,
        // unlike the modify-by-e-mail and modify-by-phone calls.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            userObject.put("b", newPassMD5);
            userObject.put("f", Operate.ModifyPassword.index);
            userObject.put("g", oldPassMD5);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("session", sessionObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_CHANGE_PASSWORD)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * 身份信息认证
     *
     * @param userId
     * @param name
     * @param idCard
     * @param callback
     */
    public static void verifydCard(String userId, String name,
                                   String idCard, Callback callback) {

        // Sends the user id as "user.a" and the real name and ID number as "user.l" and "user.m".
        // No session token or app id is included.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", userId);
            userObject.put("l", name);
            userObject.put("m", idCard);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The name and ID number are kept out of the log.
        LogUtil.iT("实名认证请求参数", "uid " + userId);
        OkHttpUtils.postString().url(ApiClient.URL_IDCard)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * 退出登录
     *
     * @param accountName
     * @param token
     * @param callback
     */
    public static void logout(String accountName, String token, Callback callback) {
        // Ends the session identified by the token in "session.a" for the given account name.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", accountName);
            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));

            object.put("user", userObject);
            object.put("session", sessionObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_LOGOUT)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Sends only the app id and device data, with no name, password or token supplied by the user.
     */
    public static void autoRegisterLogin(Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            // The device id makes this request distinguishable per device, since the user block
            // holds nothing but the app id.
            versionObject.put("c", IMEI);
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.iT("test", "ApiClient.URL_GET_QUICK_REGISTER_INFO:" + ApiClient.URL_AUTO_REGISTER_LOGIN);
        OkHttpUtils.postString().url(ApiClient.URL_AUTO_REGISTER_LOGIN)
                .content(object.toString())
                .build()
                .execute(callback);

    }

    /**
     * Logs in with a previously issued token: uid in "user.n", token in "session.d". The version
     * block carries all five values: a, b, c, e and f.
     */
    public static void loginWithToken(String uid,String loginToken,Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("n",uid);
            userObject.put("h", AppId);
            JSONObject sessionObject = new JSONObject();
            sessionObject.put("d",loginToken);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("e", SubAppId);
            versionObject.put("c", IMEI);
            versionObject.put("f", Channel);
            object.put("user", userObject);
            object.put("version", versionObject);
            object.put("session",sessionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(ApiClient.URL_LOGIN_WITH_TOKEN)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Links a third-party account to the logged-in uid. The third-party id is "user.a" and its
     * token "session.e", while the SDK's own uid and login token go in "user.n" and "session.d".
     * platFormType is sent as "user.p".
     */
    public static void bindThirdAccount(int platFormType,String uid,String loginToken,
                                        String thirdAccountId,
                                        String thirdAccountToken,Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a",thirdAccountId);
            userObject.put("n",uid);
            userObject.put("p",platFormType);
            userObject.put("h",AppId);
            JSONObject sessionObject = new JSONObject();
            sessionObject.put("d", loginToken);
            sessionObject.put("e", thirdAccountToken);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", SubAppId);
            versionObject.put("f", Channel);

            object.put("user", userObject);
            object.put("version", versionObject);
            object.put("session",sessionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(ApiClient.URL_BIND_THIRD_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Attaches a game account (name, password, e-mail) to the logged-in uid. The e-mail is
     * confirmed by emailCode, sent as "verify.a" with type Email (2).
     */
    public static void bindGAMEAccount(String uid, String loginToken, String userName,
                                       String password,String email,String emailCode,Callback callback) {

        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a",userName);
            userObject.put("b",password);
            userObject.put("d",email);
            userObject.put("n",uid);
            userObject.put("h", AppId);
            JSONObject sessionObject = new JSONObject();
            sessionObject.put("d", loginToken);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", SubAppId);
            versionObject.put("f", Channel);

            JSONObject verify = new JSONObject();
            verify.put("a",emailCode);
            verify.put("b",VerifyType.Email.index);
            object.put("user", userObject);
            object.put("version", versionObject);
            object.put("session",sessionObject);
            object.put("verify",verify);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(ApiClient.URL_BIND_GAME_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * No session token for the current account is sent. The target account is identified by its
     * id, its platform and its own token in "session.e".
     */
    public static void switchAccount(String thirdAccountId,
                                     int platFormType,
                                     String thirdAccountToken,
                                     String password,
                                     Callback callback){
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a",thirdAccountId);
            // Example: when platFormType equals ThirdPlatFromType.GAME.index, the password goes in
            // "user.b". For any other value "b" is left out entirely, even if password is
            // non-null.
            if(platFormType == ThirdPlatFromType.GAME.index){
                userObject.put("b",password);
            }
            userObject.put("p",platFormType);
            userObject.put("h", AppId);
            JSONObject sessionObject = new JSONObject();
            sessionObject.put("e", thirdAccountToken);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", SubAppId);
            versionObject.put("f", Channel);

            object.put("user", userObject);
            object.put("version", versionObject);
            object.put("session",sessionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(ApiClient.URL_SWITCH_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * Same user fields as sendEmail ("c" = "2", address in "d", app id), but it also adds the
     * device id and posts to URL_GET_BIND_VERIFICATION_CODE.
     */
    public static void getEmailVerificationCode(String email,Callback callback){
        JSONObject object = new JSONObject();
        try {
            JSONObject userObject = new CommonRequestJsonOjbect();
            userObject.put("c", "2");
            userObject.put("d", email);
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(URL_GET_BIND_VERIFICATION_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * "c" is "1" here, as in sendPhone ("2" is an e-mail). The phone is sent in "e"
     * instead of "d".
     */
    public static void getPhoneVerificationCode(String phone,Callback callback){
        JSONObject object = new JSONObject();
        try {
            JSONObject userObject = new CommonRequestJsonOjbect();
            userObject.put("c", "1");
            userObject.put("e", phone);
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            object.put("user", userObject);
            object.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url(URL_GET_BIND_VERIFICATION_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Registers a new game account without a prior login, so no session object is sent. The e-mail
     * code, sent with type Email (2), goes with the address in "user.d".
     */
    public static void registerGAMEAccount(String userName,
                                           String password,
                                           String email,
                                           String emailCode,
                                           Callback callback){
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a",userName);
            userObject.put("b",password);
            userObject.put("d",email);
            userObject.put("h", AppId);
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("e", SubAppId);
            versionObject.put("c", IMEI);
            versionObject.put("f", Channel);

            JSONObject verify = new JSONObject();
            verify.put("a",emailCode);
            verify.put("b",VerifyType.Email.index);
            object.put("user", userObject);
            object.put("version", versionObject);
            object.put("verify",verify);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_REGSITER_GAME_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * Asks about the user given as "user.n". The answer arrives only through callback; nothing is
     * returned here.
     */
    public static void isForcedBind(String userId,Callback callback){
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("h",AppId);
            userObject.put("n",userId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", SubAppId);
            versionObject.put("f", Channel);

            object.put("user", userObject);
            object.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(ApiClient.URL_ISFORCED_BIND)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * Codes without a case, including SUCCESS_CODE 2000, fall back to the generic request-failed
     * string, so the result is never null if the resources exist.
     */
    public static String getErrorMsg(Context context, int errorCode) {
        // Each case loads a string resource named after its code; for example, 2004 reads
        // "account_error_2004".
        String showMsg = null;
        switch (errorCode) {
            case 2001:
                showMsg = getString(context, "account_error_2001");
                break;
            case 2002:
                showMsg = getString(context, "account_error_2002");
                break;
            case 2003:
                showMsg = getString(context, "account_error_2003");
                break;
            case 2004:
                showMsg = getString(context, "account_error_2004");
                break;
            case 2006:
                showMsg = getString(context, "account_error_2006");
                break;
            case 2008:
                showMsg = getString(context, "account_error_2008");
                break;
            case 2009:
                showMsg = getString(context, "account_error_2009");
                break;
            case 2010:
                showMsg = getString(context, "account_error_2010");
                break;
            // 2013 reuses the message resource for 2001 rather than one of its own.
            case 2013:
                showMsg = getString(context, "account_error_2001");
                break;
            case 2016:
                showMsg = getString(context, "account_error_2016");
                break;
            case 2017:
                showMsg = getString(context, "account_error_2017");
                break;
            case 2020:
                showMsg = getString(context, "account_error_2020");
                break;
            default:
                showMsg = getString(context, "account_request_fail");//请求失败
                break;
        }
        // Every path through the switch, including default, assigns showMsg, so the initial null
        // is never returned.
        return showMsg;
    }

    /**
     * Finds the resource id by name through ResourceUtils, then loads the text. If that id does
     * not name an existing string, Resources.getString throws NotFoundException rather than
     * returning null.
     */
    private static String getString(Context context, String key){
        return context.getResources().getString(ResourceUtils.getStringId(context, key));
    }

}
