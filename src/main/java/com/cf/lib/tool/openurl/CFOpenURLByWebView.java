/*
 * Shows one URL in a WebView activity. The layout and view ids are resolved by name through
 * CFMain's main activity, so that activity must be set first. Without it onCreate logs an error
 * and returns with no content. After a full onCreate it sets CFOpenURLMgr's enter-web flag, and
 * onDestroy clears it.
 */
package com.cf.lib.tool.openurl;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cf.lib.main.CFMain;
import com.cf.lib.tool.CFAppInfoMgr;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

public class CFOpenURLByWebView extends Activity
{
	private WebView mMyWebView = null;
	private String mLoadURL = "";
	
	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		
		if ( CFMain.getInstance ().getMainActivity () == null ) {
			ChenFengSDKLibLogMgr.getInstance ().logError ( "调用CFOpenURLByWebView onCreate接口失败，null == CFMain.getInstance ().getMainActivity ()" );
			return;
		}
		
		String tPackName = CFAppInfoMgr.getInstance ().getAppPackageName ( CFMain.getInstance ().getMainActivity () );
		
		// getIdentifier returns 0 when a name is missing, so the package must define layout
		// cf_openurl_webview and id webView.
		setContentView ( CFMain.getInstance ().getMainActivity ().getResources ().getIdentifier ( "cf_openurl_webview", "layout", tPackName ) );
		mMyWebView = ( WebView ) findViewById ( CFMain.getInstance ().getMainActivity ().getResources ().getIdentifier ( "webView", "id", tPackName ) );
		
		// URL passed in by CFOpenURLMgr.openURLByWebView
		String tURL = getIntent ().getStringExtra ( "URL" );
		// With no extra the field stays "", and that empty string is what gets loaded.
		if ( tURL != null ) mLoadURL = tURL;
		
		mMyWebView.loadUrl ( mLoadURL );
		mMyWebView.getSettings ().setJavaScriptEnabled ( true );
		mMyWebView.setWebViewClient( new MyWebViewClient () );
		//自适应屏幕
		mMyWebView.getSettings ().setUseWideViewPort ( true );
		// Starts zoomed to 50 percent, while the wide viewport lets the page use its own declared
		// width.
		mMyWebView.setInitialScale ( 50 );
		
		CFOpenURLMgr.getInstance ().setIsEnterWeb ( true );
	}
	
	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		
		CFOpenURLMgr.getInstance ().setIsEnterWeb ( false );
	}
	
	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event )
	{
		// Back always closes the activity, whether or not the WebView has history (or exists).
		if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && null != mMyWebView && mMyWebView.canGoBack () )
		{
			finish ();
			return false;
		}
		else if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			finish ();
			return false;
		}
		
		// Other keys get default handling, but the method still reports false.
		super.onKeyDown ( keyCode, event );
		return false;
	}
	
	/**
	 * Links followed in the page are loaded in this same WebView.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			view.loadUrl(url);
			return false;
		}
	}
}
