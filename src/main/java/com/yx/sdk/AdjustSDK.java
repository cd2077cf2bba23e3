/*
 * Sends Adjust events for account, payment, store and role milestones reported through the
 * YXAppEventsAdapter hooks. init loads event tokens from adjust_event.properties, merging the copy
 * in assets with the one in META-INF, and caches the common ones in static fields. Each hook then
 * tracks its matching token with Adjust, and does nothing when that token is empty or absent. The
 * setEvent calls look tokens up by key at call time, so init must run before them.
 */
package com.yx.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.SDKTools;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.adapter.YXAppEventsAdapter;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.utils.LogUtil;

import java.util.Map;

/**
 * Adjust
 * 事件
 */
public class AdjustSDK extends YXAppEventsAdapter {
    private static final String TAG = AdjustSDK.class.getSimpleName();
    /**
     * Activity passed to getSDKParams in init to read the properties files.
     */
    private Activity context;

    //事件埋点所在的配置文件(assets 和 META-INF 中读取)
    private static final String AdjustEventFileName = "adjust_event.properties";

    private String Version = "2018/1/31";//事件SDK版本


    /**
     * These tokens are static, so all instances share them and each init call overwrites them; an
     * empty string means the event is not tracked.
     */
    private static String Unique_Completed_registration = "";
    private static String Unique_Create_User = "";
    private static String Unique_Login_in = "";
    /**
     * The enter-game token, loaded in init() from the config key "Unique_Enter_Zone".
     */
    private static String Unique_Enter_Game = "";
    private static String Unique_Enter_ZONE = "";
    private static String Unique_Tutorial_Completed = "";
    private static String Unique_import_LV5 = "";
    private static String Unique_import_LV22 = "";
    private static String Unique_import_LV30 = "";
    private static String Unique_to_store = "";
    private static String Unique_purchased = "";
    private static String Times_Purchase = "";
    private static String Unique_Purchase_Canceled = "";

    private static String google_app_id = "";
    private static String google_api_key = "";
    private static String google_storage_bucket = "";
    private static String gcm_defaultSenderId = "";
    private static String firebase_database_url = "";
    private static String project_id = "";



    /**
     * Merged event configuration; it is null until init runs, and both setEvent methods
     * dereference it directly.
     */
    private SDKParams sdkParams;

    public AdjustSDK(Activity context) {
        this.context = context;
    }

    @Override
    public void init() {
        LogUtil.iT(TAG, "AdjustSDK init");
        // Must come first, because every token below is read from this merged map.
        sdkParams = getSDKParams(context);

        Unique_Completed_registration = sdkParams.getString("Unique_Completed_registration");
        Unique_Create_User = sdkParams.getString("Unique_Create_User");
        Unique_Login_in = sdkParams.getString("Unique_Login_in");
        Unique_Tutorial_Completed = sdkParams.getString("Unique_Tutorial_Completed");
        Unique_to_store = sdkParams.getString("Unique_to_store");
        Unique_purchased = sdkParams.getString("Unique_purchased");
        Times_Purchase = sdkParams.getString("Times_Purchase");
        Unique_Purchase_Canceled = sdkParams.getString("Unique_Purchase_Canceled");

        Unique_Enter_Game = sdkParams.getString("Unique_Enter_Zone");

        google_app_id = YXSDK.getInstance().getSDKParams().getString("google_app_id");
        google_api_key =YXSDK.getInstance().getSDKParams().getString("google_api_key");
        google_storage_bucket =YXSDK.getInstance().getSDKParams().getString("google_storage_bucket");
        gcm_defaultSenderId =YXSDK.getInstance().getSDKParams().getString("gcm_defaultSenderId");
        firebase_database_url =YXSDK.getInstance().getSDKParams().getString("firebase_database_url");
        project_id =YXSDK.getInstance().getSDKParams().getString("project_id");

    }

    @Override
    public void exit() {

    }

    @Override
    public void login(String accountId) {
        LogUtil.iT(TAG, "AdjustSDK登录 Unique_Login_in " + Unique_Login_in);
        // The accountId is not sent; only the configured login token is tracked.
        if (!TextUtils.isEmpty(Unique_Login_in)) {
            AdjustEvent eventUnique = new AdjustEvent(Unique_Login_in);
            Adjust.trackEvent(eventUnique);
        }
    }

    @Override
    public void register(String accountId) {
        LogUtil.iT(TAG, "AdjustSDK注册 Unique_Completed_registration " + Unique_Completed_registration);
        if (!TextUtils.isEmpty(Unique_Completed_registration)) {
            AdjustEvent eventUnique = new AdjustEvent(Unique_Completed_registration);
            Adjust.trackEvent(eventUnique);
        }
    }

