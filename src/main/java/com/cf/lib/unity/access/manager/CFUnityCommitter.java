/*
 * Sends one SUC or FAIL reply to Unity, tagged with the request's callback id. An id of -1 means
 * no reply is sent.
 */
package com.cf.lib.unity.access.manager;

import com.cf.lib.ckenum.CFEnumErrorCode;

public class CFUnityCommitter
{
	private int mCallbackSerialize;
	public CFUnityCommitter(int _callBackSerialize)
	{
		this.mCallbackSerialize = _callBackSerialize;
	}
	public void commitFail(String data)
	{
		if(-1 != mCallbackSerialize)
		{
			CFUnityAccessMgr.getInstance().connectSDKToUnity(CFEnumErrorCode.FAIL, mCallbackSerialize, data);
		}
	}
	public void commitSuc(String data)
	{
		if(-1!= mCallbackSerialize)
		{
			CFUnityAccessMgr.getInstance().connectSDKToUnity(CFEnumErrorCode.SUC, mCallbackSerialize, data);
		}
	}
}
