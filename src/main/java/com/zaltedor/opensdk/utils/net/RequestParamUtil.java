package com.zaltedor.opensdk.utils.net;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.plugin.YXUser;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the server requests for a channel's login and pay: OL_HOST/netpay/login/<sdk>/ with the
 * channel's verify data, and OL_HOST/netpay/pay/<sdk>/ with the order's params (all sent as text).
 */
public class RequestParamUtil {

    /** Login request for the channel named by the sdk name, carrying the channel's verify fields. */
    public static RequestBean getLoginRequesBeanBySdkName(JSONObject verifyInfo, String sdkName) {
        RequestBean bean = new RequestBean();
        // The host is read each time a request is built. The sdk name becomes a path segment:
        // "abc" gives <host>/netpay/login/abc/.
        bean.setApiUrl(YXSDK.getInstance().getOLHost() + "/netpay/login/" + sdkName + "/");
        addAll(bean, verifyInfo);
        return bean;
    }

    /** Login request for the channel whose name begins the third party's result. */
    public static RequestBean getLoginRequestBean(String sdkNamePre, JSONObject thirdResult) {
        // The arguments are swapped relative to the by-name form.
        return getLoginRequesBeanBySdkName(thirdResult, sdkNamePre);
    }

    /** Order request: payType and productId go as text, as the order task reads them back. */
    public static RequestBean getPayRequesBeanBySdkName(String paySdkName, int payType, PayParams params) {
        RequestBean bean = new RequestBean();
        bean.setApiUrl(YXSDK.getInstance().getOLHost() + "/netpay/pay/" + paySdkName + "/");
        // e.g. payType 3 is sent as "3".
        bean.addParam("payType", String.valueOf(payType));
        bean.addParam("productId", params.getProductId());
        bean.addParam("productName", params.getProductName());
        bean.addParam("productDesc", params.getProductDesc());
        bean.addParam("price", String.valueOf(params.getPrice()));
        bean.addParam("currency", params.getCurrency());
        bean.addParam("extension", params.getExtension());
        bean.addParam("cpNotifyUrl", params.getPayNotifyUrl());
        // The user id is taken when the request is built, not when it is sent.
        bean.addParam("userId", YXUser.getUserId());
        return bean;
    }

    private static void addAll(RequestBean bean, JSONObject fields) {
        // Null verify data yields a request carrying only the URL.
        if (fields == null) {
            return;
        }
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every key is copied under its own name, with opt() returning the value as JSON holds
            // it.
            bean.addParam(key, fields.opt(key));
        }
    }
}
