package com.cf.lib.tool.httpget;

/**
 * Implementations are called from a background thread.
 */
public interface _ICFHttpGetCallBack {
    void onSuc(String respone);

    /**
     * <br/>
     *   1: 连接错误
     * @param errorCode
     */
    void onFaile(int errorCode);
}
