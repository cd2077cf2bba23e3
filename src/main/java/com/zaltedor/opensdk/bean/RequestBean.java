/*
 * Collects request parameters in a map and turns them into a JSON string. Callers add their own
 * entries with addParam. toJson then merges in the app and channel ids, the action code, device
 * fields and the current role's ids, and builds the JSONObject. Both steps write to the same map,
 * so a caller entry under one of those keys is overwritten.
 */
package com.zaltedor.opensdk.bean;

import android.provider.Settings;

import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求参数
 */
public class RequestBean {
    /**
     * request info data
     */
    protected HashMap<String, Object> paramMaps = new HashMap<String, Object>();
    /**
     * Kept apart from the parameter map, so toJson never writes it into the JSON.
     */
    protected String apiUrl;
    protected int ckAppId;
    protected int ckChannelId;
    /**
     * Sent as the "act" parameter, in decimal string form.
     */
    protected int action;

    /**
     * Both ids are read from the YXSDK singleton once, when the bean is built. Later changes there
     * are not seen unless the setters are called.
     */
    public RequestBean() {
        this.ckAppId = YXSDK.getInstance().getCKAppID();
        this.ckChannelId = YXSDK.getInstance().getCurrChannel();
    }

    /**
     * 添加请求参数
     *
     * @param name
     * @param value
     */
    public void addParam(String name, Object value) {

        // A second call with the same name replaces the earlier value.
        paramMaps.put(name, value);
    }

    /**
     * 获取参数
     *
     * @param name
     * @return
     */
    public Object getParam(String name) {

        return paramMaps.get(name);
    }

    /**
     * @return the apiUrl
     */
    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * @param apiUrl the apiUrl to set
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * @return the ckAppId
     */
    public int getCkAppId() {
        return ckAppId;
    }

    /**
     * @param ckAppId the ckAppId to set
     */
    public void setCkAppId(int ckAppId) {
        this.ckAppId = ckAppId;
    }

    /**
     * @return the ckChannelId
     */
    public int getCkChannelId() {
        return ckChannelId;
    }

    /**
     * @param ckChannelId the ckChannelId to set
     */
    public void setCkChannelId(int ckChannelId) {
        this.ckChannelId = ckChannelId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * @return json string
     */
    public String toJson() {

        // These puts go into the same map the caller filled. Each toJson call leaves them there,
        // and a later call overwrites them. The ints are stored as strings, e.g. an app id of 12
        // becomes "12", not 12, in the JSON.
        paramMaps.put("ckAppId", String.valueOf(ckAppId));
        paramMaps.put("ckChannelId", String.valueOf(ckChannelId));
        paramMaps.put("act", String.valueOf(action));
        // Without a context the androidId key is never put, so it is missing from the JSON.
        if (YXSDK.getInstance().getContext() != null) {
            paramMaps
                    .put("androidId",
                            Settings.Secure.getString(YXSDK.getInstance()
                                    .getContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID));
        }
        // imei and AID both carry the value from getAID().
        paramMaps.put("imei", YXSDK.getInstance().getAID());
        paramMaps.put("phone_model", DeviceUtil.getMobileModel());
        paramMaps.put("osVersion", DeviceUtil.getMobileOSLevel());
        paramMaps.put("osVersionName", DeviceUtil.getMobileOS());
        paramMaps.put("AID", YXSDK.getInstance().getAID());
        paramMaps.put("subCkAppId", YXSDK.getInstance().getSubCKAppId());
        paramMaps.put("isTest", SDKParams.isTest());
        paramMaps.put("subCkChannelId", YXSDK.getInstance().getSubChannelID());
        // When no extra role data is set, roleId, zoneId and serverId all fall back to "1".
        paramMaps.put("roleId", YXUser.getInstance().getExtraData() == null ? "1" : YXUser.getInstance().getExtraData().getRoleID());
        paramMaps.put("zoneId", YXUser.getInstance().getExtraData() == null ? "1" : YXUser.getInstance().getExtraData().getZoneId());
        paramMaps.put("serverId", YXUser.getInstance().getExtraData() == null ? "1" : YXUser.getInstance().getExtraData().getServerID());
        JSONObject jsonObject = new JSONObject(paramMaps);
        return jsonObject.toString();
    }

}
