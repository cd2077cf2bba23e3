/*
 * Public entry point that checks two lists of permissions in order: the dangerous permissions,
 * through CFPermissionsDangerMgr, and then the system permissions, through CFPermissionsSystemMgr.
 * checkPermission nests the second check inside the first one's success callback, so the caller
 * receives one onSuc only after both pass, or one onFail from whichever stage fails first. The
 * host activity must forward onRequestPermissionsResult and onReStart here, because the two
 * managers depend on these events to finish their asynchronous steps.
 */
package com.cf.lib.tool.permissions;

import android.app.Activity;

import com.cf.lib.tool.CFAppInfoMgr;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

/**
 * 
 *@Description 授权权限管理器
 *@ClassName CFPermissionsMgr.java
 */
public final class CFPermissionsMgr 
{	
	/**
	 * Read only in the null-callback branches of the two private check methods, which notify it of
	 * failure when it is set.
	 */
	private _ICFPermissionsCallBack _m_cfPermissionsCallBack        = null;
	
	private CFPermissionsMgr() 
	{
	}
	
	private static class SingletonHolder 
	{  
	    private static final CFPermissionsMgr INSTANCE = new CFPermissionsMgr(); 
	}  
	
	/**
	 * 
	 *@Description 获取当前项目实例
	 */
	public final static CFPermissionsMgr getInstance() 
	{
		return SingletonHolder.INSTANCE;
	}	
	/**
	 * 
	 *@Description 先检查危险权限，再检查系统权限，结果通过回调返回
	 */
	public void checkPermission(final Activity _activity, String[] _dangerPermissionsArray, final String[] _systemPermissionsArray, final boolean _isShowTip, final _ICFPermissionsCallBack _callBack)
	{
		// A null callback means no result can be reported, so nothing is checked.
		if (null == _callBack) 
		{
			ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528CFPermissionsDangerMgr checkPermission\u63a5\u53e3\u5931\u8d25\uff0cnull == _callBack return ");
			return;	
		}
		if (null == _activity)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528CFPermissionsDangerMgr checkPermission\u63a5\u53e3\u5931\u8d25\uff0cnull== _activity return");
			_callBack.onFail();
			return;
		}
		
		// When getExistSDCard reports false, success is reported at once without checking either
		// list.
		if (!CFAppInfoMgr.getInstance().getExistSDCard (_activity)) 
		{
			_callBack.onSuc();
			return;	
		}
		
		//先检查危险权限
		ChenFengSDKLibLogMgr.getInstance().log("\u4f18\u5148\u68c0\u67e5\u5371\u9669\u6743\u9650");
		// The system-permission check starts only inside the dangerous-permission success
		// callback, so the two stages never run at the same time.
		this._checkPermissionDanger (_activity, _dangerPermissionsArray, _isShowTip, new _ICFPermissionsDangerCallBack()
		{
			@Override
			public void onSuc() 
			{
				ChenFengSDKLibLogMgr.getInstance().log("\u5371\u9669\u6743\u9650\u6388\u6743\u6210\u529f\u56de\u8c03");
				CFPermissionsMgr.this._checkPermissionSystem (_activity, _systemPermissionsArray, _isShowTip, new _ICFPermissionsSystemCallBack() {
					
					@Override
					public void onSuc() 
					{
						ChenFengSDKLibLogMgr.getInstance().log("\u7cfb\u7edf\u6743\u9650\u6388\u6743\u6210\u529f\u56de\u8c03");
						_callBack.onSuc();
					}
					
					@Override
					public void onFail() {
						ChenFengSDKLibLogMgr.getInstance().log("\u6388\u6743\u7cfb\u7edf\u6743\u9650\u5931\u8d25");
						_callBack.onFail();
					}
				});
			}
			
			@Override
			public void onFail() {
				ChenFengSDKLibLogMgr.getInstance().log("\u6388\u6743\u5371\u9669\u6743\u9650\u5931\u8d25");
				_callBack.onFail();
			}
		});
	}
	
	/**
	 * 
	 *@Description 检查危险权限
	 */
	private void _checkPermissionDanger(Activity _activity, String[] _dangerPermissionsArray, boolean _isShowTip, _ICFPermissionsDangerCallBack _callback)
	{
		if (null == _callback) 
		{
			ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528\u6388\u6743\u5371\u9669\u6743\u9650\u63a5\u53e3\u5931\u8d25 _callback == null");
			if (null != _m_cfPermissionsCallBack) 
			{
				_m_cfPermissionsCallBack.onFail();
			}
			return;
		}
		// An empty dangerous list passes at once and synchronously, and the caller moves straight
		// on to the system stage.
		if (null == _dangerPermissionsArray || _dangerPermissionsArray.length == 0) 
		{
			ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528CFPermissionsDangerMgr checkPermission\u63a5\u53e3,\u5224\u65ad\u6ca1\u6709\u914d\u7f6e\u5371\u9669\u6743\u9650\uff0c\u5219\u76f4\u63a5\u56de\u8c03\u6388\u6743\u6210\u529f");
			_callback.onSuc ();
		}
		else
		{
			CFPermissionsDangerMgr.getInstance().checkPermission(_activity, _dangerPermissionsArray, _isShowTip, _callback);
		}
	}
	
	/**
	 * 
	 *@Description 检查系统权限
	 */
	private void _checkPermissionSystem(Activity _activity, String[] _systemPermissionsArray, boolean _isShowTip, _ICFPermissionsSystemCallBack _callback)
	{
		if (null == _callback) 
		{
			ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528\u6388\u6743\u7cfb\u7edf\u6743\u9650\u63a5\u53e3\u5931\u8d25 _callback == null");
			if (null != _m_cfPermissionsCallBack) 
			{
				_m_cfPermissionsCallBack.onFail();
			}
			return;
		}
		
		// An empty system list passes at once, so a caller with only dangerous permissions gets
		// success right after the first stage.
		if (null == _systemPermissionsArray || _systemPermissionsArray.length == 0) 
		{
			ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528CFPermissionsDangerMgr checkPermission\u63a5\u53e3,\u5224\u65ad\u6ca1\u6709\u914d\u7f6e\u7cfb\u7edf\u6743\u9650\uff0c\u5219\u76f4\u63a5\u56de\u8c03\u6388\u6743\u6210\u529f");
			_callback.onSuc ();
		}
		else
		{
			CFPermissionsSystemMgr.getInstance().checkPermission(_activity, _systemPermissionsArray, _isShowTip, _callback);
		}
	}
	
	/**
	 * 
	 *@Description 通知系统权限管理器 onReStart
	 */
	public void onReStart()
	{
		ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528CFPermissionsDangerMgr onReStart\u63a5\u53e3");
		// Forwarded only to the system manager; the dangerous-permission flow does not use
		// activity restarts.
		CFPermissionsSystemMgr.getInstance().onReStart();
	}
	
	/**
	 * 
	 *@Description 转发请求授权的返回结果
	 */
	public void onRequestPermissionsResult (int requestCode, String[] _aRequestPermission, int[] _aGrantResults) 
	{
		ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528CFPermissionsDangerMgr onRequestPermissionsResult\u63a5\u53e3");
		
		// Every request code is passed on unfiltered; CFPermissionsDangerMgr acts only on its own
		// code, 5001.
		CFPermissionsDangerMgr.getInstance ().onRequestPermissionsResult(requestCode, _aRequestPermission, _aGrantResults);	
	}
}
