/*
 * Checks Android special permissions (drawing over other apps and modifying system settings) for
 * an activity. When one is missing, it shows a non-cancelable dialog that opens the matching
 * system settings screen. checkPermission stores the activity, the list and the callback in the
 * shared singleton, then prompts for the first ungranted entry in array order. The host must call
 * onReStart when the activity comes back, which rechecks the permission just visited. It then
 * prompts for the next missing one, reports success, or shows a refusal dialog offering settings
 * again or quitting. Fields hold one check's state, so a new checkPermission replaces whatever was
 * being tracked.
 */
package com.cf.lib.tool.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cf.lib.tool.CFDeviceInfoMgr;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

/**
 * Package-private and reached only through getInstance, so every caller shares the same dialog,
 * activity and waiting state.
 */
final class CFPermissionsSystemMgr
{
    
    /**
     * The holder class is initialized only on the first getInstance call, so the JVM's class
     * initialization creates the instance lazily and once.
     */
    private static class SingletonHolder
    {
        private static final CFPermissionsSystemMgr INSTANCE = new CFPermissionsSystemMgr();
    }
    
    /**
     * The prompt currently shown; each new prompt dismisses and replaces it, and onReStart
     * dismisses it when everything became granted without a pending settings visit.
     */
    private AlertDialog mDialog = null;
    
    /**
     * Set only when checkPermission gets a non-empty list; used for permission queries, string
     * resources, dialogs and launching settings screens.
     */
    private Activity mActivity;
    
    /**
     * Scanned in array order; the first ungranted entry is the one the user is prompted for.
     */
    private String[] mPermissions = null;
    
    private _ICFPermissionsSystemCallBack mCFPermissionsSystemCallBack;
    
    /**
     * Set after the settings button launches a settings screen; onReStart clears it and rechecks
     * mAuthorizingPmsion instead of rescanning silently.
     */
    private boolean mIsWaiting = false;
    
    /**
     * The permission whose settings screen was opened last, read back by onReStart to decide
     * granted or refused.
     */
    private String mAuthorizingPmsion = "";
    
    /**
     * Once true, onReStart() does nothing; the next checkPermission with permissions to check sets
     * it back to false.
     */
    private boolean mIsPermissionsSuc = false;
    
    private CFPermissionsSystemMgr(){
        
    }
    
    public static final CFPermissionsSystemMgr getInstance(){
        return CFPermissionsSystemMgr.SingletonHolder.INSTANCE;
    }
    
    /** 
    * 检查系统特殊权限，存在未授权的权限时弹框引导用户去设置页授权
    */
    public void checkPermission(final Activity _activity,final String[] _permissions,
                                final boolean _isShowTip,_ICFPermissionsSystemCallBack _callBack)
    {
        // With no callback nothing can be reported, so the call only logs and returns.
        if (null == _callBack)
        {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFPermissionsSystemMgr checkPermission接口失败，null == _callBack return ");
            return;
        }

        if (null == _activity)
        {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFPermissionsSystemMgr checkPermission接口失败，null== _activity return");
            // A null activity is reported as failure, since dialogs and permission queries need
            // it.
            _callBack.onFail();
            return;
        }

        // An empty or null list succeeds at once; only the callback is replaced, and mActivity and
        // mPermissions keep their earlier values.
        if (null == _permissions || 0 == _permissions.length)
        {
            ChenFengSDKLibLogMgr.getInstance().log("调用CFPermissionsSystemMgr checkPermission接口,判断没有配置系统权限，则直接回调授权成功");
            mCFPermissionsSystemCallBack = _callBack;
            _onReqPermissionsSucCallBack();
            return;
        }

        mActivity = _activity;
        mCFPermissionsSystemCallBack = _callBack;
        mPermissions = _permissions;
        // Cleared so onReStart resumes tracking this new check.
        mIsPermissionsSuc = false;

        ChenFengSDKLibLogMgr.getInstance().log("调用检查系统权限接口");

        // 版本判断。当手机系统大于等于23时，才有必要去判断权限是否获取
        if (CFDeviceInfoMgr.getInstance().getDeviceAndroidSDKVersionCode() < 23)
        {
            ChenFengSDKLibLogMgr.getInstance().log("判断当前Android sdk版本 小于23 则不需要授权，直接返回授权成功 sdk版本=", CFDeviceInfoMgr.getInstance().getDeviceAndroidSDKVersionCode()
                + "");
            _onReqPermissionsSucCallBack();
            return;
        }
        else
        {
            // For {SYSTEM_ALERT_WINDOW, WRITE_SETTINGS} with overlay already granted, this returns
            // WRITE_SETTINGS and that is prompted for; null means all are granted.
            String tempNeedCreatePermission = _getUnExistPermissions();
            if (null == tempNeedCreatePermission)
            {
                ChenFengSDKLibLogMgr.getInstance().log( "没有找到还没授权的权限，返回授权成功");
                _onReqPermissionsSucCallBack();
                return;
            }
            else
            {
                _reqPermissions(tempNeedCreatePermission);
                return;
            }
        }
    }
    
