/*
 * Base observer with empty callbacks, so a subclass overrides only the result it needs.
 */
package com.zaltedor.opensdk.utils;

public class MyHostObserver<T> {
	public void onUpdateCheckFinish(MyHostObservable<T> ob,T data) {
    }

    public void onUpdateCheckOLFinish(MyHostObservable<T> ob,T data) {
    }
}
