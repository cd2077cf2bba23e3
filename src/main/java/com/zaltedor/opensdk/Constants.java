/*
 * Supplies URL path suffixes for the SDK's login, payment, payment-method and event endpoints,
 * plus integer codes for game mode, plugin type and payment type. Fixed suffixes are returned as
 * literals. The channel-specific suffixes and the event URL are read from the YXSDK singleton's
 * SDKParams, so those calls need the YXSDK parameters loaded first.
 */
package com.zaltedor.opensdk;

import com.zaltedor.opensdk.utils.LogUtil;

public class Constants {
    // app登录接口
    public static String getloginAuthSuffix() {
        return "/ck/online/app/login";
    }

    // app支付参数接口
    public static String getPayParamSuffix() {
        return "/ck/online/app/pay";
    }

    /**
     * 玩家行为路径接口
     */
    public static String getEventUlrSuffix() {
        return "/" + "event";
    }

    /**
     * 支付方式后缀
     */
    public static String getPayWayUlrSuffix() {
        return "/ck/app/paymentway/payway";
    }

    /**
     * Builds a path that embeds the CHANNEL_SDKNAME parameter between slashes; for example, a name
     * "abc" gives "/netpay/pay/abc/", and the login variant below gives "/netpay/login/abc/".
     */
    public static String getPayParamSuffixBySdkName() {
        return "/netpay/pay/" + Constants.getChannelSDKName() + "/";
    }

    public static String getloginAuthSuffixBySdkName() {
        return "/netpay/login/" + Constants.getChannelSDKName() + "/";
    }

    /**
     * Reads CHANNEL_SDKNAME from the shared SDKParams, logs it, then reads it again for the return
     * value; there is no check on the params object here, so params must exist before either
     * suffix method is called.
     */
    private static String getChannelSDKName() {
        String channelSDKName = YXSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
        LogUtil.iT("", "channelSDKName == " + channelSDKName);

        return YXSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
    }

    /**
     * Returns the Event_URL parameter, or an empty string when the params object is absent or the
     * key's value is null, so callers get a string rather than null from here.
     */
    public static String getEvent_Url() {
        if (YXSDK.getInstance().getSDKParams() != null
                && YXSDK.getInstance().getSDKParams().getString("Event_URL") != null) {
            return YXSDK.getInstance().getSDKParams().getString("Event_URL");
        }
        return "";
    }

    /**
     * Game mode is 0 for offline and 1 for online; plugin type codes are numbered 1 to 8.
     */
    public static final int GAME_OFFLINE = 0;// 游戏离线模式
    public static final int GAME_ONLINE = 1;// 游戏在线模式
    public static final int PLUGIN_TYPE_USER = 1;// 用户插件
    public static final int PLUGIN_TYPE_PAY = 2;// 支付插件
    public static final int PLUGIN_TYPE_PUSH = 3;// 推送插件
    public static final int PLUGIN_TYPE_SHARE = 4;// 分享插件
    public static final int PLUGIN_TYPE_UPDATE = 5;// 更新插件
    public static final int PLUGIN_TYPE_AD = 6;// 广告插件
    public static final int PLUGIN_TYPE_STAT = 7;// 数据统计插件
    public static final int PLUGIN_TYPE_CRASH = 8;// 崩溃插件

    /**
     * Payment type codes use 100 for unknown, 121 to 133 for specific payment methods and 141 for
     * the channel's own payment.
     */
    public static final int PAYTYPE_UNKNOWN = 100;// 未知

    public static final int PAYTYPE_WX = 121;// 微信支付

    public static final int PAYTYPE_ALIPAY = 122;// 支付宝支付

    public static final int PAYTYPE_MIDAS = 123;// 腾讯米大师支付

    public static final int PAYTYPE_YINLIAN = 124;// 银联支付

    public static final int PAYTYPE_WFT_PAY = 125;// 威富通微信支付
    public static final int PAYTYPE_IAPPAY = 126;// （爱贝通用支付）
    public static final int PAYTYPE_EASY_PAY = 127;// 钥惠支付
    public static final int PAYTYPE_ZX_WFT_PAY = 128;// 中信威富通微信支付
    public static final int PAYTYPE_EASYPAY_ALIPAY = 129;// 钥惠支付宝
    public static final int PAYTYPE_EASYPAY_WEIXIN = 130;// 钥惠微信
    public static final int PAYTYPE_HAILAN_H5 = 131;// 海蓝支付
    public static final int PAYTYPE_MYCARD = 132;// MYCARD支付
    public static final int PAYTYPE_YouLuo_WX_H5 = 133;// 游罗
    public static final int PAYTYPE_CHANNEL = 141;// 渠道自有支付方式
}
