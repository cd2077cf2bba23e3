/*
 * Callback interface notified once when OBB verification finishes.
 */
package com.sdk.yxsdk.callback;

public interface ISDKCheckOBBCallBack {
    /**
     * OBB 验证完成后回调
     */
    void onDone();
}
