/*
 * Observer hub for host checks: it keeps a list of observers and sends them two kinds of result,
 * the SDK switch URL check and the online-game host check. On a failure it first replaces the
 * primary host in the SDK params with its standby value and only then notifies, so observers
 * already see the switched host. Success and failure of one check call the same finish callback.
 */
package com.zaltedor.opensdk.utils;

import com.zaltedor.opensdk.YXSDK;

import java.util.concurrent.CopyOnWriteArrayList;

public class MyHostObservable<T> {
	private final static String TAG = MyHostObservable.class.getSimpleName();
	
	/**
	 * Each loop walks a snapshot of this list, so observers may register or unregister during a
	 * callback without a ConcurrentModificationException.
	 */
	CopyOnWriteArrayList<MyHostObserver<T>> mObservers = new CopyOnWriteArrayList<MyHostObserver<T>>();
	
	/**
	 * A null observer is only logged; an observer already in the list, by equals, is not added
	 * twice.
	 */
	public void register(MyHostObserver<T> observer) {  
        if (observer == null) {  
            LogUtil.iT(TAG,"observer == null" );  
        } else {  
            if (!mObservers.contains(observer)) {  
                mObservers.add(observer);  
            }  
        }  
    }
	
    synchronized public void unregister(MyHostObserver<T> observer) {  
        mObservers.remove(observer);  
    } 
    
    public void onUpdateCheckSuccess(T data){
    	for (MyHostObserver<T> observer : mObservers) {  
            observer.onUpdateCheckFinish(this,data);
        }  
    }

    public void onUpdateCheckFail(T data){
    	// The swap happens only when SDK params exist; data reaches observers unchanged.
    	if(YXSDK.getInstance().getSDKParams()!=null){

    		LogUtil.iT("", "使用备用域名："+YXSDK.getInstance().getSDKParams().getString("SdkSwichUrl_STANDBY"));
        	YXSDK.getInstance().getSDKParams().put("SdkSwichUrl",
        			YXSDK.getInstance().getSDKParams().getString("SdkSwichUrl_STANDBY"));
        }
    	
    	for (MyHostObserver<T> observer : mObservers) {  
            observer.onUpdateCheckFinish(this,data);
        }
    }
    
    public void onUpdateCheckOLSuccess(T data){
    	for (MyHostObserver<T> observer : mObservers) {  
            observer.onUpdateCheckOLFinish(this,data);
        }  
    }
    
    public void onUpdateCheckOLFail(T data){
    	
    	// Same pattern as onUpdateCheckFail, but for the OL_HOST key and its standby value.
    	if(YXSDK.getInstance().getSDKParams()!=null){
    		LogUtil.iT("", "网游接口使用备用域名："+YXSDK.getInstance().getSDKParams().getString("OL_HOST_STANDBY"));
        	YXSDK.getInstance().getSDKParams().put("OL_HOST",
        			YXSDK.getInstance().getSDKParams().getString("OL_HOST_STANDBY"));
        }
    	
        for (MyHostObserver<T> observer : mObservers) {  
            observer.onUpdateCheckOLFinish(this,data);
        } 
    }
}
