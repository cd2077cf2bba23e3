/*
 * Records analytics events by turning each call into a YXEventBean and passing it to
 * YXEventDaoDbImpl.addCkEvent for storage. Each standard path works the same way. getBaseEventBean
 * stamps the session id, a sequence index and the time on the bean. setBaseEventData builds a JSON
 * payload of channel, device, role and timing fields, and the caller adds the event type and any
 * event-specific keys before the payload's text goes into event_data. Every builder shares the
 * static YXApplication.sessionId and sid_index counter, and most read the YXSDK, YXUser and YXPay
 * singletons, so those must be set up before an event is raised.
 */
package com.zaltedor.opensdk.database;

import android.content.Context;

import com.zaltedor.opensdk.YXApplication;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.bean.YXEventBean;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.DeviceInfo;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.files.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers invoke the setters directly; each call creates its own bean
 * and JSON object, and no event state is kept between calls apart from the shared session counter.
 */
public class YXEventTool {

    /**
     * These three keys are private and are used only by gameDataCustomAddEvent and the private
     * setEvent overload; the public keys below name the JSON fields written into event_data.
     */
    private static String EVENT_EXIST_DURATION = "exist_duration";
    private static String EVENT_CODE = "code";
    private static String EVENT_MESSAGE = "message";
    public static final String EVENT_OCCUR_TIME = "occur_time";

    /**
     * Keys written by setBaseEventData on every standard event; sid and sid_index repeat the
     * session values that are also stored on the bean itself.
     */
    public static final String EVENT_SID = "sid";
    public static final String EVENT_USER_ID = "user_id";
    public static final String EVENT_SID_INDEX = "sid_index";
    public static final String EVENT_NET_TYPE = "net_type";
    public static final String EVENT_VERSION_NAME = "version_name";
    public static final String EVENT_VERSION_CODE = "version_code";
    public static final String EVENT_PHONE_MODEL = "phone_model";
    public static final String EVENT_OS_VERSION = "os_version";
    public static final String EVENT_OS_VERSION_NAME = "os_version_name";
    public static final String EVENT_LANG = "lang";

    public static final String EVENT_IMEI = "imei";
    public static final String EVENT_IMSI = "imsi";
    public static final String EVENT_ACCID = "accid";
    public static final String EVENT_ANDROID_ID = "android_id";

    public static final String EVENT_CHANNEL_ID = "channelid";
    public static final String EVENT_SUB_CHANNEL_ID = "sub_channelid";
    public static final String EVENT_CKAPP_ID = "ckappid";
    public static final String EVENT_SUB_CKAPP_ID = "sub_ckappid";

    /**
     * Payment keys: pay_sdk, pay_amount and pay_order are filled by setOlEvent, and pay_sdk also
     * carries the channel sdk name in the two- and three-argument setEvent overloads.
     */
    public static final String EVENT_PAY_SDK = "pay_sdk";
    public static final String EVENT_PAY_CODE = "pay_code";
    public static final String EVENT_PAY_ORDER = "pay_order";
    public static final String EVENT_PAY_AMOUNT = "pay_amount";
    public static final String EVENT_PAY_NUMBER = "pay_number";
    public static final String EVENT_PAY_ERRCODE = "pay_err_code";
    public static final String EVENT_PAY_ERRMSG = "pay_err_msg";

    public static final String EVENT_ERR_CODE = "err_code";
    public static final String EVENT_ERR_MSG = "err_msg";
    public static final String EVENT_CPU_INFO = "cpu_info";
    public static final String EVENT_SIGN_MD5 = "sign_md5";

    public static final String EVENT_SDK_VERSION_CK = "sdk_version_ck";
    public static final String EVENT_SDK_VERSION_ACCOUNT = "sdk_version_account";
    public static final String EVENT_SDK_VERSION_PAY = "sdk_version_pay";
    public static final String EVENT_FIRST_STARTUP_TIME = "first_startup_time";
    public static final String EVENT_RUNTIME_MILLISECONDS = "runtime_milliseconds";

