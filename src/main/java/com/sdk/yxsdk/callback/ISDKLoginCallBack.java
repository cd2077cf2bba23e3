package com.sdk.yxsdk.callback;

/**
 * Callback for the login outcome; success carries the user id and token.
 */
public interface ISDKLoginCallBack {
    void onSuc(String userID, String token);

    void onFail(Boolean result);
}
