package com.zaltedor.opensdk.utils.net;

import android.content.Context;

import com.zaltedor.opensdk.YXApplication;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.RoleDataRequestBean;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Where the SDK's parts report what happened: each event code goes into the event queue (YXEventTool,
 * uploaded later to Event_URL/api/log/affair); role data goes to OL_HOST/app/roleData.
 */
public class SubmitExtraDataUtil {
    private static final String TAG = "SubmitExtraDataUtil";

    /** Records an event code. */
    public static void submitOrSaveData(int type) {
        // Only queued here; nothing is sent at this point.
        YXEventTool.setEvent(type);
    }

    /** Records an online event with its pay sdk, error code and message (the pay code is not kept). */
    public static void submitOrSaveData(Context ignored, int type, String paySdk, String errCode, String errMsg,
                                        String payCode) {
        // The context argument is not used.
        YXEventTool.setOlEvent(type, paySdk, errCode, errMsg, payCode);
    }

    /** Records a pay event with its pay type (as the pay sdk). */
    public static void submitOrSaveData(int type, Integer payType, String productId) {
        // The product id goes only to the log, not into the event.
        LogUtil.iT(TAG, "pay event " + type + " product " + productId);
        // A null pay type is recorded as a null pay sdk; e.g. payType 3 is recorded as "3".
        YXEventTool.setEvent(payType == null ? null : String.valueOf(payType), type);
    }

    /**
     * Reports the role data with why it is reported (1 create role, 2 enter game, 10 guide done,
     * 11 level up); without role data (as at init) there is nothing to report.
     */
    public static void submitExtraData(final UserExtraData data, final int reportCode) {
        if (data == null) {
            return;
        }
        // The request is built on the calling thread, so every value, the occur time included, is
        // the one at call time. Only the send happens on the new thread.
        final RoleDataRequestBean bean = new RoleDataRequestBean();
        bean.setApiUrl(YXSDK.getInstance().getOLHost() + "/app/roleData");
        bean.addParam(YXEventTool.EVENT_SID, YXApplication.sessionId);
        bean.addParam(YXEventTool.EVENT_IMEI, YXSDK.getInstance().getAID());
        bean.addParam(YXEventTool.EVENT_USER_ID, YXUser.getUserId());
        bean.addParam(YXEventTool.EVENT_CKAPP_ID, YXSDK.getInstance().getCKAppID());
        bean.addParam(YXEventTool.EVENT_SUB_CKAPP_ID, YXSDK.getInstance().getSubCKAppId());
        bean.addParam(YXEventTool.EVENT_CHANNEL_ID, YXSDK.getInstance().getCurrChannel());
        bean.addParam(YXEventTool.EVENT_SUB_CHANNEL_ID, YXSDK.getInstance().getSubChannelID());
        bean.addParam(YXEventTool.TYPE, reportCode);
        // Milliseconds since the epoch.
        bean.addParam(YXEventTool.EVENT_OCCUR_TIME, System.currentTimeMillis());
        bean.addParam(YXEventTool.EVENT_CP_ROLEID, data.getRoleID());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_NAME, data.getRoleName());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_LEVEL, data.getRoleLevel());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_GENDER, data.getGender());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_VIP, data.getVip());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_POWER, data.getPower());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_CREATIME, data.getRoleCTime());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_GUILDID, data.getPartyid());
        bean.addParam(YXEventTool.EVENT_CP_ROLE_GUILD_NAME, data.getPartyname());
        // The balance goes as text; a null balance stays null.
        bean.addParam(YXEventTool.EVENT_CP_ROLE_BALANCE, data.getBalance() == null ? null : data.getBalance().toString());
        bean.addParam(YXEventTool.EVENT_CP_SERVERID, data.getServerID());
        bean.addParam(YXEventTool.EVENT_CP_SERVER_NAME, data.getServerName());
        bean.addParam(YXEventTool.EVENT_CP_ZONEID, data.getZoneId());
        bean.addParam(YXEventTool.EVENT_CP_ZONE_NAME, data.getZoneName());
        // Each report gets its own thread. The reply is only logged: a failed report is neither
        // retried nor queued, unlike events.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = HttpPostUtil.doHttpPostReturnJsonObject(YXSDK.getInstance().getContext(), bean);
                LogUtil.iT(TAG, "role data " + reportCode + " -> " + reply);
            }
        }, TAG).start();
    }
}
