/*
 * Connects the game to the SDK wrapper through one singleton. Each request method reads its
 * values, often from a JSON string, and calls the matching method on the SDKByYXSDKAPI singleton.
 * Asynchronous requests pass a callback that reports the outcome through SDK2UnityProcess.
 * Lifecycle methods log their name and forward their arguments. The SDK's initSDK is called from
 * onCreate, while init only notifies Unity. Permission checks and group joining are posted to the
 * UI thread of the MainActivity instance; the other methods call the SDK directly on the calling
 * thread.
 */
package com.sdk.manage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.cf.lib.tool.CFLogMgr;
import com.cf.lib.tool.permissions.CFPermissionsMgr;
import com.cf.lib.tool.permissions._ICFPermissionsCallBack;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.quarotix.activity.MainActivity;
import com.quarotix.localpush.CFLocalPushMgr;
import com.quarotix.utils.JsonHelper;
import com.sdk.yxsdk.SDKByYXSDKAPI;
import com.sdk.yxsdk.callback.ISDKCheckOBBCallBack;
import com.sdk.yxsdk.callback.ISDKInitCallBack;
import com.sdk.yxsdk.callback.ISDKLoginCallBack;
import com.sdk.yxsdk.callback.ISDKLogoutCallBack;
import com.sdk.yxsdk.callback.ISDKPayCallBack;
import com.sdk.yxsdk.callback.ISDKShareCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  对SDK的统一管理
 *
 */

public class SDKAccessMgr
{
	private SDKAccessMgr()
	{}

	/*
	 * 唯一实例
	 */
	private static class SingletonHolder
	{
		/**
		 * The holder class is initialized on the first getInstance call, so the instance is
		 * created lazily, and class initialization creates it only once.
		 */
		private static final SDKAccessMgr INSTANCE = new SDKAccessMgr();
	}

