package com.sdk.yxsdk.callback;

/**
 * Callback for the payment outcome; success carries the pay result as text, failure the SDK's message.
 */
public interface ISDKPayCallBack {

    void onSuc(String payResult);

    void onFail(String message);
}
