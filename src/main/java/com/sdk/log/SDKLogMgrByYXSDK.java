/*
 * A process-wide logger with one tag. Verbose output is dropped until setIsDebug(true) is called,
 * while error output is always written. The single instance is built by the holder class on the
 * first getInstance call.
 */
package com.sdk.log;

import android.util.Log;

/**
 * Log管理器
 */
public class SDKLogMgrByYXSDK {
	//LOG的TAG
	private String mLogTag	        = "sdklog";
	private boolean mIsDebug        = false;

	//单例模式
	private SDKLogMgrByYXSDK() {}
	
    public final static SDKLogMgrByYXSDK getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private final static SDKLogMgrByYXSDK INSTANCE = new SDKLogMgrByYXSDK();
    }
    
    /**
     * 打印LOG
     * @param log - 要打印的内容
     */
    public void log(String log) {
    	if(this.mIsDebug && log != null && log.length() >= 1) {
    		Log.v(this.mLogTag, log);
    	}
    }
    
    /**
     * Joins the parts in order with no separator, so ("a", "b") logs "ab" and a null element adds
     * "null". A call with a single String argument resolves to log(String) instead.
     */
    public void log(String... strs) {
    	if(this.mIsDebug && strs != null && strs.length >= 1) {
    		String resString = "";
    		for (int i = 0; i < strs.length; i++) {
				resString += strs[i];
			}
    		Log.v(this.mLogTag, resString);
    	}
    }
    
    /**
     * 打印错误LOG
     * @param log - 要打印的内容
     */
    public void logError(String... strs) {
    	// Unlike log, this does not check mIsDebug, so errors are printed in release mode too.
    	if(strs != null && strs.length >= 1) {
    		String resString = "";
    		for (int i = 0; i < strs.length; i++) {
				resString += strs[i];
			}
    		Log.e(this.mLogTag, resString);
    	}
    }
    
    public void setIsDebug(boolean bDebug) {
    	this.mIsDebug = bDebug;
    }
}
