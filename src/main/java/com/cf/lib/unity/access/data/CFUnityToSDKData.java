/*
 * Parses the JSON string Unity sends into a main id, a sub id, a callback id and a data string.
 */
package com.cf.lib.unity.access.data;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将Unity需要传递给SDK的数据都包装到这里来
 *
 */
public class CFUnityToSDKData
{
	private int     mMainId;
	private int     mSubId;
	private int     mCallBack;
	private String  mData;
	
	public CFUnityToSDKData(String _JsonStr)
	{
		if((null == _JsonStr) || (_JsonStr.isEmpty()))
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFUnityToSDKData CFUnityToSDKData接口失败，null == _JsonStr || _JsonStr.isEmpty ");
			// The fields keep their defaults: ids of zero and a null data string.
			return;
		}
		// data : 由 _mainID ,_subID ,_callBack ,_data 拼接而成这里需要解析
		JSONObject _unityData = null;
		// Keys are read in order, so a missing or mistyped key leaves that field and every later
		// field at its default; for example, a missing "subId" also leaves the callback at 0 and
		// data at null.
		try
		{
			_unityData = new JSONObject(_JsonStr);
			mMainId = _unityData.getInt("mainId");
			mSubId = _unityData.getInt("subId");
			mCallBack = _unityData.getInt("callback");
			mData = _unityData.getString("data");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFUnityToSDKData CFUnityToSDKData接口失败，异常：",e.toString());
		}
	}
	public int getCallBack() {
		return mCallBack;
	}
	public String getData() {
		return mData;
	}
	public int getMainId() {
		return mMainId;
	}
	public int getSubId() {
		return mSubId;
	}
}
