/*
 * Connects Unity to the SDK in both directions. An incoming JSON request is parsed, and the
 * handler registered for its main and sub id is looked up in CFUnityCallBackMgr. That handler
 * replies through a CFUnityCommitter bound to the request's callback id. Replies return to Unity
 * as JSON through UnityPlayer.UnitySendMessage.
 */
package com.cf.lib.unity.access.manager;

import com.cf.lib.ckenum.CFEnumErrorCode;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;
import com.cf.lib.unity.access.data.CFSDKToUnityData;
import com.cf.lib.unity.access.data.CFUnityToSDKData;
import com.unity3d.player.UnityPlayer;

/**
 * SDK 与Unity 访问的接口管理器
 *
 */
public class CFUnityAccessMgr
{// singleton
	private static class SingletonHolder
	{
		private static final CFUnityAccessMgr INSTANCE = new CFUnityAccessMgr();
	}
	private CFUnityAccessMgr(){}
	public final static CFUnityAccessMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }
	
	/** 
	 *  SDK发送给 Unity 层的消息
	 */
	public void connectSDKToUnity(CFEnumErrorCode _errorCode,int _callBack,String _data)
	{
		// Calls the method connectSDKToUnity on the Unity object named "Main Camera". The error
		// code is sent as the enum's ordinal, so reordering CFEnumErrorCode changes the numbers
		// Unity receives.
		UnityPlayer.UnitySendMessage("Main Camera", "connectSDKToUnity",
				new CFSDKToUnityData(_errorCode.ordinal() , _callBack, _data).makeRealData());
	}
	/**
	 * Unity 层发送数据给SDK的消息
	 */
	public void connectUnityToSDK(String _JsonStr)
	{
		if((null == _JsonStr) || (_JsonStr.isEmpty()))
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFUnityAccessMgr connectUnityToSDK接口失败，null == _JsonStr || _JsonStr.isEmpty");
			return;
		}
		// data : 由 _mainID ,_subID ,_callBack ,_data 拼接而成这里需要解析
		CFUnityToSDKData _sdkdata = new CFUnityToSDKData(_JsonStr);
		CFUnityCommitter _committer = new CFUnityCommitter(_sdkdata.getCallBack());
		CFUnityCallBackInterface _callBack = CFUnityCallBackMgr.getInstance().popCallbackDealer(_sdkdata.getMainId(), _sdkdata.getSubId());
		if(null != _callBack)
		{
			_callBack.onCallBack(_committer, _sdkdata.getData());
		}
		else
		{
			ChenFengSDKLibLogMgr.getInstance().logError("Unity调用SDK接口 SDK没有注册该协议  callBack=null,导致没有调用对应SDK接口 mainId:"
					+ _sdkdata.getMainId() + " subId:" + _sdkdata.getSubId());
			// An unregistered id still answers Unity with FAIL and empty data, unless the callback
			// id is -1.
			_committer.commitFail(null);
		}	
	}
}
