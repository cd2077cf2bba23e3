/*
 * Turns SDK callback results into messages for Unity. Each public method builds a payload and
 * sends it with UnitySendMessage to the PYSDKManager object under a fixed method name. The payload
 * is usually a JSON object with iIsSuccess set to 1 or 0, or with uid and token. A single instance
 * is created lazily through the holder class. The permission result is followed by a key read from
 * a text file on external storage.
 */
package com.sdk.manage;

import android.os.Environment;

import com.cf.lib.tool.CFLogMgr;
import com.cf.lib.tool.file.CFFileMgr;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;

/*
 *	每个接口的成功失败回调的代码，都在此类执行，并把数据发送给Unity.
 */
public class SDK2UnityProcess
{
	private SDK2UnityProcess()
	{}

	/*
	 * 唯一实例
	 */
	private static class SingletonHolder
	{
		private static final SDK2UnityProcess INSTANCE = new SDK2UnityProcess();
	}

	/**
	 * 获取该类的唯一实例
	 */
	public static final SDK2UnityProcess getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	/**
	 * debugkey完成
	 */
	private void onDebugKeyComplete()
	{
		// Reads pydebugkey.txt from the root of external storage. A null storage directory, a null
		// result from the read or an empty key ends the method silently, so Unity gets
		// onDebugKeyComplete only when the file yields text.
		File path=Environment.getExternalStorageDirectory();
		if(path==null)return;
		String filePath=path.getPath()+"/pydebugkey.txt";

		String key=CFFileMgr.getInstance().readFileForSDCard(filePath);
		if(key==null||key.isEmpty())return;
		UnityPlayer.UnitySendMessage("PYSDKManager", "onDebugKeyComplete",key);
	}

	/**
	 * OBB资源检测完成
	 */
	public void onCheckOBBComplete()
	{
		System.out.println("SDK检测OBB资源完整性回调 给客户端");
		UnityPlayer.UnitySendMessage("PYSDKManager", "onCheckOBBComplete", "");
	}

	/**
	 * 权限验证完毕
	 */
	public void onCheckPermissionComplete(boolean _isSuc)
	{
		JSONObject jsonObject= new JSONObject();
		try {
			if(_isSuc)jsonObject.put("iIsSuccess", 1);
			else jsonObject.put("iIsSuccess", 0);
			CFLogMgr.getInstance().log("Andorid调用Unity接口 onCheckPermissionComplete jsonObject:",jsonObject.toString());
			UnityPlayer.UnitySendMessage("PYSDKManager", "onCheckPermissionComplete", jsonObject.toString());
			// Runs after the permission result is sent, on success and on failure alike, so the
			// debug key always reaches Unity after onCheckPermissionComplete.
			onDebugKeyComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化完毕
	 */
	public void onInitResult(boolean _isSuc)
	{
		CFLogMgr.getInstance().log("Andorid调用Unity接口 onInitResult _isSuc:"+_isSuc);
		// The payload is always empty, so Unity gets the same OnInitComplete message whether
		// _isSuc is true or false; the flag only appears in the log.
		UnityPlayer.UnitySendMessage("PYSDKManager", "OnInitComplete", "");
	}

	/**
	 * 登录完毕
	 */
	public void onLoginResult(String _uid,String _token)
	{
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("uid", _uid);
			jsonObject.put("token",_token);
			CFLogMgr.getInstance().log("Andorid调用Unity接口 onLoginResult jsonObject:",jsonObject.toString());
			UnityPlayer.UnitySendMessage("PYSDKManager", "OnLoginComplete", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出完毕
	 */
	public void onLogoutResult()
	{
		CFLogMgr.getInstance().log("Andorid调用Unity接口 onLogoutResult");
		UnityPlayer.UnitySendMessage("PYSDKManager", "OnLogoutComplete", "");
	}

	/**
	 * 支付完毕
	 */
	public void onPayResult(boolean _isSuc)
	{
		JSONObject jsonObject=new JSONObject();
		try {
			if(_isSuc)jsonObject.put("iIsSuccess", 1);
			else jsonObject.put("iIsSuccess", 0);
			CFLogMgr.getInstance().log("Andorid调用Unity接口 onPayResult _isSuc:"+_isSuc);
			UnityPlayer.UnitySendMessage("PYSDKManager", "OnPayComplete", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享完毕
	 */
	public void onShareResult(boolean _isSuc)
	{
		CFLogMgr.getInstance().log("Andorid调用Unity接口 onShareResult _isSuc:"+_isSuc);
		JSONObject jsonObject=new JSONObject();
		try {
			if(_isSuc)jsonObject.put("iIsSuccess", 1);
			else jsonObject.put("iIsSuccess", 0);
			UnityPlayer.UnitySendMessage("PYSDKManager", "OnShareComplete",jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