    /**
     * TYPE holds the numeric EventType code that tells apart events sharing the same base payload;
     * of the cp_ role and server keys, setBaseEventData fills only role id, server id and role
     * level.
     */
    public static final String TYPE = "type";
    public static final String EVENT_CP_ZONEID = "cp_zone_id";
    public static final String EVENT_CP_SERVERID = "cp_server_id";
    public static final String EVENT_CP_ROLEID = "cp_role_id";
    public static final String EVENT_CP_ROLE_NAME = "cp_role_name";
    public static final String EVENT_CP_ROLE_GENDER = "cp_role_gender";
    public static final String EVENT_CP_ROLE_LEVEL = "cp_role_level";
    public static final String EVENT_CP_ROLE_VIP = "cp_role_vip";
    public static final String EVENT_CP_ROLE_PROFESSIONID = "cp_role_profession_id";
    public static final String EVENT_CP_ROLE_PROFESSION_NAME = "cp_role_profession_name";
    public static final String EVENT_CP_ROLE_BALANCE = "cp_role_balance";
    public static final String EVENT_CP_ROLE_FRIEND_NUM = "cp_role_friend_num";
    public static final String EVENT_CP_ROLE_GUILDID = "cp_role_guild_id";
    public static final String EVENT_CP_ROLE_GUILD_NAME = "cp_role_guild_name";
    public static final String EVENT_CP_ZONE_NAME = "cp_zone_name";
    public static final String EVENT_CP_ROLE_CREATIME = "cp_role_creatime";
    public static final String EVENT_CP_ROLE_POWER = "cp_role_power";
    public static final String EVENT_CP_SERVER_NAME = "cp_server_name";



    /**
     * type为4xx 在线充值及其结果
     */
    public class EventType {
        /**
         * Values are plain int codes stored under TYPE; they are not contiguous or ordered by
         * flow, so a range test over them, like the one in setOlEvent, depends on the exact
         * numbers chosen here.
         */
        public static final int TYPE_BEFOE_INIT =  0;
        public static final int TYPE_INIT = 1;

        public static final int TYPE_EXIT = 2;
        public static final int TYPE_PAY_START = 3;
        public static final int TYPE_PAY_SUCCESS = 4;
        public static final int TYPE_PAY_FAIL = 5;

        //----------------------------------------
        public static final int TYPE_DOWNLOAD_OBB_START = 20;
        public static final int TYPE_DOWNLOAD_OBB_SUC = 22;
        public static final int TYPE_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 19;
        //----------------------------------------


        public static final int TYPE_QUICK_REGISTER = 100; //点击一键注册 游戏触发
        public static final int TYPE_CREATE_ROLE = 150;//创建角色
        public static final int TYPE_CREATE_ROLE_SUC = 101;//创建角色sdk成功
        public static final int TYPE_CREATE_ROLE_FAIL = 154;//创建角色sdk失败
        public static final int TYPE_LOGIN_ROLE = 250;//登录角色
        public static final int TYPE_LOGIN_ROLE_SUC = 201;//登录角色sdk成功
        public static final int TYPE_LOGIN_ROLE_FAIL = 254;//登录角色sdk失败

        public static final int TYPE_ENTER_ZONE = 310;//进入大区信息
        public static final int TYPE_ENTER_ZONE_SUC = 312;//进入大区信息
        public static final int TYPE_ENTER_ZONE_FAIL = 314;//进入大区信息

        public static final int TYPE_FINISH_GREENHAND = 1001;//结束新手引导
        public static final int TYPE_ROLE_UPGRADE = 1101;//角色升级

        public static final int TYPE_QUICK_REGISTER_SUC = 102;//快速注册
        public static final int TYPE_QUICK_REGISTER_FAIL = 104;//快速注册失败

        public static final int TYPE_REGISTER = 110;//账号注册
        public static final int TYPE_REGISTER_SUC = 112;//账号注册成功
        public static final int TYPE_REGISTER_FAIL = 114;//账号注册失败

