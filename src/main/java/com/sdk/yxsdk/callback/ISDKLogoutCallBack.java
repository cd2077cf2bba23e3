/*
 * Callback interface reporting the outcome of a logout, success or failure.
 */
package com.sdk.yxsdk.callback;

public interface ISDKLogoutCallBack {

    void onSuc();

    void onFail();
}
