/*
 * Callback interface reporting the outcome of a share, success or failure.
 */
package com.sdk.yxsdk.callback;

public interface ISDKShareCallBack {

    void onSuc();

    void onFail();
}