    /**
     * Advances the flow when the activity returns to view, typically after the user leaves a
     * settings screen opened by a prompt.
     */
    public void onReStart()
    {
      boolean tempGranted = false;
    
      if (mIsPermissionsSuc)
      {
          return;
      }
      
      if (mIsWaiting)
      {
          // Cleared first so a later restart without a new settings visit takes the else branch
          // rather than rechecking again.
          mIsWaiting = false;
          // Only the visited permission decides refusal; if it is still missing, the flow stops at
          // the refusal dialog instead of moving to other entries.
          tempGranted = _isExist(mAuthorizingPmsion);
          if (!tempGranted)
          {
              ChenFengSDKLibLogMgr.getInstance().log( "用户拒绝授权该系统权限permission： ", mAuthorizingPmsion);
              _onRejectPermissionCallBack(mAuthorizingPmsion);
              return;
          }
          else
          {
              // After a grant the whole list is rescanned from its first entry, and any remaining
              // gap gets a fresh prompt.
              String tempNeedCreatePermission = _getUnExistPermissions();
              if (null == tempNeedCreatePermission || tempNeedCreatePermission.isEmpty())
              {
                  ChenFengSDKLibLogMgr.getInstance().log( "没有找到还没授权的权限，返回授权成功");
                  _onReqPermissionsSucCallBack();
                  return;
              }
              else
              {
                  _reqPermissions(tempNeedCreatePermission);
              }
          }
      }
      else
      {
          // Not waiting (e.g. back from the background without pressing the button): if everything
          // was granted elsewhere, the open prompt is closed and success is reported.
          String tempRejectPermission = _getUnExistPermissions();
          // When permissions are still missing the open prompt is left in place; with no prompt
          // shown nothing happens.
          if (null != mDialog && null == tempRejectPermission)
          {
              mDialog.dismiss();
              mDialog = null;
              _onReqPermissionsSucCallBack();
          }
      }
    }
    
    /**
     * Returns the first listed permission _isExist reports as not granted, or null when all are
     * granted or no list is stored; unrecognized names count as not granted and are returned.
     */
    private String _getUnExistPermissions()
    {
        if (null == mPermissions)
        {
            return null;
        }
        
        ChenFengSDKLibLogMgr.getInstance().log("获取当前所有的特殊权限配置个数：", mPermissions.length + "");
        for (int i = 0; i < mPermissions.length; i++)
        {
            ChenFengSDKLibLogMgr.getInstance().log("当前授权特殊权限：i=" + i + " 权限：" + mPermissions[i]);
            boolean tempGranted = _isExist(mPermissions[i]);
            if (!tempGranted)
            {
                return mPermissions[i];
            }
        }
        return null;
    }
    
