/*
 * Base screen for the account pages: it removes the title bar, creates a progress dialog for
 * subclasses and offers a network check that shows an error toast when offline.
 */
package com.zaltedor.opensdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.DeviceUtil;

public class BaseActivity extends Activity {
	protected ProgressDialog progressDialog;   //进度框
	
	private String errorMsg;//网络异常提示信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//为当前界面设置无标题，必须在setContentView()之前被调用，否则会抛出异常。
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Created in onCreate so subclasses inherit a ready dialog for their request callbacks.
		progressDialog = new ProgressDialog(this);
	}
	/**
	 * 判断网络的可行性，并弹出提示
	 * @return 网络不可用时返回true
	 */
	protected boolean netWrokErrToast(){
		if(!DeviceUtil.isNetWorkAvailable(this)){
			showNetWrokErrToast();
			return true;
		}
		return false;
	}
	/**
	 * 网络错误时，弹出提示 
	 */
	protected void showNetWrokErrToast() {
		// The message is looked up once through ResourceUtils and reused for every later toast.
		if(errorMsg == null){
			errorMsg = getString(ResourceUtils.getStringId(this, "account_network_anomaly"));
		}
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();	
	}
}
