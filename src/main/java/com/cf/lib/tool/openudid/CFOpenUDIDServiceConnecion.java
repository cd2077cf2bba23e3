package com.cf.lib.tool.openudid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

/**
 * Client side of CFOpenUDIDService's binder protocol: once bound, it sends a sequence number and
 * keeps the ID that the service answers with.
 */
public class CFOpenUDIDServiceConnecion implements ServiceConnection
{
	/**
	 * Static, so every connection shares one ID; the latest matching reply wins.
	 */
	private static String mOpenUDID;
	private static boolean mInitialized;
	private static int mSequence;

	public static boolean isInitialized()
	{
		return mInitialized;
	}

	public static String getOpenUDID()
	{
		return mOpenUDID;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// Each connection sends a fresh number, so the check below can tell its own reply.
			int sequence = ++mSequence;
			data.writeInt(sequence);
			// Flags 0 make this a blocking call, and reply is filled when it returns.
			service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// A reply to another request is not taken as ours.
			if ( reply.readInt() == sequence )
			{
				mOpenUDID = reply.readString();
				mInitialized = true;
			}
		}
		catch ( Exception _exception )
		{
			ChenFengSDKLibLogMgr.getInstance().logError("CFOpenUDIDServiceConnecion 读取设备ID失败：", _exception.toString());
		}
		finally
		{
			data.recycle();
			reply.recycle();
		}
	}

	/**
	 * Nothing is reset here, so the ID stays readable after the service goes away.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}
}