    /**
     * Recognizes only two permission names; null, empty or any other name yields false. Needs
     * mActivity to be set.
     */
    private boolean _isExist(String _permissions)
    {
        boolean isExist = false;
        if (null == _permissions || _permissions.isEmpty())
        {
            isExist = false;
        }
        else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(_permissions))
        {
            isExist = Settings.canDrawOverlays(mActivity.getBaseContext());
        }
        else if ("android.permission.WRITE_SETTINGS".equals(_permissions))
        {
            isExist = Settings.System.canWrite(mActivity);
        }
        else
        {
            ChenFengSDKLibLogMgr.getInstance().logError("请检查底层代码CFPermissionsSystemMgr _isExist中没有配置该系统权限的授权，需要找到本条日志所在位置并添加该系统权限的授权 _permissions：", _permissions);
        }
        return isExist;
    }
    
    /**
     * mActivity stays null if checkPermission only ever took the empty-list or null-activity
     * paths.
     */
    private void _reqPermissions(final String _permission)
    {
        if (null == mActivity || null == _permission || _permission.isEmpty())
        {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFPermissionsMgr _requestPermissions接口失败，null == _m_aActivity || null == _permissions || _permissions.isEmpty () ");
            return;
        }

        // Dialogs must be built on the UI thread, so the work is posted there.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Dismissing the previous prompt keeps a single dialog on screen.
                if (null != mDialog)
                {
                    mDialog.dismiss();
                    mDialog = null;
                }

                String tempPositive;
                // Texts are looked up by resource name in the host package, so the app must define
                // cflib_syspermissions_tip and cflib_setting; getString throws when the identifier
                // is 0.
                int tempResourceId = mActivity.getResources().getIdentifier("cflib_syspermissions_tip", "string",
                                                                                  mActivity.getPackageName());
                String tempTip = mActivity.getResources().getString(tempResourceId);

                tempResourceId = mActivity.getResources().getIdentifier("cflib_setting", "string",
                                                                              mActivity.getPackageName());
                tempPositive = mActivity.getResources().getString(tempResourceId);

                // Not cancelable, so back or outside taps cannot close it; the button is the only
                // way forward.
                mDialog = new AlertDialog.Builder(mActivity).setCancelable(false).setMessage(tempTip)
                    .setPositiveButton(tempPositive, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (null != dialog)
                            {
                                dialog.dismiss();
                            }

                            // Each recognized permission opens its own settings screen with a
                            // package: URI naming this app; mIsWaiting is set only after
                            // launching, which arms the recheck in onReStart.
                            if ("android.permission.WRITE_SETTINGS".equals(_permission))
                            {
                                Intent tempIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                tempIntent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(tempIntent);
                                mIsWaiting = true;
                                mAuthorizingPmsion = _permission;
                            }
                            else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(_permission))
                            {
                                Intent tempIntent = new Intent(
                                                               Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                               Uri.parse("package:" + mActivity.getPackageName()));
                                mActivity.startActivity(tempIntent);
                                mIsWaiting = true;
                                mAuthorizingPmsion = _permission;
                            }
                            else
                            {
                                // For an unrecognized name nothing is launched and mIsWaiting
                                // stays false.
                                ChenFengSDKLibLogMgr.getInstance().logError("请检查底层代码CFPermissionsSystemMgr _reqPermissions中没有配置该系统权限的授权，需要找到本条日志所在位置并添加该系统权限的授权 _permissions：", _permission);
                            }
                        }
                    }).show();

            }
        });

    }
    
    /**
     * Shown when the user returns without granting the visited permission; it replaces the current
     * prompt and offers the same settings launch or quitting.
     */
    private void _onRejectPermissionCallBack(final String _permission)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (null != mDialog)
                {
                    mDialog.dismiss();
                    mDialog = null;
                }

                String tempPositive;
                // Needs string resources cflib_syspermissions_denied_tip, cflib_setting and
                // cflib_quit in the host package.
                int tempResourceId =
                                         mActivity.getResources().getIdentifier("cflib_syspermissions_denied_tip", "string",
                                                                                mActivity.getPackageName());
                String tempTip = mActivity.getResources().getString(tempResourceId);

                tempResourceId = mActivity.getResources().getIdentifier("cflib_setting", "string",
                                                                              mActivity.getPackageName());
                tempPositive = mActivity.getResources().getString(tempResourceId);

                tempResourceId = mActivity.getResources().getIdentifier("cflib_quit", "string",
                                                                              mActivity.getPackageName());
                String tempNegative = mActivity.getResources().getString(tempResourceId);

                mDialog = new AlertDialog.Builder(mActivity).setCancelable(false).setMessage(tempTip).setPositiveButton(tempPositive, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (null != dialog)
                        {
                            dialog.dismiss();
                        }
                        
                        if ("android.permission.WRITE_SETTINGS".equals(_permission))
                        {
                            Intent tempIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            tempIntent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                            tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(tempIntent);
                            mIsWaiting = true;
                            mAuthorizingPmsion = _permission;
                        }
                        else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(_permission))
                        {
                            Intent tempIntent = new Intent(
                                                           Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                           Uri.parse("package:" + mActivity.getPackageName()));
                            mActivity.startActivity(tempIntent);
                            mIsWaiting = true;
                            mAuthorizingPmsion = _permission;
                        }
                        else
                        {
                            ChenFengSDKLibLogMgr.getInstance().logError("请检查底层代码CFPermissionsSystemMgr _onRejectPermissionCallBack中没有配置该系统权限的授权，需要找到本条日志所在位置并添加该系统权限的授权 _permissions：", _permission);
                        }
                    }
                }).setNegativeButton(tempNegative, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (null != dialog)
                        {
                            dialog.dismiss();
                        }
                        // Quitting requests garbage collection and finishes the activity; no
                        // callback is sent, so the caller hears neither success nor failure.
                        System.gc();
                        mActivity.finish();
                    }
                }).show();
            }
        });

    }
    
    private void _onReqPermissionsFailCallBack()
    {
        ChenFengSDKLibLogMgr.getInstance().log( "系统权限全部授权失败回调");
        if (null == mCFPermissionsSystemCallBack)
        {
            ChenFengSDKLibLogMgr.getInstance().logError( "调用授权系统权限失败回调接口失败，_m_ckPermissionsSystemCallBack == null return");
            return;
        }

        mCFPermissionsSystemCallBack.onFail();
    }
    
    private void _onReqPermissionsSucCallBack()
    {
      // Set before the callback so later onReStart() calls become no-ops, until the next check,
      // even if no callback is registered.
      mIsPermissionsSuc = true;
      ChenFengSDKLibLogMgr.getInstance().log( "系统权限全部授权成功回调");
      if (null == mCFPermissionsSystemCallBack)
      {
          ChenFengSDKLibLogMgr.getInstance().logError("调用授权系统权限成功回调接口失败，_m_ckPermissionsSystemCallBack == null return");
          return;
      }

      mCFPermissionsSystemCallBack.onSuc();
    }
}
