/*
 * Asks the user for Android runtime permissions one at a time, moving on to the next permission
 * only after the previous one is granted. checkPermission stores the activity, the list, the tip
 * flag and the callback in the shared singleton, so a later call replaces them.
 * _getUnExistPermissions finds the first permission not yet granted, and _reqPermissions asks for
 * it with request code 5001. The host must pass the system result back to
 * onRequestPermissionsResult, which looks for the next missing permission or ends the run. The run
 * ends with exactly one onSuc or onFail, and a failure may also show a dialog that leads to the
 * app's settings page.
 */
package com.cf.lib.tool.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.cf.lib.tool.CFAppInfoMgr;
import com.cf.lib.tool.CFDeviceInfoMgr;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

/**
 * 
 *@Description 授权危险权限管理类
 *@ClassName CFPermissionsDangerMgr.java
 */
final class CFPermissionsDangerMgr 
{
	/**
	 * Request code attached to every request made here, so onRequestPermissionsResult can pick out
	 * its own results and ignore others.
	 */
	private final int 					RequestPermissionsCode	= 5001;	//请求授权危险权限码
	
	/**
	 * The one dialog this class currently shows, either the storage tip or the denied tip; it is
	 * dismissed before a new one is built, so at most one stays open.
	 */
	private AlertDialog 				_m_alertDialog 			= null;
	
	/**
	 * Activity used for permission checks, requests, resources and dialogs; it is set on each
	 * checkPermission call that reaches the SDK check and is kept until the next such call.
	 */
	private Activity 					_m_activity 			= null;
	private String						_m_aPermissions[]	    = null;
	private boolean 					_m_isShowTip 			= true;
	private _ICFPermissionsDangerCallBack		 _m_cfPermissionsDangerCallBack 				= null;
	
	
	
	private CFPermissionsDangerMgr() 
	{
	}
	
	/**
	 * Holder idiom: the JVM creates INSTANCE lazily and thread-safely the first time getInstance
	 * touches this class.
	 */
	private static class SingletonHolder 
	{  
	    private static final CFPermissionsDangerMgr INSTANCE = new CFPermissionsDangerMgr(); 
	}  
	
	/**
	 * 
	 *@Description 获取当前项目实例
	 */
	public final static CFPermissionsDangerMgr getInstance() 
	{
		return SingletonHolder.INSTANCE;
	}	
	
	/**
	 * 
	 *@Description 检查授权危险权限
	 */
	public void checkPermission(Activity _activity, String[] _aPermissions, boolean _isShowTip, _ICFPermissionsDangerCallBack _callBack)
	{
		// With no callback the result could not be delivered, so the call is logged and dropped
		// without any callback.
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
		
		// An empty or null list counts as fully granted; success is reported at once and the
		// stored state is left untouched.
		if (null == _aPermissions || _aPermissions.length == 0)
		{
			ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528CFPermissionsDangerMgr checkPermission\u63a5\u53e3,\u5224\u65ad\u6ca1\u6709\u914d\u7f6e\u5371\u9669\u6743\u9650\uff0c\u5219\u76f4\u63a5\u56de\u8c03\u6388\u6743\u6210\u529f");
			_callBack.onSuc();
			return;
		}
		
		// The parameters are stored only after validation, because the asynchronous result path
		// reads these fields rather than the arguments.
		_m_isShowTip 			    = _isShowTip;
		
		_m_activity 				= _activity;
		_m_cfPermissionsDangerCallBack 			    = _callBack;
		_m_aPermissions 			= _aPermissions;
		
		
		ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528\u68c0\u67e5\u5371\u9669\u6743\u9650\u63a5\u53e3");
		
		// Below API 23 there are no runtime permissions, since they are granted at install, so
		// success is reported without asking.
		if (false == (CFDeviceInfoMgr.getInstance().getDeviceAndroidSDKVersionCode () >= 23))
		{
			ChenFengSDKLibLogMgr.getInstance().log("\u5224\u65ad\u5f53\u524dAndroid sdk\u7248\u672c \u5c0f\u4e8e23 \u5219\u4e0d\u9700\u8981\u6388\u6743\uff0c\u76f4\u63a5\u8fd4\u56de\u6388\u6743\u6210\u529f sdk\u7248\u672c=", "" + CFDeviceInfoMgr.getInstance().getDeviceAndroidSDKVersionCode ());
			_onReqPermissionsSucCallBack();
			return;
		}
		
		// Example: for [CAMERA, READ_EXTERNAL_STORAGE] with CAMERA already granted, this returns
		// READ_EXTERNAL_STORAGE and only that one is requested.
		String _notExistPermissions = _getUnExistPermissions();
		
		if (null == _notExistPermissions) 
		{
			ChenFengSDKLibLogMgr.getInstance().log("\u6ca1\u6709\u627e\u5230\u8fd8\u6ca1\u6388\u6743\u7684\u6743\u9650\uff0c\u8fd4\u56de\u6388\u6743\u6210\u529f");
			_onReqPermissionsSucCallBack();
			return;
		}
		else
		{
			_reqPermissions (_notExistPermissions);
		}
	}
	
