package com.sdk.yxsdk.callback;

/**
 * Callback for the payment outcome; both paths carry the order id.
 */
public interface ISDKPayCallBack {

    void onSuc(String orderId);

    void onFail(String orderId);
}
