/*
 * Produces a device identifier and caches it in local storage under OpenUDIDKey, so later calls
 * return the same value. getUDID reads the cache first. On a miss it asks
 * CFOpenUDIDServiceConnecion, but only when that reports it is initialized. Otherwise it falls
 * back to _getUniquePsuedoID, and it saves any non-empty result. The singleton has no mutable
 * fields; the stored value lives in CFLocalSaveMgr.
 */
package com.cf.lib.tool.openudid;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;
import com.cf.lib.tool.localsave.CFLocalSaveMgr;

import java.util.UUID;

public class CFOpenUDIDMgr
{
	
	private final String OpenUDIDKey = "CFLibOpenUDID_UDID";
	
	private CFOpenUDIDMgr()
	{}
	
	private static class SingletonHolder
	{
		private static final CFOpenUDIDMgr INSTANCE = new CFOpenUDIDMgr ();
	}
	
	public final static CFOpenUDIDMgr getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	private String _getUniquePsuedoID ( Activity _activity )
	{
		// From Gingerbread up this returns the device's Android id, so the hashed fallback below
		// only runs on older devices. Where there is none a random ID stands in; getUDID stores it,
		// so it stays the same for this install.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
		{
			String androidId = Settings.Secure.getString ( _activity.getContentResolver (), Settings.Secure.ANDROID_ID );
			return ( androidId == null || androidId.isEmpty () ) ? UUID.randomUUID ().toString () : androidId;
		}
		
		// "35" plus one digit per Build field, each being that string's length modulo 10, gives a
		// 15-character string; a BOARD of length 12 adds "2".
		String m_szDevIDShort = "35" +
				Build.BOARD.length()%10 + Build.BRAND.length()%10 +
				Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
				Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
				Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
				Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
				Build.TAGS.length()%10 + Build.TYPE.length()%10 +
				Build.USER.length()%10;
		
		String serial = null;
		try
		{
			serial = android.os.Build.class.getField ( "SERIAL" ).get ( null ).toString ();
			// The two int hash codes are widened to long and become the high and low halves of the
			// UUID, so the same Build fields and serial always give the same UUID.
			return new UUID ( m_szDevIDShort.hashCode (), serial.hashCode () ).toString ();
		}
		catch ( Exception _exception )
		{
			// If reading SERIAL throws, the text "null" is hashed instead, so the result still
			// varies with the Build fields.
			serial = "null";
			return new UUID ( m_szDevIDShort.hashCode (), serial.hashCode () ).toString ();
		}
		
	}
	
	public String getUDID ( Activity _activity )
	{
		// A null activity yields null and nothing is cached.
		if ( _activity == null )
		{
			ChenFengSDKLibLogMgr.getInstance ().logError ( "调用CFOpenUDIDMgr  getUDID接口失败，null== _activity" );
			return null;
		}
		String mUDID = CFLocalSaveMgr.getInstance ( _activity ).getString ( OpenUDIDKey );
		// Generation runs only when nothing is cached yet.
		if ( mUDID == null )
		{
			if ( CFOpenUDIDServiceConnecion.isInitialized () ) mUDID = CFOpenUDIDServiceConnecion.getOpenUDID ();
			if ( ( mUDID == null ) || ( mUDID.isEmpty () ) ) mUDID = _getUniquePsuedoID ( _activity );
			// Empty results are not saved, so the next call tries again.
			if ( ( mUDID != null ) && ( !mUDID.isEmpty () ) )
			{
				CFLocalSaveMgr.getInstance ( _activity ).setValue ( OpenUDIDKey, mUDID );
			}
		}
		ChenFengSDKLibLogMgr.getInstance ().log ( "获取设备ID：" , mUDID);
		return mUDID;
	}
}