	/**
	 * 
	 *@Description 当前申请权限的返回结果
	 */
	public void onRequestPermissionsResult (int requestCode, String[] _aRequestPermission, int[] _aGrantResults) 
	{
		switch (requestCode) 
		{
			// Only results tagged with this manager's request code are handled, so results for
			// other requests forwarded by the host fall through with no effect.
			case RequestPermissionsCode:
				ChenFengSDKLibLogMgr.getInstance().log("\u8c03\u7528CFPermissionsDangerMgr onRequestPermissionsResult\u63a5\u53e3,requestCode="+requestCode);
	             
				// Each request carries exactly one permission, so the first grant result decides
				// it; an empty or null array, which the system can deliver when the request is
				// interrupted, counts as a denial.
				if(null != _aGrantResults && _aGrantResults.length > 0 && _aGrantResults[0] == PackageManager.PERMISSION_GRANTED)
	            {
					// The list is scanned again from the start after each grant, and the loop ends
					// when this returns null.
					String _notExistPermissions = _getUnExistPermissions();
	        				
					if (null == _notExistPermissions) 
					{
						_onReqPermissionsSucCallBack();
					}
					else
					{
						_reqPermissions (_notExistPermissions);
					}
				} 
				else  
				{					
					 _onReqPermissionsFailCallBack();
				}
				
				
				break;
		}
	}
	
	/**
	 * 
	 *@Description 获取当前第一个还没有授权的权限
	 */
	private String _getUnExistPermissions()
	{
		// Returns the first permission in the stored list that is not granted, or null when all
		// are granted or no list is stored.
		String _notExistPermissions = null;
		
		if (null == _m_aPermissions)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528CFPermissionsDangerMgr _selfPermissionGranted\u63a5\u53e3\u5931\u8d25\uff0cnull == _m_aPermissions ");
			return _notExistPermissions;
		}
		ChenFengSDKLibLogMgr.getInstance().log("\u83b7\u53d6\u5f53\u524d\u6240\u6709\u7684\u5371\u9669\u6743\u9650\u914d\u7f6e \u4e2a\u6570\uff1a", ""+_m_aPermissions.length);
		
		for (int i = 0; i < _m_aPermissions.length; i++)
		{
			ChenFengSDKLibLogMgr.getInstance().log("\u5f53\u524d\u6388\u6743\u5371\u9669\u6743\u9650\uff1ai="+i+" \u6743\u9650\uff1a"+_m_aPermissions[i]);
			
			if (false == _isExist(_m_aPermissions[i])) 
			{
				_notExistPermissions = _m_aPermissions[i];
				break;
			}
		}
		