    @Override
    public void paySucess(PayParams data) {
        // Falls back to CNY when the currency is empty or reading it throws.
        String currency = "CNY";
        try {
            currency = TextUtils.isEmpty(data.getCurrency()) ? "CNY" : data.getCurrency();
        } catch (Exception e) {

        }
        LogUtil.iT(TAG, "currency：" + currency + "; Unique_purchased:" + Unique_purchased + "; Times_Purchase:" + Times_Purchase);
        // There are two independent events, this plain one and the revenue event below, and either
        // may be configured without the other.
        if (!TextUtils.isEmpty(Unique_purchased)) {
            AdjustEvent eventUnique = new AdjustEvent(Unique_purchased);
            Adjust.trackEvent(eventUnique);
        }
        if (!TextUtils.isEmpty(Times_Purchase)) {
            AdjustEvent event = new AdjustEvent(Times_Purchase);
            // The price is scaled by 0.01 before reporting, so a price of 648 becomes revenue 6.48
            // in the resolved currency; the order id lets Adjust recognise repeated reports of the
            // same order.
            event.setRevenue(data.getPrice() * 0.01, currency);
            event.setOrderId(data.getOrderID());
            Adjust.trackEvent(event);
        }
    }

    @Override
    public void payFail(PayParams data) {
        LogUtil.iT(TAG, "AdjustSDK支付失败 Unique_Purchase_Canceled " + Unique_Purchase_Canceled);
        // A payment failure is reported with the canceled-purchase token.
        if (!TextUtils.isEmpty(Unique_Purchase_Canceled)) {
            AdjustEvent eventUnique = new AdjustEvent(Unique_Purchase_Canceled);
            Adjust.trackEvent(eventUnique);
        }
    }

    @Override
    public void toOLStore() {
        LogUtil.iT(TAG, "AdjustSDK进入商城 Unique_to_store " + Unique_to_store);
        if (!TextUtils.isEmpty(Unique_to_store)) {
            AdjustEvent eventUnique = new AdjustEvent(Unique_to_store);
            Adjust.trackEvent(eventUnique);
        }
    }

    @Override
    public void setEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // The event name is itself the key into the merged properties, so a new key=token line
            // there enables a new event without code changes; unknown names track nothing.
            String token = sdkParams.getString(eventName);
            LogUtil.iT(TAG, "AdjustSDK setEvent token=" + token);
            if (!TextUtils.isEmpty(token)) {
                AdjustEvent eventUnique = new AdjustEvent(token);
                Adjust.trackEvent(eventUnique);
            }
        }

    }

    @Override
    public void setEvent(UserExtraData userExtraData) {
        int callType = userExtraData.getCallType();
        String roleLevel = userExtraData.getRoleLevel();
        // callType selects the milestone, and values other than 0, 10, 2 and 3 are ignored.
        if (callType == 0) {
            // 进入游戏
            LogUtil.iT(TAG, "AdjustSDK进入游戏 Unique_Enter_Game " + Unique_Enter_Game);
            if (!TextUtils.isEmpty(Unique_Enter_Game)) {
                AdjustEvent eventUnique = new AdjustEvent(Unique_Enter_Game);
                Adjust.trackEvent(eventUnique);
            }
        } else if (callType == 10) {
            // 重要等级
            String key = "Unique_import_LV" + roleLevel;
            LogUtil.iT(TAG, "AdjustSDK事件 重要等级 " + key);
            // The key is built from the level text; for example, role level "22" looks up
            // Unique_import_LV22, and levels with no entry track nothing.
            String value = sdkParams.getString(key);
            LogUtil.iT(TAG, "AdjustSDK事件 重要等级 " + key + " == " + value);
            if (!TextUtils.isEmpty(value)) {
                AdjustEvent eventUnique = new AdjustEvent(value);
                Adjust.trackEvent(eventUnique);
            }
        } else if (callType == 2) {
            // 过新手
            LogUtil.iT(TAG, "AdjustSDK事件 过新手 Unique_Tutorial_Completed " + Unique_Tutorial_Completed);
            if (!TextUtils.isEmpty(Unique_Tutorial_Completed)) {
                AdjustEvent eventUnique = new AdjustEvent(Unique_Tutorial_Completed);
                Adjust.trackEvent(eventUnique);
            }
        } else if (callType == 3) {
            // 创建角色
            LogUtil.iT(TAG, "AdjustSDK事件 创建角色 Unique_Create_User " + Unique_Create_User);
            if (!TextUtils.isEmpty(Unique_Create_User)) {
                AdjustEvent eventUnique = new AdjustEvent(Unique_Create_User);
                Adjust.trackEvent(eventUnique);
            }
        }

    }

    /**
     * Reads the event file from assets and from META-INF; when a key is present in both, the
     * META-INF value wins because it is put last.
     */
    private SDKParams getSDKParams(Context context) {
        Map<String, String> configs = SDKTools.getAssetPropConfig(context, AdjustEventFileName);
        Map<String, String> metaInfoconfigs = SDKTools.getMetaInfoPropConfig(context, AdjustEventFileName);
        if (metaInfoconfigs != null) {
            // Only META-INF has the file, so its map is used on its own.
            if (configs == null) {
                return new SDKParams(metaInfoconfigs);
            } else {
                configs.putAll(metaInfoconfigs);
            }
        }
        // Without a META-INF file this wraps the assets map alone.
        return new SDKParams(configs);
    }
}
