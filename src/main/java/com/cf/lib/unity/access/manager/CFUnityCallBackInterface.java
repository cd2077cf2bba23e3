/*
 * Handler for a Unity request; it replies through the given committer.
 */
package com.cf.lib.unity.access.manager;

public interface CFUnityCallBackInterface
{
	public void onCallBack(CFUnityCommitter _committer,String data);
}
