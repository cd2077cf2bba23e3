/*
 * Reports whether sending user data succeeded, with a message on failure.
 */
package com.zaltedor.opensdk.interfaces;

public interface SendUserDataCallBack {
    void sendUserDataSuccess();
    void sendUserDataFail(String message);
}
