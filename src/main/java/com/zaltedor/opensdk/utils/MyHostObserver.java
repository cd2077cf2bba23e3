package com.zaltedor.opensdk.utils;

/**
 * Both callbacks are empty, so subclasses override only the ones they need.
 */
public class MyHostObserver<T> {
	public void onUpdateCheckFinish(MyHostOvservalble<T> ob,T data) {
    }

    public void onUpdateCheckOLFinish(MyHostOvservalble<T> ob,T data) {
    }
}
