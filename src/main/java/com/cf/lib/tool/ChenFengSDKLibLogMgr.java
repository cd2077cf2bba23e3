/*
 * Writes library messages to Logcat under the tag "cfsdklib" with the prefix "cf-----cfsdklib-".
 * The verbose log methods print only while CFLogMgr reports debug mode; logError always prints.
 */
package com.cf.lib.tool;

import android.util.Log;

public final class ChenFengSDKLibLogMgr
{
	private final String CFSDKLIBTAG = "cfsdklib";
	
	private ChenFengSDKLibLogMgr()
	{
		
	}
	
	private static class SingletonHolder 
	{
		private static final ChenFengSDKLibLogMgr INSTANCE = new ChenFengSDKLibLogMgr();
	}
	
	/**单例*/
	public static final ChenFengSDKLibLogMgr getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	/**打印至Logcat*/
	public void log(String message)
	{
		// Null or empty messages are dropped, and so is every message outside debug mode.
		if(CFLogMgr.getInstance().getIsDebug() == false || null == message || message.length() < 1)
		{
			return;
		}
			
		Log.v(CFSDKLIBTAG, "cf-----"+CFSDKLIBTAG+"-"+message);
	}
	/**打印至Logcat*/
	public void log(String... message)
	{
		if(CFLogMgr.getInstance().getIsDebug() == false || null == message || message.length < 1)
		{
			return;
		}
		
		String mMsg = "cf-----"+CFSDKLIBTAG+"-";
		
		// A call with one String argument resolves to log(String), not this form; several
		// arguments are joined with no separator, e.g. log("a", "b") prints "cf-----cfsdklib-ab".
		for(int i=0;i<message.length;i++)
		{
			mMsg+=message[i];
		}
			
		Log.v(CFSDKLIBTAG, mMsg);
	}
	/**打印错误至Logcat*/
	public void logError(String... message)
	{
		// There is no debug check here, so errors reach Log.e in any build; null elements are
		// appended as "null".
		if(null == message || message.length < 1)
		{
			return;
		}
		
		String mMsg = "cf-----"+CFSDKLIBTAG+"-";
		
		for(int i=0;i<message.length;i++)
		{
			mMsg+=message[i];
		}
			
		Log.e(CFSDKLIBTAG, mMsg);
	}
}
