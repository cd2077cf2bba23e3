/*
 * Opens URLs either in any app that handles ACTION_VIEW or in CFOpenURLByWebView. Each start is
 * posted to the given activity's UI thread. mIsEnterWeb is set and cleared by that WebView
 * activity, so getIsEnterWeb tells callers whether the page is up.
 */
package com.cf.lib.tool.openurl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CFOpenURLMgr
{
	public final String OpenURLActivityName = "CFOpenURLByWebView";
	private boolean mIsEnterWeb = false;
	
	
	private CFOpenURLMgr () {}
	
	private static class SingletonHolder {
		private static final CFOpenURLMgr INSTANCE = new CFOpenURLMgr ();
	}
	
	public final static CFOpenURLMgr getInstance() { return SingletonHolder.INSTANCE; }
	
	public boolean getIsEnterWeb() { return mIsEnterWeb; }
	
	/**
	 * _activity must be non-null; it is used without a check.
	 */
	public void openURLByDefault(final Activity _activity, final String _url)
	{
		_activity.runOnUiThread ( new Runnable() {
			public void run() {
				Uri uri = Uri.parse(_url);
				Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
				
				// If no app can handle the URI, the exception is printed and the call returns
				// quietly.
				try {
					_activity.startActivity (intent);
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
		});
	}
	
	public void openURLByWebView(final Activity _activity, final String _url)
	{
		if ( _activity == null) return;
		
		_activity.runOnUiThread ( new Runnable() {
			public void run() {
				Intent i=new Intent(OpenURLActivityName);
				i.putExtra ( "URL", _url );
				// setClass makes the intent explicit, so this activity starts whatever the action
				// string is.
				i.setClass(_activity,CFOpenURLByWebView.class);
				_activity.startActivity(i);
			}
		});
	}
	
	public void setIsEnterWeb(boolean _isEnterWeb) { mIsEnterWeb = _isEnterWeb; }
}
