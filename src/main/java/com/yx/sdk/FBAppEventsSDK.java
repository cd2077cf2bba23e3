/*
 * Reports game analytics to the Facebook App Events logger as a YXAppEventsAdapter. init reads the
 * Facebook app id from the YX SDK params into a static field, starts the Facebook SDK if needed,
 * creates the logger, logs an install event and asks for deferred app link data. Each reporting
 * method first checks that static id and returns quietly when it is empty, so calls made before a
 * successful init, or after one that found no id, log nothing and never touch the unset logger.
 * Purchases, store visits, raw event names and role data from UserExtraData are mapped to standard
 * fb_ or custom ck_ event names.
 */
package com.yx.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.adapter.YXAppEventsAdapter;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;

public class FBAppEventsSDK extends YXAppEventsAdapter{

	protected static final String TAG = FBAppEventsSDK.class.getSimpleName();

	//SDK信息
	private String Version = "2018/1/31";

	/**
	 * Activity given at construction; init uses it and its Application to start the SDK, build the
	 * logger and fetch app link data.
	 */
	private Activity context;
	
	private PayParams mParam;
	
	protected static String CK_Unlock_Cell = "ck_unlock_cell";
	
	protected static String CK_Unlock_Yamen = "ck_unlock_yamen";
	
	protected static String CK_JoinGroup =  "ck_join_group";
	
	protected static String CK_WorldChat = "ck_world_chat";
	
	private static  String CK_EVENTTYPE_CK_Install = "ck_install";
	
	private static  String CK_EVENTTYPE_CREATE_USER = "ck_create_user";
	
	private static  String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
	
	private static  String CK_EVENTTYPE_STORE = "ck_to_store";
	
	private static  String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";
	
	private static FBAppEventsSDK instance ;
	
