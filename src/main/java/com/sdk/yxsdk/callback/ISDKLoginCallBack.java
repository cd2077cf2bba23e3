package com.sdk.yxsdk.callback;

/**
 * Callback for the login outcome; success carries the user name and token.
 */
public interface ISDKLoginCallBack {
    void onSuc(String username, String token);

    void onFail(Boolean result);
}
