/*
 * Packs an error code, a callback id and a text payload into the JSON string sent to Unity.
 */
package com.cf.lib.unity.access.data;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将SDK需要传递给Unity的数据统一封装过来
 *
 */
public class CFSDKToUnityData
{
	private int    mErrorCode;   //参阅 CFEnumErrorCode
	private int    mCallBack;
	private String mData;
	public CFSDKToUnityData(int _m_iErrorCode,int _m_iCallBack,String _m_sData)
	{
		mErrorCode = _m_iErrorCode;
		mCallBack = _m_iCallBack;
		if(null == _m_sData)
		{
			// A null payload becomes an empty string, so the "data" key is always present in the
			// output.
			mData = "";
		}
		else
		{
			mData = _m_sData;
		}
	}
	public String makeRealData()
	{
		JSONObject _jsondataJson = new JSONObject();
		try
		{
			_jsondataJson.put("errorcode", mErrorCode);
			_jsondataJson.put("callback",   mCallBack);
			_jsondataJson.put("data",      mData);
		}
		catch (JSONException e)
		{
			// On failure, the keys put before the exception are kept and the object is still
			// serialized.
			e.printStackTrace();
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFSDKToUnityData makeRealData接口失败，异常e:",e.toString(),
					" _m_iErrorCode:" + mErrorCode + " _m_iCallBack:" + mCallBack," _m_sData:",mData);
		}
		
		return _jsondataJson.toString();
	}
}
