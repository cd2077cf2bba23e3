/*
 * Keeps the SDK's state in a singleton and links application startup, activity startup, lifecycle
 * forwarding and result callbacks. onAppAttachBaseContext loads plugin info, parameters and
 * meta-data, and can instantiate a proxy IApplicationListener named in the manifest; onAppCreate
 * then installs crash handling and forwards creation to that listener. init(Activity) records the
 * activity and starts the user, pay, ACD and share plugins. It registers a host-check observer
 * whose callback resolves the advertising ID and then calls onInitRequestPermissonResult, which
 * starts event tracking and the upload task before notifying IYXSDKListeners. Activity lifecycle
 * calls fan out to the registered IActivityCallbacks, and result methods reset pay state before
 * notifying listeners.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltedor.opensdk.database.UploadEventRunable;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.plugin.YXACD;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.plugin.YXCrash;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXShare;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.AdvertisingIdClient;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.DeviceInfo;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.MyHostObserver;
import com.zaltedor.opensdk.utils.MyHostObserverUtil;
import com.zaltedor.opensdk.utils.MyHostObservable;
import com.zaltedor.opensdk.utils.YXCache;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.BaseAsyncTask;
import com.zaltedor.opensdk.utils.net.GetActivitiesHttpAsyncTask;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YXSDK {
    /**
     * Manifest meta-data key whose value names the proxy application class that
     * newApplicationInstance loads.
     */
    private static final String APP_CHANNEL_NAME     = "YX_Channel_Application";
    /**
     * Prefix for proxy class names written in relative form: ".Foo" becomes "com.yx.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME     = "com.yx.sdk";

    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static YXSDK instance;

    private static String         TAG              = YXSDK.class.getSimpleName();

    /**
     * Parameters set in onAppAttachBaseContext or lazily by getSDKParams; the channel, app ID and
     * interval getters read this field directly and return their defaults while it is still null.
     */
    private SDKParams developInfo;
    private Application           application;
    private Bundle                metaData;
    private String                sdkUserID        = null;
    /**
     * While this is false, release records an exit event through YXEventTool.setExit(0).
     */
    public boolean haveExit = false;
    private Activity              context;
    /**
     * "unknowAid" serves as the not-yet-resolved marker; getAID falls back to the stored
     * preference or the Android ID while it holds.
     */
    private String                AID              = "unknowAid";

    /**
     * Set on the main thread when the host check finishes, and used only to log how long the
     * advertising ID lookup took.
     */
    long adInitStartTime = 0;
    /**
     * Bound to the main looper at construction, so runnables posted from any thread run on the UI
     * thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private List<IYXSDKListener> listeners = new ArrayList<>();


    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Created on the first registration; these callbacks receive only onResume and onStop, through
     * payListResume and payListStop.
     */
    private List<IActivityCallback> payListActivityCallbacks;
    private List<IApplicationListener> applicationListeners = new ArrayList<>(2);

    private YXSDK() {
    }

    public static YXSDK getInstance() {//构建了一个单例模式
        if (instance == null) {
            instance = new YXSDK();
        }
        return instance;
    }

    /**
     * Loads the parameters through the stored activity on first use and replaces a null result
     * with an empty SDKParams, so this method never returns null.
     */
    public SDKParams getSDKParams() {
        if (developInfo == null) {
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            if (developInfo == null) {
                developInfo = new SDKParams();
            }
        }
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * The four ID getters read developInfo directly rather than calling getSDKParams. Before the
     * parameters load, the channel and app ID return 0 and the sub IDs return 1.
     */
    public int getCurrChannel() {//当前所属的渠道
        if (null != developInfo &&
                developInfo.contains("SDK_CHANNELID")) {
            return developInfo.getInt("SDK_CHANNELID");
        }
        return 0;
    }

    public int getSubChannelID() {
        if (null != developInfo &&
                developInfo.contains("SDK_SUB_CHANNELID")) {
            return developInfo.getInt("SDK_SUB_CHANNELID");
        }
        return 1;
    }

    public int getCKAppID() {
        if (null != developInfo &&
                developInfo.contains("SDK_APPID")) {
            return developInfo.getInt("SDK_APPID");
        }
        return 0;
    }

    public int getSubCKAppId() {
        if (null != developInfo &&
                developInfo.contains("SDK_SUB_APPID")) {
            return developInfo.getInt("SDK_SUB_APPID");
        }
        return 1;
    }

    /**
     * Takes the in-memory AID if one has been set, otherwise the stored "AID" preference,
     * otherwise the Android ID. For example, with the field still "unknowAid" and no preference
     * saved, the result is DeviceInfo.getAndroid_id().
     */
    public String getAID() {
        return "unknowAid".equals(AID) ? "unknowAid".equals(SPUtil.getString(application, "AID", "unknowAid")) ?
                DeviceInfo.getAndroid_id() :
                SPUtil.getString(application, "AID", "unknowAid") : AID;
    }

    public void setAID(String aID) {
        AID = aID;
    }

    /**
     * Falls back to 3 when EVENT_INTERVAL is absent from the parameters or they have not loaded
     * yet.
     */
    public int getEventUploadInterval() {
        if(null != developInfo &&
                developInfo.contains("EVENT_INTERVAL")){
            return developInfo.getInt("EVENT_INTERVAL");
        }
        return 3;
    }
    /**
     * Ignores null and duplicate registrations; listeners are notified in the order they were
     * added.
     */
    public void setSDKListener(IYXSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The same null and duplicate checks apply to activity callbacks.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getSdkSwichUrl() {
        String sdkSwichUrl = SDKTools.get_META_INF_Configs(context, "SdkSwichUrl");
        if (sdkSwichUrl != null) {
            return sdkSwichUrl;
        }
        if (null != developInfo &&
                developInfo.contains("SdkSwichUrl")) {
            if (developInfo.getString("SdkSwichUrl") == null) {
                return "http://";
            }
            return developInfo.getString("SdkSwichUrl");
        }
        return "http://";
    }

    public String getOLHost() {
        String host = SDKTools.get_META_INF_Configs(context, "OL_HOST");
        if (host != null) {
            return host;
        }
        if (null != developInfo &&
                developInfo.contains("OL_HOST")) {
            if (developInfo.getString("OL_HOST") == null) {
                return "http://";
            }
            return developInfo.getString("OL_HOST");
        }
        return "http://";
    }

    public boolean isOnlineGame() {
        return true;
    }

    /**
     * Runs after onAppAttachBaseContext, so developInfo and applicationListeners are already
     * filled and getSDKParams does not reload them.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size=" + applicationListeners.size());

        // Crash handling starts here unless InitCrashInActivity is 1, in which case init(Activity)
        // starts it instead, so only one of the two paths calls YXCrash init.
        if(getSDKParams().getInt("InitCrashInActivity") != 1){
            YXCrash.getInstance().init();
        }
        // Times each listener's onProxyCreate call separately and logs the elapsed milliseconds.
        for (IApplicationListener lis : applicationListeners) {
            LogUtil.i("mytime", "onAppCreate IApplicationListener=" + lis);
            final long firstTime = System.currentTimeMillis();
            lis.onProxyCreate();
            LogUtil.i("mytime", lis.getClass().getName() + "时间=" + (System.currentTimeMillis() - firstTime));
        }
    }

    /**
     * Clears applicationListeners first, so repeated attaches do not keep listeners from earlier
     * attaches. loadPluginInfo is called before the parameters and meta-data are fetched from the
     * same factory.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        LogUtil.i(TAG, "YXSDK.onAppAttachBaseContext()");
        this.application = application;
        applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        LogUtil.i(TAG, "developInfo==" + developInfo.toString());
        metaData = PluginFactory.getInstance().getMetaData(context);
        IApplicationListener proxyApplication =
                newApplicationInstance(application, APP_CHANNEL_NAME);
        if (proxyApplication != null) {
            applicationListeners.add(proxyApplication);
        }
        // At this point the list holds at most the one proxy listener created above.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(context);
        }
    }

    /**
     * The application argument is not used; the new configuration goes only to the listeners.
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns null when the meta-data entry is missing or empty, or when the class cannot be
     * found, instantiated or accessed; these exceptions are printed, not thrown.
     */
    private IApplicationListener newApplicationInstance(Application application, String metaName) {
        String proxyAppName = SDKTools.getMetaData(application, metaName);
        LogUtil.i(TAG, "newApplicationInstance getMetaData" + proxyAppName);
        if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        }

        // Names starting with "." are relative to DEFAULT_PKG_NAME; any other name is used as a
        // fully qualified class name.
        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }

        Class<?> clazz;
        try {
            clazz = Class.forName(proxyAppName);
            IApplicationListener app = (IApplicationListener) clazz.newInstance();
            return app;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The activity stored here is later used by getSDKParams, the activities request, initAid and
     * initTask. The first-launch time is written only while the preference reads below 0 (default
     * -1, so only when absent); the current start time is overwritten on every call.
     */
    public void init(Activity context) {
        this.context = context;
        long firstTime = System.currentTimeMillis();
        if(SPUtil.getLong(application,"userFirstStartTime",-1) < 0){
            SPUtil.setLong(application,"userFirstStartTime",System.currentTimeMillis());
        }
        LogUtil.iT(TAG,"当前启动时间："+firstTime);
        SPUtil.setLong(context,"currentStartTime",firstTime);
        // Counterpart of the check in onAppCreate: when the flag is 1, crash handling starts once
        // an activity exists.
        if(getSDKParams().getInt("InitCrashInActivity") == 1){
            YXCrash.getInstance().init();
        }
        YXUser.getInstance().init();
        YXPay.getInstance().init();
        // Parses the launch intent the same way onNewIntent does for later intents.
        if(null != context.getIntent()){
            CommonUtil.initIntent(context.getIntent());
        }
        YXACD.getInstance().init();
        YXShare.getInstance().init();

        GameState.gameLastAction = 1;

        LogUtil.iT(TAG, "注册域名检查观察者");
        LogUtil.iT(TAG, "注册域名检查观察者");
        // The observer is registered before checkHostEffective runs, so the check's completion
        // reaches it; the rest of initialization continues in this callback.
        MyHostObserverUtil.getInstance().getMyHostObservable().register(new MyHostObserver<String>() {
            @Override
            public void onUpdateCheckFinish(MyHostObservable<String> observable, String data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.iT(TAG, "初始化广告ID");
                        adInitStartTime = System.currentTimeMillis();//获取广告ID时间
                        // With no stored AID, the lookup runs asynchronously and initAid reports
                        // the init result when it finishes; otherwise the result is reported at
                        // once. Each host-check completion leads to one
                        // onInitRequestPermissonResult call.
                        if ("unknowAid".equals(SPUtil.getString(application, "AID", "unknowAid"))) {
                            initAid();
                        } else {
                            LogUtil.iT(TAG, "广告ID:" + getAID());
                            LogUtil.iT(TAG, "初始化广告ID时间：" + (System.currentTimeMillis() - adInitStartTime));
                            onInitRequestPermissonResult(new InitResult());
                        }
                        // Logs the field, which may still be "unknowAid" here because initAid has
                        // not finished.
                        LogUtil.iT(TAG, "广告ID:" + AID);
                    }
                });
            }
        });
        // The first activities request uses no dialog and an empty activity ID.
        initActivitiesList(false,"");
        MyHostObserverUtil.getInstance().checkHostEffective(context);
    }

    /**
     * Both overloads build the same JSON body, with the numeric IDs sent as strings: channel 5
     * becomes "5".
     */
    public void initActivitiesList(boolean hasDialog,String activityId){
        JSONObject object = new  JSONObject();
        try{
            object.put("ckAppId",getCKAppID()+"");
            object.put("childCkAppId",getSubCKAppId()+"");
            object.put("channelId",getCurrChannel()+"");
            object.put("activityId",activityId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        LogUtil.iT(TAG,"params:"+object);
        new GetActivitiesHttpAsyncTask<String>(context,hasDialog).execute(object);
    }

    public void initActivitiesList(boolean hasDialog,String activityId,String roleId, String serverId,String fromArea){
        JSONObject object = new  JSONObject();
        try{
            object.put("ckAppId",getCKAppID()+"");
            object.put("childCkAppId",getSubCKAppId()+"");
            object.put("channelId",getCurrChannel()+"");
            object.put("activityId",activityId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        LogUtil.iT(TAG,"params:"+object);
        // The role, server and area values go to the task's constructor, not into the JSON body.
        new GetActivitiesHttpAsyncTask<String>(context,hasDialog,roleId,serverId,fromArea).execute(object);
    }
    /**
     * Looks up the advertising ID off the main thread. An empty ID or an exception leaves AID
     * unset, so getAID falls back to the Android ID, but onPostExecute still reports the init
     * result.
     */
    private void initAid() {
        new BaseAsyncTask<Void, Void, String>(context) {
            @Override
            protected String doInBackground(Void... params) {
                try {

                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String advertisingId = adInfo.getId();
                    LogUtil.iT(TAG, "advertisingId=" + advertisingId);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        YXSDK.getInstance().setAID(advertisingId);
                        // Saved so that on later launches the check in init finds the ID and skips
                        // this lookup.
                        SPUtil.setString(context, "AID", advertisingId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                LogUtil.iT(TAG, "获取广告id时间=" + (System.currentTimeMillis() - adInitStartTime));
                onInitRequestPermissonResult(new InitResult());

            }
        }.execute();
    }

    private void initEvent() {
        YXEventTool.setInit();
    }

    UploadEventRunable uploadEventRunable;
    private Handler handler;

    /**
     * Builds a handler on the activity's main looper and posts the upload runnable at once. Each
     * call creates a new handler and runnable and replaces the previous references.
     */
    public void initTask(){
        handler = new Handler(context.getMainLooper());
        uploadEventRunable = new UploadEventRunable(handler,context);
        handler.post(uploadEventRunable);
    }

    public void exitGame(ExitIAPListener exitIAPListener) {
        YXUser.getInstance().exit(exitIAPListener);
    }

    /**
     * Posts through the main-looper handler; the activity's runOnUiThread is used only if that
     * handler is null, and with neither available the runnable is dropped.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (context != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    public Activity getContext() {
        return context;
    }

    /**
     * For function code 11 the dialog and the pay parameters are also cleared; the pay call time
     * is reset for every code before listeners are notified.
     */
    public void onResult(int functionCode, String msg) {
        if (functionCode == 11) {
            YXCache.getInstance().removeInternatDialog();
            YXPay.getInstance().setPayParams(null);
        }
        YXPay.getInstance().setCallPayTime(0l);

        for (IYXSDKListener lis : listeners) {
            lis.onResult(functionCode, msg);
        }
    }


    /**
     * Starts app events, the event tool and the upload task, submits extra data, and then notifies
     * listeners. Nothing guards against repeats, so a second call starts another upload task.
     */
    public void onInitRequestPermissonResult(InitResult initResult) {//初始化权限申请结果
        LogUtil.i(TAG, "onRequestPermissonResult listeners.size()=" + listeners.size());
        YXAppEvents.getInstance().init();
        initEvent();
        initTask();
        SubmitExtraDataUtil.submitExtraData(null, 0);
        for (IYXSDKListener listener : listeners) {
            LogUtil.i(TAG, "listener=" + listener);
            listener.onInitResult(initResult);
        }
    }

    /**
     * Only logs; listeners are not notified here.
     */
    public void onInitResult(InitResult initResult) {//初始化结果
        LogUtil.i(TAG, "listeners.size()=" + listeners.size());
    }

    /**
     * The login-success event is recorded before listeners see the result.
     */
    public void onLoginResult(LoginResult loginResult) {//登录结果回调
        SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_SDK_LOGIN_SUC);

        for (IYXSDKListener listener : listeners) {
            listener.onLoginResult(loginResult);
        }
    }

    public void onSwitchAccount() {//切换账号
        for (IYXSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
    }

    public void onSwitchAccount(LoginResult loginResult) {
    }

    public void onLogout() {
        for (IYXSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
            listener.onLogout();
        }
    }

    /**
     * Clears the dialog and pay state and records the success time before any listener runs, so
     * listeners see the reset state.
     */
    public void onPayResult(PayResult payResult) {//游戏支付结果
        YXCache.getInstance().removeInternatDialog();
        YXPay.getInstance().setCallPayTime(0l);
        YXPay.getInstance().setPaySuccessTime(System.currentTimeMillis());
        YXPay.getInstance().setPayParams(null);
        LogUtil.iT(TAG, " onPayResult listeners'size == " + listeners.size());
        for (IYXSDKListener listener : listeners) {
            listener.onPayResult(payResult);
        }
    }

    public void onBindResult(long bindState) {
        for (IYXSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
            listener.onBindResult(bindState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.iT(TAG, " onActivityResult requestCode: " + requestCode + " ; resultCode: " + resultCode + " ; data:" + data);
        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                LogUtil.iT("callback onActivityResult == ", pl.getClass());
                LogUtil.iT("callback onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
                pl.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                LogUtil.iT("onBackPressed callback == ", pl);
                if(pl != null){
                    pl.onBackPressed();
                }

            }
        }
    }

    public void onCreate() {
        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onCreate();
            }
        }
    }

    public void onStart() {
        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onStart();
            }
        }
    }

    public void onPause() {

        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onPause();
            }
        }
    }

    public void onResume() {

        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onResume();
            }
        }
    }

    /**
     * Callbacks get the intent first; it is then parsed by CommonUtil as in init.
     */
    public void onNewIntent(Intent intent) {

        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onNewIntent(intent);
            }
        }
        if (null != intent) {
            CommonUtil.initIntent(intent);
        }
    }

    public void onStop() {

        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onStop();
            }
        }
    }

    /**
     * Intentionally empty; destroy forwarding happens in release.
     */
    public void onDestroy() {
    }

    /**
     * Records an exit event unless haveExit is set, then forwards onDestroy to every activity
     * callback.
     */
    public void release() {
        LogUtil.iT(TAG, "release call");
        if (!haveExit) {
            YXEventTool.setExit(0);
        }
        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onDestroy();
            }
        }
    }

    public void onRestart() {

        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration paramConfiguration) {

        if (null != activityCallbacks) {
            for (IActivityCallback pl : activityCallbacks) {
                pl.onConfigurationChanged(paramConfiguration);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback iActivityCallback : activityCallbacks) {
                iActivityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Does nothing until at least one pay-list callback has been registered, because the list is
     * created lazily.
     */
    public void payListResume() {

        if (payListActivityCallbacks != null) {
            for (IActivityCallback pl : payListActivityCallbacks) {
                pl.onResume();
            }
        }
    }

    public void payListStop() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback pl : payListActivityCallbacks) {
                pl.onStop();
            }
        }
    }


    /**
     * Creates the list on first use and ignores null or duplicate callbacks.
     */
    public void setPayListActivityCallbacks(IActivityCallback callback) {
        if (payListActivityCallbacks == null) {
            payListActivityCallbacks = new ArrayList<>(5);
        }
        if (!payListActivityCallbacks.contains(callback) && callback != null)
            payListActivityCallbacks.add(callback);
    }

}