        public static final int TYPE_WX_AUTH = 120;//微信授权
        public static final int TYPE_WX_AUTH_SUC = 122;//微信授权成功
        public static final int TYPE_WX_AUTH_FAIL = 124;//微信授权失败

        public static final int TYPE_CHANNEL_LOGIN = 200;//渠道sdk登录调用
        public static final int TYPE_CHANNEL_LOGIN_SUC = 202;//渠道sdk登录成功
        public static final int TYPE_SDK_LOGIN_SUC = 248;//渠道sdk登录成功
        public static final int TYPE_CK_LOGIN_SHOW = 206;//ck登录界面显示
        public static final int TYPE_GAME_ACLL_LOGIN = 205;//游戏触发 调用登录
        public static final int TYPE_LOGIN = 210;//完全登录--触发
        public static final int TYPE_LOGIN_SUC = 212;//完全登录成功
        public static final int TYPE_LOGIN_FAIL = 214;//完全登录失败
        public static final int TYPE_LOGIN_CANCEL = 213;//取消登录--返回

        public static final int TYPE_CHANNEL_LOGIN_CANCEL = 208;//渠道取消登录

        public static final int TYPE_BACK_TO_LOGIN_VIEW = 207;//返回登录界面按钮点击

        public static final int TYPE_WX_LOGIN = 220;//网游登录
        public static final int TYPE_WX_LOGIN_SUC = 222;//网游登录
        public static final int TYPE_WX_LOGIN_FAIL = 224;//网游登录


        public static final int TYPE_GET_RONE = 300;// 获取验证码
        public static final int TYPE_GET_RONE_SUC = 302;// 获取验证码成功
        public static final int TYPE_GET_RONE_FAIL = 304;// 获取验证码失败

        /**
         * setOlEvent treats 401 through 406 inclusive as online payment results and attaches
         * amount and order to them; 400 itself falls outside that range, so a new result code must
         * lie within 401–406 to get those fields.
         */
        public static final int TYPE_PAY_OL = 400;//在线充值--触发
        public static final int TYPE_PAY_OL_CKSELF_PAY = 401;//我们支付渠道
        public static final int TYPE_PAY_OL_SUC = 402;//在线充值成功
        public static final int TYPE_PAY_OL_CANCEL = 403;//在线充值取消
        public static final int TYPE_PAY_OL_FAIL = 404;//在线充值失败

        public static final int TYPE_PAY_OL_THIRD_CANCEL = 405;//第三方返回取消的value
        public static final int TYPE_PAY_OL_UNKNOW = 406;//在线充值未知结果


        public static final int TYPE_OPENG_SHARE_DIALGO = 502;//打开分享面板
        public static final int TYPE_SHARE_FB = 521;//点 击分享 按钮  facebook
        public static final int TYPE_SHARE_FB_SUCCESS = 522;//facebook 分享 成功
        public static final int TYPE_SHARE_FB_FAIL = 523;//facebook 分享 失败
        public static final int TYPE_SHARE_LINE = 524;//line分享
        public static final int TYPE_CANCEL_SHARE_DIALGO = 501;//取消分享面板