	/**
	 * 获取该类的唯一实例
	 */
	public static final SDKAccessMgr getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Scans every installed package for the exact name com.tencent.mobileqq and returns true on
	 * the first match; a null list gives false. The scan runs again on each joinQQGroup call.
	 */
	public static boolean isQQClientAvailable(){
		final PackageManager packageManager = MainActivity.getInstance().getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				if(pn.equals("com.tencent.mobileqq")){
					return true;
				}
			}
		}
		return false;
	}

	public void ShowSDKGradeView(){
		SDKByYXSDKAPI.getInstance().ShowGradeView();
	}

	public void applicationOnCreate(Application mApplication)
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","ApplicationOnCreate");
		SDKByYXSDKAPI.getInstance().applicationOnCreate(mApplication);
	}

	public void checkOBB()
	{
		// The callback has only onDone, so Unity gets onCheckOBBComplete with no result flag once
		// the SDK reports the check as finished.
		ISDKCheckOBBCallBack checkOBBCallBack=new ISDKCheckOBBCallBack()
		{
			@Override
			public void onDone()
			{
				SDK2UnityProcess.getInstance().onCheckOBBComplete();
			}
		};
		SDKByYXSDKAPI.getInstance().CheckOBB(MainActivity.getInstance(), checkOBBCallBack);
	}

	public void checkPermission()
	{
		// The permission request is posted to the UI thread and this method returns at once. Unity
		// learns the outcome only through onCheckPermissionComplete, which then also sends the
		// debug key.
		MainActivity.getInstance().runOnUiThread(new Runnable(){
			public void run()
			{
				// The dangerous permissions are SDKConfig.permissions, the external storage read
				// and write permissions. The system list is SDKConfig.systemPermissions, which is
				// empty.
				CFPermissionsMgr.getInstance().checkPermission(MainActivity.getInstance(), SDKConfig.getInstance().permissions,
						SDKConfig.getInstance().systemPermissions, true, new _ICFPermissionsCallBack() {
					@Override
					public void onSuc()
					{
						CFLogMgr.getInstance().log("授权危险权限成功回调");
						SDK2UnityProcess.getInstance().onCheckPermissionComplete(true);
					}

					@Override
					public void onFail()
					{
						CFLogMgr.getInstance().log("授权危险权限失败回调");
						SDK2UnityProcess.getInstance().onCheckPermissionComplete(false);
					}
				});
			}
		});
	}

	public void exit(){
		SDKByYXSDKAPI.getInstance().exit();
	}

	public String getChannelID()
	{
		return SDKByYXSDKAPI.getInstance().getChannelId();
	}

	public String getGameID()
	{
		return SDKByYXSDKAPI.getInstance().getCKAppId();
	}

	/**
	 * getIDFA, getIDFK and getIDFV all return the same getAID value, so the three identifiers
	 * never differ.
	 */
	public String getIDFA()
	{
		return SDKByYXSDKAPI.getInstance().getAID();
	}

	public String getIDFK()
	{
		return SDKByYXSDKAPI.getInstance().getAID();
	}

	public String getIDFV()
	{
		return SDKByYXSDKAPI.getInstance().getAID();
	}

	public boolean getIsNeedLogout(){
		return SDKByYXSDKAPI.getInstance().getIsSupportLogout();
	}

	public boolean getIsNeedShowUserCenter(){
		return SDKByYXSDKAPI.getInstance().getIsSupportAccountCenter();
	}

	public String getSubAppID()
	{
		return SDKByYXSDKAPI.getInstance().getSubAppId();
	}

	/**
	 * Only reports success to Unity with OnInitComplete. The SDK's own initSDK call is made in
	 * onCreate, and its success or failure is only logged there.
	 */
	public void init()
	{
		SDK2UnityProcess.getInstance().onInitResult(true);
	}

	public boolean joinQQGroup(final String _jsonStr){
		// Returns true only for a non-empty string when the package check passes. The JSON is
		// parsed later on the UI thread, so a malformed string still returns true and only prints
		// the parse error. Example: {"groupKey":"abc"} opens the mqqopensdkapi URL ending in
		// k%3Dabc.
		if(_jsonStr != null && !_jsonStr.isEmpty() && isQQClientAvailable()){
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jsonObject=new JSONObject(_jsonStr);
						String groupKey = JsonHelper.getString(jsonObject, "groupKey");
						Intent intent = new Intent();
						intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" +groupKey));
						MainActivity.getInstance().startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return true;
		}
		else{
			return false;
		}
	}

	public void localPush(String _jsonStr){
		try {
			JSONObject jsonObject=new JSONObject(_jsonStr);
			int pushId= JsonHelper.getInt(jsonObject, "pushId");
			String title=JsonHelper.getString(jsonObject, "title");
			String content=JsonHelper.getString(jsonObject, "content");
			int hour=JsonHelper.getInt(jsonObject, "hour");
			int minute=JsonHelper.getInt(jsonObject, "minute");
			int second=JsonHelper.getInt(jsonObject, "second");
			int isRepeat=JsonHelper.getInt(jsonObject, "isRepeat");
			int isPush=JsonHelper.getInt(jsonObject, "isPush");
			// isRepeat and isPush become true only when they equal 1; 0, 2 or any other value
			// gives false. A parse error is printed and no push is set.
			CFLocalPushMgr.getInstance().setPushMsg(MainActivity.getInstance(),pushId,title,content,hour,minute,second,isRepeat==1,isPush==1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void login()
	{
		ISDKLoginCallBack loginback=new ISDKLoginCallBack()
		{
			@Override
			public void onSuc(String userID, String token)
			{
				CFLogMgr.getInstance().log("SDK登录成功回调 userID=", userID, " token=", token);
				SDK2UnityProcess.getInstance().onLoginResult(userID, token);
			}

			@Override
			public void onFail(Boolean IsSwitch)
			{
				// A failure flagged as a switch ends the flow silently. Any other failure calls
				// login again, which starts a new SDK login with a new callback, so login repeats
				// until it succeeds or a switch failure arrives.
				if (IsSwitch)
					return;
				login();
			}
		};
		SDKByYXSDKAPI.getInstance().login(loginback);
	}

	public void logout(){
		// Only success is reported. A failed logout sends nothing to Unity, so no OnLogoutComplete
		// is sent for it.
		SDKByYXSDKAPI.getInstance().logout(new ISDKLogoutCallBack() {
			@Override
			public void onFail() {

			}
			@Override
			public void onSuc() {
				SDK2UnityProcess.getInstance().onLogoutResult();
			}
		});
	}

	/**
	 * This method and onConfigurationChanged, onDestroy, onNewIntent, onPause,
	 * onRequestPermissionsResult, onRestart, onResume, onStart and onStop only log their name.
	 * Each then forwards its arguments unchanged to the SDKByYXSDKAPI method of the same name.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onActivityResult");
		SDKByYXSDKAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onConfigurationChanged");
		SDKByYXSDKAPI.getInstance().onConfigurationChanged(newConfig);
	}
	
	public void onCreate(Activity mActivity,Bundle savedInstanceState)
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onCreate");
		SDKByYXSDKAPI.getInstance().onCreate(mActivity,savedInstanceState);
		// initSDK receives the MainActivity instance rather than mActivity, plus the logger's
		// debug flag. Init success and failure are only logged and do not reach Unity.
		SDKByYXSDKAPI.getInstance().initSDK(MainActivity.getInstance(), CFLogMgr.getInstance().getIsDebug(), new ISDKInitCallBack() {
			@Override
			public void onSuc() {
				CFLogMgr.getInstance().log("初始化SDK成功回调");
			}
			@Override
			public void onFail() { CFLogMgr.getInstance().log("初始化SDK失败回调"); }
		},new ISDKLogoutCallBack() {
			@Override
			public void onFail()
			{}

			// This logout listener also sends OnLogoutComplete, so logouts reported through it
			// reach Unity the same way as those from logout().
			@Override
			public void onSuc()
			{
				SDK2UnityProcess.getInstance().onLogoutResult();
			}
		});
	}

	public void onDestroy()
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onDestroy");
		SDKByYXSDKAPI.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent)
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onNewIntent");
		SDKByYXSDKAPI.getInstance().onNewIntent(intent);
	}

	public void onPause()
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onPause");
		SDKByYXSDKAPI.getInstance().onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onRequestPermissionsResult");
		SDKByYXSDKAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onRestart()
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onRestart");
		SDKByYXSDKAPI.getInstance().onRestart();
	}

	public void onResume()
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onResume");
		SDKByYXSDKAPI.getInstance().onResume();
	}

	public void onStart()
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onStart");
		SDKByYXSDKAPI.getInstance().onStart();
	}

	public void onStop()
	{
		CFLogMgr.getInstance().log("调用SDKAccessMgr ","onStop");
		SDKByYXSDKAPI.getInstance().onStop();    }

	public void pay(String _orderInfo)
	{
		try
		{
			// sProductID is passed as the order ID and iPrice as the integer amount; the other
			// fields go in as strings in the SDK's argument order. The SDK's payResult and failure
			// message are dropped, so Unity only gets iIsSuccess 1 or 0. A parse error is printed
			// and Unity gets no OnPayComplete.
			JSONObject jsonObject=new JSONObject(_orderInfo);
			String orderID	=JsonHelper.getString(jsonObject,"sProductID");
			String productName=JsonHelper.getString(jsonObject,"sProductName");
			int amount=JsonHelper.getInt(jsonObject,"iPrice");
			String extraData=JsonHelper.getString(jsonObject,"sExtraData");
			String callBackURL   =JsonHelper.getString(jsonObject,"sCallBackURL");
			String roleID=JsonHelper.getString(jsonObject,"sRoleID");
			String serverID=JsonHelper.getString(jsonObject,"sServerID");
			String productDesc=JsonHelper.getString(jsonObject,"sProductDesc");
			SDKByYXSDKAPI.getInstance().pay(orderID,amount,productName,productDesc,extraData,serverID,roleID,callBackURL,new ISDKPayCallBack(){
				@Override
				public void onSuc(String payResult)
				{
					SDK2UnityProcess.getInstance().onPayResult(true);
				}

				@Override
				public void onFail(String message)
				{
					SDK2UnityProcess.getInstance().onPayResult(false);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void release()
	{
		SDKByYXSDKAPI.getInstance().release();
	}

	public void share(String _json){
		try
		{
			// title, content and localImage go to the SDK share call. A parse error is printed and
			// nothing reaches Unity.
			JSONObject jsonObject=new JSONObject(_json);
			String title	=JsonHelper.getString(jsonObject,"title");
			String content		=JsonHelper.getString(jsonObject,"content");
			String path			=JsonHelper.getString(jsonObject,"localImage");
			SDKByYXSDKAPI.getInstance().share(title,content,path,new ISDKShareCallBack()
			{
				@Override
				public void onSuc()
				{
					SDK2UnityProcess.getInstance().onShareResult(true);
				}

				@Override
				public void onFail()
				{
					SDK2UnityProcess.getInstance().onShareResult(false);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showUserCenter()
	{
		SDKByYXSDKAPI.getInstance().ShowAccountCenter();
	}

	public void submitExtraData(String _roleInfo)
	{
		try
		{
			// Copies role fields from the JSON into UserExtraData. sRoleLV is read as a string and
			// iPowerValue as a long; the other numbers are read as int.
			JSONObject jsonObject=new JSONObject(_roleInfo);
			String roleID		  = JsonHelper.getString(jsonObject, "sRoleID");
			String roleName		  = JsonHelper.getString(jsonObject, "sRoleName");
			String roleLevel	  = JsonHelper.getString(jsonObject, "sRoleLV");
			String gameName    = JsonHelper.getString(jsonObject, "sGameName");
			String zoneID	  = JsonHelper.getString(jsonObject, "sZoneID");
			String zoneName	  = JsonHelper.getString(jsonObject, "sZoneName");
			String serverID	  = JsonHelper.getString(jsonObject, "sServerID");
			String serverName   = JsonHelper.getString(jsonObject, "sServerName");
			int calltype   = JsonHelper.getInt(jsonObject, "iCallType");
			int RoleCTime	  = JsonHelper.getInt(jsonObject, "iRoleCreateTime");
			String Gender	  = JsonHelper.getString(jsonObject, "sSexName");
			long Power	= JsonHelper.getLong(jsonObject, "iPowerValue");
			int VipLevel	  = JsonHelper.getInt(jsonObject, "iVipLV");
			int BalanceID	  = JsonHelper.getInt(jsonObject, "iBalanceID");
			String BalanceName	  = JsonHelper.getString(jsonObject, "sBalaceName");
			int BalanceNum	  = JsonHelper.getInt(jsonObject, "iBalanceNum");
			int PartyID	  = JsonHelper.getInt(jsonObject, "iPartyID");
			String PartyName	  = JsonHelper.getString(jsonObject, "sPartyName");
			String sEventName	  = JsonHelper.getString(jsonObject, "sEventName");
			UserExtraData data = new UserExtraData();
			data.setRoleID(roleID);
			data.setRoleLevel(roleLevel);
			data.setRoleName(roleName);
			data.setServerID(serverID);
			data.setGameName(gameName);
			data.setZoneId(zoneID);
			data.setZoneName(zoneName);
			data.setServerName(serverName);
			data.setCallType(calltype);
			data.setRoleCTime(RoleCTime);
			data.setGender(Gender);
			data.setPower(Power);
			data.setVip(VipLevel);
			// The balance fields become one JSON object with keys balanceid, balancename and
			// balancenum, wrapped in an array holding that single entry. The name is read from the
			// key sBalaceName.
			JSONArray balanceArray = new JSONArray();
			JSONObject balance = new JSONObject();
			balance.put("balanceid", BalanceID);
			balance.put("balancename", BalanceName);
			balance.put("balancenum", BalanceNum);
			balanceArray.put(balance);
			data.setBalance(balanceArray);
			data.setPartyid(PartyID);
			data.setPartyname(PartyName);
			// sEventName is not stored in data but is passed beside it to the SDK.
			SDKByYXSDKAPI.getInstance().submitExtraData(data, sEventName);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