	/**
	 * Static, so any other instance shares it; only init sets it, and its emptiness is the gate
	 * each reporting method checks.
	 */
	private static String FackBooKAappId = "";
	/**
	 * Created in init only after the id check passes, so it stays null whenever the id is empty.
	 */
	AppEventsLogger logger;
	public FBAppEventsSDK(Activity context) {
		this.context = context;
		
	}

	
	@Override
	public void init() {
		LogUtil.iT(TAG, "FB初始化");
		LogUtil.iT(TAG, "context ==  "+context);
		FackBooKAappId = YXSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		if(TextUtils.isEmpty(FackBooKAappId)){
			LogUtil.iT(TAG,"FackBooKAappId is null");
			return;
		}
		// Skips setup when the SDK is already started, for example by FBLoginSDK.init, so the app
		// id and activation are not applied twice.
		if(!FacebookSdk.isInitialized()){
			FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
		}
        
		// A fresh logger and a ck_install event on every init call, not only on the first install.
		logger = AppEventsLogger.newLogger(context);
		logger.logEvent(CK_EVENTTYPE_CK_Install);
		//设置监听，当深度连接获取到数据时，调用回调函数。广播目标数据
		AppLinkData.fetchDeferredAppLinkData(context,
            new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // appLinkData is null when there is no deferred link, and then nothing is
                    // forwarded.
                    if(appLinkData!=null){
                    	Uri targetUri = appLinkData.getTargetUri();
                    	if(targetUri!=null){
                    		LogUtil.iT(TAG,"onDeferredAppLinkDataFetched:targetUri-- "+targetUri);
                    		String lastPathSegment = targetUri.getLastPathSegment();
                    		LogUtil.iT(TAG,"onDeferredAppLinkDataFetched:lastPathSegment-- "+lastPathSegment);
                    		
                    		YXUser.getInstance().onInitIntent(lastPathSegment);
                    	}
                    	
                    }
                }
		});
	}

	/**
	 * Only writes a log line; no Facebook event is sent for a login.
	 */
	@Override
	public void login(String data) {
		LogUtil.iT(TAG, "FB登录");
		
	}
	
	

	@Override
	public void register(String data) {
		//注册
		if(TextUtils.isEmpty(FackBooKAappId)){
			LogUtil.iT(TAG,"FackBooKAappId is null");
			return;
		}
		LogUtil.iT(TAG, "FB注册");
		// Uses Facebook's standard completed-registration event name rather than a ck_ custom one.
		logger.logEvent("fb_mobile_complete_registration");
		
	}

	/**
	 * Logs nothing; only paySucess reports a purchase.
	 */
	@Override
	public void payStart(PayParams data) {
		
	}

	@Override
	public void paySucess(PayParams data) {
		if(TextUtils.isEmpty(FackBooKAappId)){
			LogUtil.iT(TAG,"FackBooKAappId is null");
			return;
		}
		//支付成功
		// Kept as a double, as Adjust and Firebase do: a float would report 648 as 6.480000019073486.
		double currencyAmount = data.getPrice()*0.01;
		// The price is in hundredths of the currency unit: a price of 100 becomes 1.0.
		LogUtil.iT("currencyAmount", currencyAmount);
		// Default kept when the lookup below throws; a lowercase code such as usd is rejected by
		// Currency.getInstance and so is reported as CNY.
		Currency currency = Currency.getInstance("CNY");
		try{
			// Falls back to CNY when the params carry no currency or one that is not ISO 4217
			// (Currency.getInstance throws for it).
			currency = Currency.getInstance(TextUtils.isEmpty(data.getCurrency())?"CNY":data.getCurrency());
		}catch(Exception e){
			
		}
		
		LogUtil.iT(TAG, "currency:" + currency);
		LogUtil.iT(TAG, "FB统计支付成功");
		// BigDecimal.valueOf goes through the double's decimal string, so a price of 100 is sent
		// as 1.0 in the chosen currency.
		logger.logPurchase(BigDecimal.valueOf(currencyAmount), currency);
	}

	/**
	 * Logs nothing for a failed payment.
	 */
	@Override
	public void payFail(PayParams data) {
		
	}
	

	@Override
	public void toOLStore() {
		if(TextUtils.isEmpty(FackBooKAappId)){
			LogUtil.iT(TAG,"FackBooKAappId is null");
			return;
		}
		logger.logEvent(CK_EVENTTYPE_STORE);
		LogUtil.iT(TAG, "FB统计进入商城");
	}

	@Override
	public void setEvent(String event) {
		if(TextUtils.isEmpty(FackBooKAappId)){
			LogUtil.iT(TAG,"FackBooKAappId is null");
			return;
		}
		LogUtil.iT(TAG,"FB setEvent");
		// Passes the caller's name straight through as a custom event with no parameters.
		logger.logEvent(event);
	}
	
	
	@Override
	public void setEvent(UserExtraData userExtraData) {
		if(TextUtils.isEmpty(FackBooKAappId)){
			LogUtil.iT(TAG,"FackBooKAappId is null");
			return;
		}
		int callType = userExtraData.getCallType();
		String roleLevel = userExtraData.getRoleLevel();
		// Default parameters, kept for the create-user and important-level events: fb_level holds
		// the role level, fb_content_type the call type as text.
		Bundle  eventValue = new Bundle();
		eventValue.putString("fb_level",roleLevel);
		eventValue.putString("fb_content_type", String.valueOf(callType));
		// callType: 2 tutorial done, 3 role created, 10 important level, 5/6/7/8 unlock and social events
		if(callType == 2){
			// Replaced, so the tutorial event carries only fb_success 1 and fb_content_id "1", not
			// the level or call type.
			eventValue  = new Bundle();
			eventValue.putInt("fb_success", 1);
			eventValue.putString("fb_content_id", "1");
			logger.logEvent("fb_mobile_tutorial_completion",eventValue);
		}else if(callType == 3){
			logger.logEvent(CK_EVENTTYPE_CREATE_USER,eventValue);
		}else if(callType == 10){
			// A level of "5" logs ck_important_level_5 and then fb_mobile_achievement_unlocked; a
			// null level gives ck_important_level_null and no second event.
			logger.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel,eventValue);
			if("5".equals(roleLevel)){
				logger.logEvent("fb_mobile_achievement_unlocked");
			}else if("10".equals(roleLevel)){
				logger.logEvent("fb_mobile_level_achieved");
			}
		}else if(callType == 5){
			// Each of call types 5 to 8 sends a new bundle holding only the role id, stored under
			// fb_content_type.
			eventValue  = new Bundle();
			eventValue.putString("fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_Unlock_Cell,eventValue);
		}else if(callType == 6){
			eventValue  = new Bundle();
			eventValue.putString("fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_Unlock_Yamen,eventValue);
		}else if(callType == 7){
			eventValue  = new Bundle();
			eventValue.putString("fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_JoinGroup,eventValue);
		}else if(callType == 8){
			eventValue  = new Bundle();
			eventValue.putString("fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_WorldChat,eventValue);
		}
		
		// Any other callType logs no event and only reaches this line.
		LogUtil.iT(TAG,"FB统计进入事件统计 callType="+callType);
		
	}
		
	
}
