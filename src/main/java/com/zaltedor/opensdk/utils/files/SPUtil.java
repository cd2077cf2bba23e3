/*
 * Wraps one private SharedPreferences file so the SDK can store typed values under string keys.
 * Every getter and setter reopens the same file by name, and the public constants are keys that
 * other code reads and writes. Setters use commit(), which writes synchronously before returning,
 * so a value set here can be read right after the call. Keys have no namespace, so any string,
 * such as the activity ids stored by GetActivitiesHttpAsyncTask, lands in the same file as these
 * constants.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *SharedPreferences保存一些需要的临时值
 *
 */
public class SPUtil {
    /**
     * Changing this name makes every previously stored value unreachable, because all reads and
     * writes go through it.
     */
    private static final String PREFERENCES_NAME = "default_sharedpreferences";//SharedPreferences 表名
    public static final String SID = "USER_ID";//规定userid的key
    private static final String ORDER_NAME="ORDER_SP";//保存外部订单

    public final static String TOTALMONEY = "totalMoney";//用户订单总金额的key
    public static final String CFGParam = "cfgparam";//初始化接口data
    public static final String CURRENT_START = "currentStartTime";//用户游戏当前开始时间的key

    public static final String BINDSTATE = "bindstate";//是否绑定手机的状态
    public static final String UPDATE_APK_DATA = "updateApkData";//检查更新的版本信息
    public static final String FORCEAND = "forceAndgame";//监听退出是否强退
    public static final String AD_CONFIG = "ad_config";//广告配置

    public static final String USERPAYTOTALMONEY="userPayTotalMoney";//用户真实充值总金额

    public static final String PAY_USE_CHANNEL="payUseChannel"; //用户使用计费通道
    public static final String JSONSDKRESULT="jsonSdkResult";//保存登陆结果的json

    public static final String UPLOAD_TIME = "uploadTime";//保存玩家打开游戏后一直玩到有效时间那刻时间

    public static final String GAME_TYPE = "game_type";//横竖版游戏
    public static final String OPERATIONALACTIVITIES = "operational_activities";//活动
    public static final String EVENT_INTERVAL = "event_interval";//服务器返回的上传事件的间隔时间

    /**
     * Each setter opens a fresh Editor, writes one key and commits. The boolean that commit()
     * returns is discarded, so the caller is not told whether the write succeeded.
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }
    public static void setLong(Context context, String key, long value) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }
    /**
     * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 根据key取值，没有数据则返回默认值
     * @param context
     * @param key
     * @param defValue 默认值
     * @return
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning defValue.
        return spPreferences.getInt(key, defValue);
    }

    /**
     * 根据key取值，没有数据则返回默认值
     * @param context
     * @param key
     * @param defValue 默认值
     * @return
     */
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getLong(key, defValue);
    }
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The Boolean default is unboxed at this call, so a null default throws even when the key
        // exists.
        return spPreferences.getBoolean(key, defValue);
    }
    public static void setString(Context context, String key, String value) {
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        // A null value makes SharedPreferences remove the key, which works the same as remove().
        mEditor.putString(key, value);
        mEditor.commit();
    }
    public static String getString(Context context, String key, String defValue) {
        // Only this getter accepts a null context and returns defValue for it; the other methods
        // use the context straight away.
        if(context == null){
            return defValue;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getString(key, defValue);
    }
    public static void remove(Context context,String key){
        SharedPreferences spPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spPreferences.edit();
        // Removing a key that is not present changes nothing, but the commit still runs.
        mEditor.remove(key);
        mEditor.commit();
    }
}