		return _notExistPermissions;
	}
	
	/**
	 * 
	 *@Description 权限是不是存在
	 */
	private boolean _isExist(String _permissions)
	{
		// A null or empty entry is reported as not granted, so _getUnExistPermissions returns it,
		// and _reqPermissions then rejects it without asking the system.
		if (null == _permissions || _permissions.isEmpty()) 
		{
			ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528CFPermissionsMgr checkPermission\u63a5\u53e3\u5931\u8d25\uff0cnull == _permissions || _permissions.isEmpty");
			return false;
		}
		boolean _isExist    = true;
		   
        // On API levels below 23 every permission counts as granted.
        if (!(CFDeviceInfoMgr.getInstance().getDeviceAndroidSDKVersionCode () >= 23)) 
        {
        	_isExist	    = true;
        }
        else
        {
        	//判断当前权限是不是存在
            if (CFDeviceInfoMgr.getInstance().getTargetSDKVersionCode (_m_activity) >= 23) 
            {   
                // Apps targeting 23 or higher use the activity's own runtime check.
                _isExist = !(PackageManager.PERMISSION_GRANTED != _m_activity.checkSelfPermission (_permissions));
            } 
            else 
            {
            	// Apps targeting below 23 go through PermissionChecker, which also takes app-op
            	// restrictions into account, because for such apps the plain check reports
            	// install-time grants.
            	_isExist = !(PermissionChecker.PERMISSION_GRANTED != PermissionChecker.checkSelfPermission (_m_activity, _permissions));
            }
        }
        ChenFengSDKLibLogMgr.getInstance().log("\u5224\u65ad\u5f53\u524d\u6743\u9650\u662f\u5426\u5b58\u5728", _permissions, " \u662f\u5426\u5b58\u5728\uff1a"+_isExist);
		
		return _isExist;
	}
	
	/**
	 * 
	 *@Description 危险权限请求失败回调
	 */
	private void _onReqPermissionsFailCallBack()
	{
		ChenFengSDKLibLogMgr.getInstance().log("\u5371\u9669\u6743\u9650\u5168\u90e8\u6388\u6743\u5931\u8d25\u56de\u8c03"); 
		     
		if (null == _m_cfPermissionsDangerCallBack)
        {
        	ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528\u6388\u6743\u5371\u9669\u6743\u9650\u5931\u8d25\u56de\u8c03\u63a5\u53e3\u5931\u8d25\uff0c_m_cfPermissionsDangerCallBack == null return");
        	return;
        }
    	// The caller's failure callback runs before any tip dialog is built, so the outcome does
    	// not wait on the user.
    	_m_cfPermissionsDangerCallBack.onFail();
    	
    	// With tips turned off, the failure ends here with no dialog.
    	if (false == _m_isShowTip) return;
    	
    	if (null == _m_activity)
    	{
    		ChenFengSDKLibLogMgr.getInstance().logError("\u6388\u6743\u5371\u9669\u6743\u9650\u5931\u8d25 _m_activity == null" );
    		return;
    	}
    	
    	// Dialogs must be created on the UI thread, and this path may be reached from a non-UI
    	// callback.
    	_m_activity.runOnUiThread(new Runnable ()
	    {
	        public void run ()
	        {  	   
	        	if (null != _m_alertDialog) 
	        	{
					_m_alertDialog.dismiss ();
					_m_alertDialog = null;
				}
	        	
	        	// The string resources are looked up by name in the host app's package, so the
	        	// host must define cflib_permissions_denied_tip and cflib_setting, or getString
	        	// throws.
	        	int _resIdTip = _m_activity.getResources ().getIdentifier("cflib_permissions_denied_tip","string", 
	        			_m_activity.getPackageName ());
	        	int _resIdSetting = _m_activity.getResources ().getIdentifier("cflib_setting","string", 
	        			_m_activity.getPackageName ());
	        	String _sDialogTip = _m_activity.getResources().getString (_resIdTip);
	        	String _sSetting = _m_activity.getResources().getString (_resIdSetting);
	        	
	        	AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder (_m_activity);  
	        	// The dialog cannot be dismissed with back or an outside tap; the only way out is
	        	// the button that opens the settings page.
	        	_alertDialogBuilder.setCancelable(false);
	            _m_alertDialog = _alertDialogBuilder.setMessage(_sDialogTip).setPositiveButton(_sSetting,new DialogInterface.OnClickListener()
	            {   
	                public void onClick(DialogInterface dialog, int which) 
	                {   
	                	if (null != dialog)
	                	{
	                		dialog.dismiss ();
	                	}
	                	
	                	// 打开应用详情设置页
	                	Uri _packageURI = Uri.parse("package:" + CFAppInfoMgr.getInstance ().getAppPackageName(_m_activity));   
	                    // Opens this app's details page in system settings, where the user can
	                    // grant the permission by hand; the flow itself does not resume from here.
	                    Intent _intent = new Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS, _packageURI);   
	                    _m_activity.startActivity(_intent);   
	                }   
	            }).show ();   
	        }
	    });
	}
	     
	/**
	 * 
	 *@Description 危险权限全部授权同意成功 回调
	 */
	private void _onReqPermissionsSucCallBack  ()
	{
		ChenFengSDKLibLogMgr.getInstance().log("\u5371\u9669\u6743\u9650\u5168\u90e8\u6388\u6743\u6210\u529f\u56de\u8c03"); 
	     
		// Reached on paths where no callback was stored, so the call is only logged.
		if (null == _m_cfPermissionsDangerCallBack)
        {
        	ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528\u6388\u6743\u5371\u9669\u6743\u9650\u6210\u529f\u56de\u8c03\u63a5\u53e3\u5931\u8d25\uff0c_m_cfPermissionsDangerCallBack == null return");
        	return;
        }
		
		_m_cfPermissionsDangerCallBack.onSuc();
	}
	
    
	/**
	 * 
	 *@Description 申请授权
	 */
	private void _reqPermissions (final String _permissions)
	{ 
		
		// Guards against being called before an activity is stored, or with the empty entry that
		// _isExist reports as missing.
		if (null == _m_activity || null == _permissions || _permissions.isEmpty())
    	{
    		ChenFengSDKLibLogMgr.getInstance().logError("\u8c03\u7528CFPermissionsMgr _requestPermissions\u63a5\u53e3\u5931\u8d25\uff0cnull == _m_aActivity || null == _permissions || _permissions.isEmpty () ");
    		return;
    	}
    	_m_activity.runOnUiThread(new Runnable ()
	    {
	        public void run ()
	        {   
	        	// The host app must define the cflib_ok string resource, because it is loaded for
	        	// every request, even when no tip dialog is shown.
	        	int _resIdOk = _m_activity.getResources ().getIdentifier("cflib_ok","string", 
	        			_m_activity.getPackageName ());
	        	
	        	String _sDialogTip = "";
	        	
	            // Only the two storage permissions get an explanatory dialog before the system
	            // prompt; for every other permission _sDialogTip stays empty and the system prompt
	            // appears at once.
	            if (0 == _permissions.compareToIgnoreCase("android.permission.READ_EXTERNAL_STORAGE") || 
	            		0 == _permissions.compareToIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE"))
	            {
	            	int _resId = _m_activity.getResources ().getIdentifier("cflib_permissions_storage_tip","string", 
		        			_m_activity.getPackageName ());
	            	_sDialogTip = _m_activity.getResources().getString (_resId);
	            }	         
	            
	            String _sOK = _m_activity.getResources().getString (_resIdOk);

	            if (null != _m_alertDialog) 
	        	{
					_m_alertDialog.dismiss ();
					_m_alertDialog = null;
				}
	            
	            // The empty tip string picks the branch: no tip means ask the system directly.
	            if (_sDialogTip.isEmpty())
	            {
	            	//弹出危险权限授权弹框
		            ActivityCompat.requestPermissions (_m_activity,  new String[]{ _permissions},RequestPermissionsCode);
	            }
	            else 
	            {
	            	AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder (_m_activity);  
		            _alertDialogBuilder.setCancelable(false);
		            // The system request is made only after the user taps OK, so the explanation
		            // is always seen before the prompt.
		            _m_alertDialog = _alertDialogBuilder.setMessage(_sDialogTip).setPositiveButton(_sOK,new DialogInterface.OnClickListener() 
	        		{   
		                public void onClick(DialogInterface dialog, int which) 
		                {   
		                	if (null != dialog) 
		                	{
		                		_m_alertDialog.dismiss ();
		                		_m_alertDialog = null;
							}

		                	// 提示确认后弹出危险权限授权弹框
		                	ActivityCompat.requestPermissions (_m_activity,  new String[]{ _permissions},RequestPermissionsCode);
		                }   
		            }).show ();  
	            }
	        }
	    });	
	}
}