        public static final int TYPE_TO_GOOGLEPLAY_SCORE = 504;//打开应用商店评分页面
        public static final int TYPE_CLOSE_GOOGLEPLAY_SCORE = 505;//关闭应用商店评分页面

    }
    /**
     * 游戏初始化事件
     */
    public static void setInit() {
        // The bean is built first, so its sid_index is one lower than the index setBaseEventData
        // writes into the JSON when no other event runs in between; every path that uses both
        // helpers takes two indices per event.
        YXEventBean eventBean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE, EventType.TYPE_INIT);
            // Routed through gameDataCustomAddEvent rather than addEvent so the init event also
            // carries exist_duration; because the call sits inside the try, nothing is stored if
            // the put throws.
            gameDataCustomAddEvent(eventBean, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 游戏退出事件
     */
    public static void setExit(final int type) {
        final YXEventBean eventBean = getBaseEventBean();
        final JSONObject jsonObject = setBaseEventData();
        try {
            // The caller's exit reason goes under exit_type, separate from TYPE, which is always
            // TYPE_EXIT here.
            jsonObject.put("exit_type", type);
            jsonObject.put(TYPE, EventType.TYPE_EXIT);
            addEvent(eventBean, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void gameDataCustomAddEvent(YXEventBean eventBean, JSONObject jsonObject){
        try{
            // The default of -1 stands for a start time that was never recorded, and the check
            // below then skips exist_duration, so the field is left out rather than measured from
            // zero. Example: a stored 1,000 and a current time of 61,000 give exist_duration
            // 60,000 ms. The context comes from getContext here, while setBaseEventData uses
            // getApplication.
            long userFirstStartTime = SPUtil.getLong(YXSDK.getInstance().getContext(),"userFirstStartTime",-1L);
            if(userFirstStartTime > 0) {
                long exist_duration = System.currentTimeMillis() - userFirstStartTime;
                jsonObject.put(EVENT_EXIST_DURATION, exist_duration);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // This call is outside the try, so the event is stored even if exist_duration could not be
        // added.
        addEvent(eventBean, jsonObject);
    }
    /**
     *
     * @param pay_sdk 支付sdk
     * @param err_code 错误码
     * @param err_msg 错误信息
     * @param pay_code 未使用
     */
    public static void setOlEvent(int type, String pay_sdk, String err_code,
                                  String err_msg, String pay_code) {
        YXEventBean eventBean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE, type);
            jsonObject.put(EVENT_PAY_SDK, pay_sdk);
            jsonObject.put(EVENT_ERR_CODE, err_code);
            jsonObject.put(EVENT_ERR_MSG, err_msg);
            // Inclusive range test on the numeric codes, 401 to 406. Pay params are read from
            // YXPay when the event fires, so amount and order reflect whatever payment YXPay holds
            // at that moment; if it holds none, the event is stored without them.
            if(type >=  EventType.TYPE_PAY_OL_CKSELF_PAY && type <=  EventType.TYPE_PAY_OL_UNKNOW) {
                if(YXPay.getInstance().getPayParams() !=null){
                    jsonObject.put(EVENT_PAY_AMOUNT, YXPay.getInstance().getPayParams().getPrice());
                    jsonObject.put(EVENT_PAY_ORDER, YXPay.getInstance().getPayParams().getOrderID());//cpOrder
                }
            }

            // Inside the try, so a failing put skips storage entirely, unlike setEvent(int), whose
            // addEvent runs after the catch.
            addEvent(eventBean, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that sends a numeric result code and a message with the type; addEvent runs after
     * the catch, so the event is still stored with whatever fields were put before any failure.
     */
    private static void setEvent(int type,int code,String message){
        YXEventBean eventBean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE, type);
            jsonObject.put(EVENT_CODE, code);
            jsonObject.put(EVENT_MESSAGE, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addEvent(eventBean, jsonObject);
    }
    /**
     * Generic path for any EventType code that needs nothing beyond the base payload; it always
     * stores, even if putting TYPE fails.
     */
    public static void setEvent(int type) {
        YXEventBean eventBean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addEvent(eventBean, jsonObject);
    }

    /**
     * Same as setEvent(int) plus the channel sdk name under the pay_sdk key; storage happens only
     * if both puts succeed.
     */
    public static void setEvent(String channel_sdk,int type) {
        YXEventBean eventBean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE, type);
            jsonObject.put(EVENT_PAY_SDK, channel_sdk);
            addEvent(eventBean, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a reduced payload by hand instead of calling setBaseEventData. It reads net type and
     * version name live from the given context rather than from DeviceInfo, and it leaves out the
     * accid, android_id, role, cpu, sdk-version and startup-timing fields. It stores the event
     * through a DAO obtained with this context, not YXSDK's application.
     */
    public static void setEvent(String channel_sdk,int type, Context context){
        YXEventBean eventBean = getBaseEventBean();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_SID, YXApplication.sessionId);
            // Like getBaseEventBean, this takes its own index from the counter, so the bean and
            // JSON indices differ here too.
            jsonObject.put(EVENT_SID_INDEX, YXApplication.sid_index.getAndIncrement());
            jsonObject.put(EVENT_IMEI, YXSDK.getInstance().getAID());
            jsonObject.put(EVENT_CKAPP_ID, YXSDK.getInstance().getCKAppID());//包名
            jsonObject.put(EVENT_SUB_CKAPP_ID, YXSDK.getInstance().getSubCKAppId());//子标识
            jsonObject.put(EVENT_CHANNEL_ID, YXSDK.getInstance().getCurrChannel());//sdk标识
            jsonObject.put(EVENT_SUB_CHANNEL_ID, YXSDK.getInstance().getSubChannelID());//子标识
            jsonObject.put(EVENT_OCCUR_TIME, System.currentTimeMillis());//触发时间,毫秒时间戳
            jsonObject.put(EVENT_NET_TYPE, DeviceUtil.getNetType(context));//网络类型,示例数据：1=>3G;2=>2G;3=>wifi;4=>4G
            jsonObject.put(EVENT_VERSION_NAME,DeviceUtil.getVersionName(context));//游戏版本名
            jsonObject.put(EVENT_VERSION_CODE, DeviceInfo.getVersion_code());//游戏版本号
            jsonObject.put(EVENT_PHONE_MODEL, DeviceUtil.getMobileModel());//手机型号名称
            jsonObject.put(EVENT_OS_VERSION, DeviceUtil.getMobileOSLevel());//操作系统版本，示例数据：23
            jsonObject.put(EVENT_OS_VERSION_NAME,DeviceUtil.getMobileOS());//操作系统版本名，示例数据：Marshmallow
            jsonObject.put(EVENT_LANG, DeviceUtil.getlanCountry(context));//设备语言国家
            // The signature is uppercased only when non-null; a null value is still put, which
            // org.json treats as removing the key, so sign_md5 is then absent.
            String signMD5 = DeviceUtil.getSignMd5(context);//签名MD5，由大写字母和数字组成
            if(signMD5!=null) {
                signMD5 = signMD5.toUpperCase();
            }
            jsonObject.put(EVENT_SIGN_MD5, signMD5);
            jsonObject.put(TYPE,type);
            jsonObject.put(EVENT_PAY_SDK,channel_sdk);
            eventBean.event_data = jsonObject.toString();
            YXEventDaoDbImpl.getInstance(context).addCkEvent(eventBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared final step for every path except the context overload: it serializes the payload into
     * the bean and stores it through the DAO tied to YXSDK's application.
     */
    private static void addEvent(YXEventBean bean, JSONObject jsonObject) {
        bean.event_data = jsonObject.toString();
        YXEventDaoDbImpl.getInstance(YXSDK.getInstance().getApplication()).addCkEvent(bean);
    }


    private static YXEventBean getBaseEventBean() {
        YXEventBean eventBean = new YXEventBean();
        // The session id and counter are process-wide statics; getAndIncrement returns the current
        // value and advances the shared counter, so each call gets a new index.
        eventBean.sid = YXApplication.sessionId;
        eventBean.sid_index = YXApplication.sid_index.getAndIncrement();
        eventBean.occur_time = System.currentTimeMillis();
        return eventBean;
    }

    /**
     * Builds the common payload; a JSONException from any put stops the filling at that point, but
     * the partly filled object is still returned and used by the caller.
     */
    private static JSONObject setBaseEventData() {
        JSONObject jsonObject = new JSONObject();
        try {
            //----------基础渠道参数  有问题刷下去是卸载唯一性，安卓是获取不到的
            jsonObject.put(EVENT_SID, YXApplication.sessionId);
            jsonObject.put(EVENT_SID_INDEX, YXApplication.sid_index.getAndIncrement());

            jsonObject.put(EVENT_IMEI, YXSDK.getInstance().getAID());//唯一用户标识
            jsonObject.put(EVENT_ACCID, DeviceInfo.getIccid());//iccid //有问题刷下去是卸载唯一性
            jsonObject.put(EVENT_ANDROID_ID, DeviceInfo.getAndroid_id());//有问题刷下去是卸载唯一性
            //----------基础渠道参数

            jsonObject.put(EVENT_CKAPP_ID, YXSDK.getInstance().getCKAppID());//包名
            jsonObject.put(EVENT_SUB_CKAPP_ID, YXSDK.getInstance().getSubCKAppId());//子标识
            jsonObject.put(EVENT_CHANNEL_ID, YXSDK.getInstance().getCurrChannel());//sdk标识
            jsonObject.put(EVENT_SUB_CHANNEL_ID, YXSDK.getInstance().getSubChannelID());//子标识


            jsonObject.put(EVENT_OCCUR_TIME, System.currentTimeMillis());//触发时间,毫秒时间戳
            jsonObject.put(EVENT_NET_TYPE, DeviceInfo.getNet_type());//网络类型,示例数据：1=>3G;2=>2G;3=>wifi;4=>4G
            jsonObject.put(EVENT_VERSION_NAME, DeviceInfo.getVersion_name());//游戏版本名
            jsonObject.put(EVENT_VERSION_CODE, DeviceInfo.getVersion_code());//游戏版本号
            jsonObject.put(EVENT_PHONE_MODEL, DeviceInfo.getPhone_model());//手机型号名称
            jsonObject.put(EVENT_OS_VERSION, DeviceInfo.getOs_version());//操作系统版本，示例数据：23
            jsonObject.put(EVENT_OS_VERSION_NAME, DeviceInfo.getOs_version_name());//操作系统版本名，示例数据：Marshmallow
            jsonObject.put(EVENT_LANG, DeviceInfo.getLang());//设备语言国家
            //----------------基础游戏参数
            UserExtraData extraData = YXUser.getInstance().getExtraData();
            // Role fields appear only once YXUser holds extra data; until the game reports a role,
            // events carry no cp_ fields.
            if(extraData != null){
                jsonObject.put(EVENT_CP_ROLEID, extraData.getRoleID());//角色ID
                jsonObject.put(EVENT_CP_SERVERID, extraData.getServerID());//服务器ID
                jsonObject.put(EVENT_CP_ROLE_LEVEL, extraData.getRoleLevel());//角色等级
            }

            // CPU info is read through DeviceUtil on each event, while the other device fields
            // come from DeviceInfo.
            jsonObject.put(EVENT_CPU_INFO, DeviceUtil.getCpuInfo());//CPU信息
            //---------------渠道sdk版本号
            jsonObject.put(EVENT_SDK_VERSION_CK, GameState.sdkVersionCk);
            jsonObject.put(EVENT_SDK_VERSION_ACCOUNT, GameState.sdkVersionAccount);
            jsonObject.put(EVENT_SDK_VERSION_PAY, GameState.sdkVersionPay);
            //--------初始化时间对比
            if (YXSDK.getInstance().getApplication() != null) {
                // The default is 0 here, unlike -1 in gameDataCustomAddEvent, so
                // first_startup_time is written as 0 when no start time has been stored.
                long userFirstStartTime = SPUtil.getLong(YXSDK.getInstance().getApplication(), "userFirstStartTime", 0L);
                jsonObject.put(EVENT_FIRST_STARTUP_TIME, userFirstStartTime);
                long currentStartTime = SPUtil.getLong(YXSDK.getInstance().getApplication(), "currentStartTime", 0L);
                // Time since this launch started: a currentStartTime of 5,000 and a current time
                // of 8,000 give 3,000 ms. If currentStartTime was never stored, the default 0
                // makes this equal the current epoch time in ms.
                jsonObject.put(EVENT_RUNTIME_MILLISECONDS, System.currentTimeMillis()-currentStartTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Never null; callers add TYPE and event-specific keys to the returned object before
        // storing it.
        return jsonObject;
    }
}
