/*
 * Singleton that checks on a background thread whether the SDK switch host, and then the
 * online-game host, resolve through DNS, reporting each outcome through its one MyHostObservable.
 * Observers should be registered on getMyHostObservable() before checkHostEffective runs, and
 * their callbacks arrive on the worker thread, not the UI thread.
 */
package com.zaltedor.opensdk.utils;

import android.content.Context;

import com.zaltedor.opensdk.YXSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MyHostObserverUtil {
	
	private static MyHostObserverUtil instance = null;
	private MyHostObserverUtil(){};
	
	/**
	 * Created lazily on first call, without locking.
	 */
	public static MyHostObserverUtil getInstance(){
		if(instance == null){
			instance = new MyHostObserverUtil();
		}
		return instance;
	}
	
	private MyHostObservable<String> myHostObservable = new MyHostObservable<String>();
	protected static final String TAG = MyHostObserverUtil.class.getSimpleName();
	
	public void checkHostEffective(final Context mContext){
		new Thread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 检测sdk接口域名
				 */
				if(YXSDK.getInstance().getSdkSwichUrl().length()>7){
					String sdkHost = YXSDK.getInstance().getSdkSwichUrl().substring(7);
					
					long startTime = System.currentTimeMillis(); 
					try {
						// Only name resolution is tested and the address is discarded; an
						// UnknownHostException sends an empty string to the fail path, which
						// switches to the standby URL.
						InetAddress.getByName(sdkHost);
						LogUtil.iT(TAG,"完成解析域名，耗时："+(System.currentTimeMillis()-startTime)	+"毫秒");
						LogUtil.iT(TAG, sdkHost + " 域名能通，有效");
						myHostObservable.onUpdateCheckSuccess(YXSDK.getInstance().getSdkSwichUrl());

					} catch (UnknownHostException e) {
						e.printStackTrace();
						
						LogUtil.iT(TAG,"完成解析域名，耗时："+(System.currentTimeMillis()-startTime)	+"毫秒");
						LogUtil.iT(TAG, sdkHost + " 域名不通");
						
						myHostObservable.onUpdateCheckFail("");
					} 
				}else{
					// A URL of seven characters or fewer is reported as success without any
					// lookup.
					myHostObservable.onUpdateCheckSuccess(YXSDK.getInstance().getSdkSwichUrl());
				}
				
				/**
				 * 检测网游接口域名
				 */
				
				if(YXSDK.getInstance().getOLHost().length()>7){
					// Unlike the SDK check, an OL host of seven characters or fewer sends no
					// callback at all.
					String olHost = YXSDK.getInstance().getOLHost().substring(7);
					
					try {
						InetAddress.getByName(olHost);
						
						LogUtil.iT(TAG, olHost + " 网游完成解析,域名能通，有效");
						
						myHostObservable.onUpdateCheckOLSuccess(YXSDK.getInstance().getOLHost());
					} catch (UnknownHostException e) {
						e.printStackTrace();
						
						LogUtil.iT(TAG, olHost + " 域名不通");
						
						myHostObservable.onUpdateCheckOLFail("");
					}
				}
			}
		}).start();
		
	}

	public MyHostObservable<String> getMyHostObservable() {
		return myHostObservable;
	}
}
