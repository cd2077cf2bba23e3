/*
 * Wraps the YX SDK for the game in one singleton that keeps the host activity, an init flag and
 * the most recent caller callbacks, and it routes most requests onto that activity's UI thread.
 * initSDK must run first: it stores the activity and callbacks, registers iYXSDKListener, and
 * calls YXSDK init. The listener's onInitResult then sets the flag that login, logout, pay, exit,
 * ShowAccountCenter and ShowGradeView check before doing anything. Results arrive asynchronously
 * through iYXSDKListener, which passes them to whichever stored callback is current, and failures
 * come through onResult keyed by a numeric type. The lifecycle methods forward Activity events
 * straight to YXSDK.
 */
package com.sdk.yxsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zaltedor.opensdk.IYXSDKListener;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.PayResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.ShareParams;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.interfaces.ObbResultListener;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXShare;
import com.zaltedor.opensdk.plugin.YXUser;
import com.sdk.log.SDKLogMgrByYXSDK;
import com.sdk.yxsdk.callback.ISDKCheckOBBCallBack;
import com.sdk.yxsdk.callback.ISDKInitCallBack;
import com.sdk.yxsdk.callback.ISDKLoginCallBack;
import com.sdk.yxsdk.callback.ISDKLogoutCallBack;
import com.sdk.yxsdk.callback.ISDKPayCallBack;
import com.sdk.yxsdk.callback.ISDKShareCallBack;

public class SDKByYXSDKAPI {

    /**
     * Lazy holder singleton, as in Unity2SDKProcess: the instance is built on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final SDKByYXSDKAPI INSTANCE = new SDKByYXSDKAPI();
    }

    private SDKByYXSDKAPI(){
    }

    public static final SDKByYXSDKAPI getInstance() {
        return SDKByYXSDKAPI.SingletonHolder.INSTANCE;
    }

    /**
     * Set by CheckOBB and initSDK. Every guarded method logs and returns early while it is still
     * null.
     */
    private Activity mainActivity = null;
    /**
     * Becomes true in onInitResult and false on onResult type 2, and it gates login, logout, pay,
     * exit and the view calls.
     */
    private boolean bIsInitSuc = false;
    /**
     * Each callback field holds only the most recent caller's callback. If login is called twice
     * before a result arrives, the first result goes to the second caller's callback.
     */
    private ISDKInitCallBack initCallBack = null;
    private ISDKLoginCallBack loginCallBack = null;
    private ISDKLogoutCallBack logoutCallBack = null;
    private ISDKPayCallBack payCallBack = null;

    IYXSDKListener iYXSDKListener = new IYXSDKListener() {
        @Override
        public void onInitResult(InitResult initResult) {
            // The flag is set before the callback is notified, so a callback that immediately
            // calls login already passes the init check.
            bIsInitSuc = true;
            if(initCallBack != null){
                initCallBack.onSuc();
            }
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            // The uid and token from LoginResult are handed over as received, with no null or
            // empty checks.
            String userID = loginResult.getUid();
            String userToken = loginResult.getToken();
            if(loginCallBack != null){
                loginCallBack.onSuc(userID,userToken);
            }
        }

        // Both account-switch events are ignored, and no stored callback hears about them.
        @Override
        public void onSwitchAccount(LoginResult loginResult) {
        }

        @Override
        public void onSwitchAccount() {
        }

        @Override
        public void onLogout() {
            // Logout success is reported both here and through onResult type 8, and both paths end
            // in the same logoutCallBack.onSuc.
            if(logoutCallBack != null){
                logoutCallBack.onSuc();
            }
        }

        @Override
        public void onPayResult(PayResult payResult) {
            if(payCallBack != null){
                // A null PayResult becomes an empty string, so onSuc never receives null from this
                // path.
                payCallBack.onSuc(payResult != null ? payResult.toString() : "");
            }
        }

        @Override
        public void onResult(int type, String extra) {
            // Every onResult is logged as a failure, including type 8, which the switch treats as
            // logout success. A type with no case, such as 3, gets only this log line.
            SDKLogMgrByYXSDK.getInstance().log("SDK回调失败 code："+type," msg:",extra);
            switch (type){
                //登录失败
                case 5:
                    // showLogin becomes true only when extra equals need_show_login_btn, ignoring
                    // case. A null or any other extra gives false.
                    Boolean showLogin = false;
                    if(extra != null && extra.equalsIgnoreCase("need_show_login_btn")){
                        showLogin = true;
                    }
                    if(loginCallBack != null) {
                        loginCallBack.onFail(showLogin);
                    }
                    break;
                //注销成功
                case 8:
                    if(logoutCallBack != null){
                        logoutCallBack.onSuc();
                    }
                    break;
                //注销失败
                case 9:
                    if(logoutCallBack != null){
                        logoutCallBack.onFail();
                    }
                    break;
                //初始化失败
                case 2:
                    // Clearing the flag makes later login, logout, pay, exit and view calls return
                    // early until another onInitResult arrives.
                    bIsInitSuc = false;
                    if(initCallBack != null) {
                        initCallBack.onFail();
                    }
                    break;
                //充值失败
                case 11:
                    if(payCallBack != null) {
                        // extra is passed to onFail unchecked, so it may be null.
                        payCallBack.onFail(extra);
                    }
            }
        }

        @Override
        public void onAuthResult(boolean loginSuccess, int authenticateCode, String plugin, String authenticatorData) {
        }

        @Override
        public void onBindResult(long bindState) {
        }
    };


