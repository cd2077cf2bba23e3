/*
 * Callback interface reporting whether SDK initialization succeeded or failed.
 */
package com.sdk.yxsdk.callback;

public interface ISDKInitCallBack {
    /**
     * sdk初始化成功回调
     */
    void onSuc();

    /**
     * sdk初始化失败回调
     */
    void onFail();
}
