package com.cf.lib.tool.httppost;

/**
 * Callbacks are invoked from worker threads.
 */
public interface _ICFHttpPostCallBack {
    void onSuc(String respone);

    /**
     *  <br/>
     *    -1： 传参错误
     * @param errorCode
     */
    void onFaile(int errorCode);
}
