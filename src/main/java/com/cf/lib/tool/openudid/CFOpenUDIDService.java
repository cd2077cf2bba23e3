/*
 * Serves a stored OpenUDID to other processes through a bound Binder. Each transaction echoes the
 * caller's leading int, then writes the "openudid" preference, which is null when unset. The
 * transaction code is ignored.
 */
package com.cf.lib.tool.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class CFOpenUDIDService extends Service
{
	@Override
	public IBinder onBind(final Intent intent)
	{
		return new Binder()
		{
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			{
				final SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
				final int sequence = data.readInt();
				reply.writeInt(sequence);
				reply.writeString(preferences.getString("openudid", null));
				return true;
			}
		};
	}
}
