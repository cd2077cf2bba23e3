/*
 * Combines a main id and a sub id into one callback number, mainID*100000 + subID.
 */
package com.cf.lib.unity.access.manager;

public class CFMakeSDKToUnityCallBackID
{
	public static int getCallBackID(int _mainID,int _subID)
	{
		return _mainID*100000 + _subID;
	}
}