    //检查obb包
    public void CheckOBB(Activity _mainActivity, final ISDKCheckOBBCallBack _callback){
        // A null activity returns silently, without a log and without calling _callback, so a
        // caller waiting for onDone never hears back.
        if(_mainActivity == null){
            return;
        }
        this.mainActivity = _mainActivity;
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only onObbexist is overridden here, so _callback.onDone runs only on that path.
                YXUser.getInstance().checkObb(new ObbResultListener() {//发送请求校验obb
                    @Override
                    public void onObbexist() {
                        System.out.println("chuck-----游戏收到回调 onObbexist请正常继续游戏逻辑");
                        if(_callback != null){
                            _callback.onDone();
                        }
                    }
                });
            }
        });
    }

    //展示账号中心
    public void ShowAccountCenter(){
        SDKLogMgrByYXSDK.getInstance().log("调用SDK ShowAccountCenter接口");
        // Both guards log and return, and the caller gets no signal in either case.
        if(mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("sdk用户中心失败 activity == null");
            return;
        }
        if(bIsInitSuc == false){
            SDKLogMgrByYXSDK.getInstance().logError("sdk用户中心失败 isInitSuch== false");
            return;
        }
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YXUser.getInstance().showAccountCenter();
            }
        });
    }

    //显示评分界面
    public void ShowGradeView(){
        if(mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("调用sdk评分接口失败 activity == null");
            return;
        }
        if(bIsInitSuc == false){
            SDKLogMgrByYXSDK.getInstance().logError("调用sdk评分接口失败 isInitSuch== false");
            return;
        }
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the app market through YXUser, after the same two guards as the account
                // center.
                YXUser.getInstance().goToAppMarket();
            }
        });
    }


    //sdk application onCreate
    public void applicationOnCreate(Application application){
    }

    //sdk退出
    public void exit(){
        if(mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("sdk退出失败 activity == null");
            return;
        }
        if(bIsInitSuc == false){
            SDKLogMgrByYXSDK.getInstance().logError("sdk退出失败 isInitSuch== false");
            return;
        }
        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // exitGame picks the path. showExit asks the player to confirm in a dialog,
                // onFinish exits at once, and onCancle does nothing.
                YXSDK.getInstance().exitGame(new ExitIAPListener() {
                    @Override
                    public void showExit() {
                        // The dialog is built on mainActivity inside the UI-thread runnable;
                        // choosing the negative button just dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                                .setMessage("确定退出游戏？");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The SDK is released before the activity finishes and
                                // System.exit(0) ends the process, so nothing queued after this
                                // point runs.
                                YXSDK.getInstance().release();
                                mainActivity.finish();
                                System.exit(0);
                            }
                        });
                        builder.create().show();
                    }
                    @Override
                    public void onFinish() {
                        YXSDK.getInstance().release();
                        mainActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onCancle() {
                    }
                });
            }
        });
    }

    //返回当前游戏ID
    public String getAID(){
        // Plain delegation: the value is read from YXSDK on every call, with no init check.
        return YXSDK.getInstance().getAID();
    }

    public String  getCKAppId(){
        // Concatenating with an empty string turns the SDK value into a String; for example, an
        // int 7 gives "7", and a null reference would give the text null.
        return "" + YXSDK.getInstance().getCKAppID();
    }

    //返回获取当前的游戏包渠道
    public String getChannelId(){
        // Converted to text the same way as getCKAppId.
        return ""+YXSDK.getInstance().getCurrChannel();
    }

    //返回是否支持注销
    public boolean getIsSupportLogout(){
        // Reports whether the SDK supports logout; logout relies on it.
        return YXUser.getInstance().isSupportLogout();
    }

    //返回是否支持用户中心
    public boolean getIsSupportAccountCenter(){
        return YXUser.getInstance().isSupportAccountCenter();
    }

    //返回当前游戏的子ID
    public String getSubAppId(){
        // Converted to text the same way as getCKAppId.
        return "" + YXSDK.getInstance().getSubCKAppId();
    }

    //sdk初始化
    public void initSDK(final Activity _mainActivity,boolean isDebug,ISDKInitCallBack initCallBack,ISDKLogoutCallBack  logoutCallBack){

        // Debug logging is configured before the null check, so it takes effect even when this
        // call returns early.
        SDKLogMgrByYXSDK.getInstance().setIsDebug(isDebug);
        if(_mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("初始化SDK失败 activity == null");
            return;
        }
        // The activity and callbacks are stored before the UI-thread work runs, so results that
        // reach the listener later find them in place.
        this.mainActivity = _mainActivity;
        this.initCallBack = initCallBack;
        this.logoutCallBack = logoutCallBack;

        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLogMgrByYXSDK.getInstance().log("调用SDK初始化接口");
                // The listener is registered before init, so an init result delivered through the
                // listener reaches iYXSDKListener.
                YXUser.getInstance().setGameType(1,_mainActivity);
                YXSDK.getInstance().setSDKListener(iYXSDKListener);
                YXSDK.getInstance().init(_mainActivity);
            }
        });
    }

    //sdk登录
    public void login(ISDKLoginCallBack loginCallBack){
        if(mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("sdk登录失败 activity == null");
            return;
        }
        if(bIsInitSuc == false){
            SDKLogMgrByYXSDK.getInstance().logError("sdk登录失败 isInitSuch== false");
            return;
        }
        // The callback is stored only after both guards pass, so a rejected call leaves the
        // earlier callback in place.
        this.loginCallBack = loginCallBack;

        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLogMgrByYXSDK.getInstance().log("调用SDK登录接口");
                YXUser.getInstance().login();
            }
        });
    }

    //sdk注销
    public void logout(ISDKLogoutCallBack logoutCallBack){
        if(mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("sdk注销失败 activity == null");
            return;
        }
        if(bIsInitSuc == false){
            SDKLogMgrByYXSDK.getInstance().logError("sdk注销失败 isInitSuc== false");
            return;
        }
        this.logoutCallBack = logoutCallBack;

        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLogMgrByYXSDK.getInstance().log("调用SDK注销接口");
                // When logout is not supported, success is reported at once without calling the
                // SDK. SDKByYXSDKAPI.this selects the field, because the parameter with the same
                // name would otherwise shadow it inside the runnable.
                if(getIsSupportLogout() == true){
                    YXUser.getInstance().logout();
                }else{
                    if(SDKByYXSDKAPI.this.logoutCallBack != null){
                        SDKByYXSDKAPI.this.logoutCallBack.onSuc();
                    }
                }

            }
        });
    }

    //配合sdk使用
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Each lifecycle forwarder passes its arguments straight to YXSDK, with no check of
        // mainActivity or the init flag.
        YXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    };

    //配合sdk使用
    public void onConfigurationChanged(Configuration newConfig) {
        YXSDK.getInstance().onConfigurationChanged(newConfig);
    };

    //配合sdk使用
    public void onCreate(Activity activity, Bundle savedInstanceState){
        // activity and savedInstanceState are not passed on, because YXSDK.onCreate is called with
        // no arguments.
        YXSDK.getInstance().onCreate();
    };

    //配合sdk使用
    public void onDestroy(){
        YXSDK.getInstance().onDestroy();
    };

    //配合sdk使用
    public void onNewIntent(Intent intent){
        YXSDK.getInstance().onNewIntent(intent);
    };

    //配合sdk使用
    public void onPause(){
        YXSDK.getInstance().onPause();
    };

    //配合sdk使用
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        YXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    };

    //配合sdk使用
    public void onRestart(){
        YXSDK.getInstance().onRestart();
    };

    //配合sdk使用
    public void onResume(){
        YXSDK.getInstance().onResume();
    };

    //配合sdk使用
    public void onStart(){
        YXSDK.getInstance().onStart();
    };

    //配合sdk使用
    public void onStop(){
        YXSDK.getInstance().onStop();
    };

    //sdk充值
    public void pay(final String _sdkProductId,final int _money,final String _productName,final String _productDesc,final String _extInfo,final String _serverId,final String _roleId,final String _sCallBackURL,ISDKPayCallBack payCallBack){
        if(mainActivity == null){
            SDKLogMgrByYXSDK.getInstance().logError("sdk充值失败 activity == null");
            return;
        }
        if(bIsInitSuc == false){
            SDKLogMgrByYXSDK.getInstance().logError("sdk充值失败 isInitSuch== false");
            return;
        }
        this.payCallBack = payCallBack;

        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The values are copied into PayParams on the UI thread, and the currency is
                // always USD. _money goes to setPrice unconverted, so 99 becomes price 99.
                PayParams payParams = new PayParams();
                payParams.setProductId(_sdkProductId);
                payParams.setPrice(_money);
                payParams.setProductName(_productName);
                payParams.setProductDesc(_productDesc);
                payParams.setExtension(_extInfo);
                payParams.setPayNotifyUrl(_sCallBackURL);
                payParams.setRoleId(_roleId);
                payParams.setServerId(_serverId);
                payParams.setCurrency("USD");
                YXPay.getInstance().pay(payParams);
            }
        });
    }

    //游戏释放
    public void release(){
        SDKLogMgrByYXSDK.getInstance().log("调用SDK release接口");
        // Unlike the other SDK calls, release has no activity or init check.
        YXSDK.getInstance().release();
    }


    //分享
    public void share(final String title, final String content, final String localImage, final ISDKShareCallBack _callback){
        SDKLogMgrByYXSDK.getInstance().log("调用sdk分享接口 title:",title," content:",content," localImage:",localImage);
        // share runs on the calling thread rather than through runOnUiThread. Any exception thrown
        // while building or starting the share is only logged, and _callback is not called in that
        // case.
        try {
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(title);
            shareParams.setContent(content);
            shareParams.setImgLocalFullPath(localImage);
            YXShare.getInstance().share(shareParams, new YXShare.ShareCallback() {
                @Override
                public void onSuccess() {
                    SDKLogMgrByYXSDK.getInstance().log("调用sdk分享 成功");
                    if(_callback != null)
                    {
                        _callback.onSuc();
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled share is reported to the caller as onFail.
                    SDKLogMgrByYXSDK.getInstance().log("调用sdk分享接口 失败");
                    if(_callback != null)
                    {
                        _callback.onFail();
                    }
                }
            });
        }catch (Exception e){
            SDKLogMgrByYXSDK.getInstance().logError("调用sdk分享接口异常 e:" ,e.toString());
        }
    }


    //进行sdk埋点
    public void submitExtraData(UserExtraData data,String strInfo){
        if(data == null){
            SDKLogMgrByYXSDK.getInstance().logError("SDK埋点失败 data == null");
            return;
        }
        // The first matching branch wins. Type 11 opens the store, -1 posts a user event with
        // strInfo, 21 to 99 post one with no text, and 150 to 314 go to submitOlExtraEvent. Any
        // other value above -1, such as 0, 20, 100 or 315, goes to submitExtraData, and values
        // below -1 are dropped. For example, 200 fails the first three checks and lands in
        // submitOlExtraEvent.
        if(data.getCallType() == 11) {
            YXUser.getInstance().toOLStore();
        }else if(data.getCallType() == -1){
            YXUser.getInstance().postUserDefinedEvent(data.getCallType(), strInfo);
        }else if(data.getCallType() > 20 && data.getCallType() < 100){
            YXUser.getInstance().postUserDefinedEvent(data.getCallType(), null);
        }else if(data.getCallType() >= 150 && data.getCallType() <= 314){//上报线上数据
            YXUser.getInstance().submitOlExtraEvent(data.getCallType(), "");
        }else if(data.getCallType() > -1){
            YXUser.getInstance().submitExtraData(data);
        }
    }

}
