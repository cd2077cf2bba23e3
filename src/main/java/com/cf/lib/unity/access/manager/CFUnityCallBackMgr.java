/*
 * Registry mapping a pair of main and sub ids to the handler for Unity requests, keyed by
 * mainID*100000 + subID.
 */
package com.cf.lib.unity.access.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理 Unity 层调用 SDK接口中的回调接口
 *
 */
public class CFUnityCallBackMgr
{// singleton
	private static class SingletonHolder
	{
		private static final CFUnityCallBackMgr INSTANCE = new CFUnityCallBackMgr();
	}
	private CFUnityCallBackMgr()
	{
		mCallBackMap = new HashMap<Integer,CFUnityCallBackInterface>();
	};
	public final static CFUnityCallBackMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }
	private Map<Integer,CFUnityCallBackInterface> mCallBackMap = null;
	public int getCallBackSerialize(int _mainID,int _subID)
	{
		// Example: main 3 with sub 7 gives 300007. Keys stay distinct only while sub ids stay
		// between 0 and 99999.
		return _mainID*100000 + _subID;
	}
	/**
	 * 根据消息 mainID subId 返回对应调用端的注册接口回调
	 * @return  CFUnityCallBackInterface 如果没有注册对应的接口回调的话，返回null
	 */
	public CFUnityCallBackInterface popCallbackDealer(int _mainID,int _subID)
	{
		int _serialize = getCallBackSerialize(_mainID,_subID);
		if(mCallBackMap.containsKey(_serialize))
		{
			// The handler stays registered; this lookup does not remove it.
			return mCallBackMap.get(_serialize);
		}
		return null;
	}
	/**
	 * 注册消息 mainID subId 对应的回调接口
	 * @return _callBack 序号
	 */
	public int regCallBack(int _mainID,int _subID,CFUnityCallBackInterface _callBack)
	{
		if(null == _callBack)
		{
			// A null handler registers nothing and returns 0, which is also the key for main 0,
			// sub 0.
			return 0;
		}
		int _serialize = getCallBackSerialize(_mainID,_subID);
		// The first registration for a key is kept; later ones are ignored, but they still get the
		// key back.
		if(!mCallBackMap.containsKey(_serialize))
		{
			mCallBackMap.put(_serialize, _callBack);
		}
		return _serialize;
	}
}
