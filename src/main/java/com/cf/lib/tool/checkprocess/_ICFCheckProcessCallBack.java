/*
 * Receives the result of a running-app check made on a worker thread.
 */
package com.cf.lib.tool.checkprocess;

public interface _ICFCheckProcessCallBack {
    void running(String appName);
    void onFail();
}
