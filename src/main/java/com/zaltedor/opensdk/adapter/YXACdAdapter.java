/*
 * Base ad adapter whose load, banner and video methods do nothing, holding one optional listener
 * that subclasses notify through the protected onAcd helpers. Each helper checks for a null
 * listener first, so with no listener set the load-success, load-fail and close events are dropped
 * without error.
 */
package com.zaltedor.opensdk.adapter;

import android.view.ViewGroup;

import com.zaltedor.opensdk.interfaces.ACdYXSDKListener;
import com.zaltedor.opensdk.interfaces.IACd;

public class YXACdAdapter implements IACd{
	
	private ACdYXSDKListener adListener;
	protected boolean loadSuccess;
	@Override
	public void loadAd(int adType, int adLocation) {
	}

	@Override
	public void loadAdBanner(ViewGroup container) {
		
	}

	@Override
	public void showVideo() {
	
	}

	public ACdYXSDKListener getAdListener() {
		return adListener;
	}

	public void setAdListener(ACdYXSDKListener adListener) {
		this.adListener = adListener;
	}
	
	protected void onAcdLoadSuccess() {
		if(adListener != null){
			adListener.onLoadSuccess();
		} 
	}
	
	protected void onAcdLoadFail(String errMeg) {
		if(adListener != null){
			adListener.onLoadFail(errMeg);
		}
	}

	protected void onAcdClose(boolean isSuccess) {
		if(adListener != null){
			adListener.onCloseAd(isSuccess);
		}
	}
	
	

}
