/*
 * Shows messages to the user on an Activity's UI thread, either as an AlertDialog with an OK
 * button or as a long Toast. Every method posts its work with runOnUiThread, so callers may be on
 * any thread. Each one logs and returns when the activity is null.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

public class CFShowTipBoxMsg
{
	private CFShowTipBoxMsg()
	{
		
	}
	
	private static class SingletonHolder 
	{
		private static final CFShowTipBoxMsg INSTANCE = new CFShowTipBoxMsg();
	}
	
	/**单例*/
	public static final CFShowTipBoxMsg getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	/**弹出提示框提示信息。*/
	public void showMsg(final Activity _activity, final String _message)
	{
		// Only the activity is checked here; a null message is shown as the text "null" because of
		// the string concatenation.
		if(null == _activity)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFShowTipBoxMsg showMsg接口失败，null==_activity return");
			
			return ;
		}
		
		_activity.runOnUiThread(new Runnable()
		{
			@Override
		    public void run()
			{
		        // The OK button has no listener, so pressing it only dismisses the dialog.
		        Dialog dlg = new AlertDialog.Builder(_activity).setMessage(""+_message).setPositiveButton(android.R.string.ok, null).create();
		        dlg.show();
		    }
		});
	}
	
	/**弹出提示框提示信息。*/
	public void showMsg(final Activity _activity,final String _title, final String _message)
	{
		// Unlike the two-argument form, a null title or message is refused instead of being
		// displayed.
		if(null == _activity || null == _title || null == _message)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFShowTipBoxMsg showMsg接口失败，null==_activity || null == _title || null == _message return");
			return ;
		}
		else
		{
			 _activity.runOnUiThread(new Runnable()
			{
				@Override
			    public void run()
				{
			        Dialog dlg = new AlertDialog.Builder(_activity).setTitle(_title).setMessage(""+_message).setPositiveButton(android.R.string.ok, null).create();
			        dlg.show();
			    }
			});	
		}
	}
	
	/**提示通知信息。*/
	public void showTip(final Activity _activity,final String _showMSG)
	{
		if(null == _activity || null == _showMSG)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFShowTipBoxMsg showTip接口失败，null==_activity || null == _showMSG return");
			return ;
		}
		else
		{
			_activity.runOnUiThread(new Runnable()
			{  
			    public void run()
			    {
			    	// LENGTH_LONG selects the platform's longer toast duration; the toast goes
			    	// away by itself.
			    	Toast.makeText(_activity, _showMSG, Toast.LENGTH_LONG).show();
			    }  
			});
		}
	}
}
