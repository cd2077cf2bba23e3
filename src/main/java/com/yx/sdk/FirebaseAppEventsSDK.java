/*
 * Forwards the host SDK's lifecycle hooks (login, registration, payment results, store visits and
 * in-game milestones) to Firebase Analytics as named events. Every event goes through the one
 * FirebaseAnalytics instance fetched in the constructor. Payment success is the only hook that
 * attaches parameters; the others send bare events or only write a log line.
 */
package com.yx.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.adapter.YXAppEventsAdapter;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.utils.LogUtil;

/**
 * firebase统计
 */

public class FirebaseAppEventsSDK extends YXAppEventsAdapter {
	
	protected static final String TAG = FirebaseAppEventsSDK.class.getSimpleName();

	  /**
	   * Custom Firebase event names; the important-level name gets "_" plus the role level
	   * appended in setEvent.
	   */
	  private static String CK_EVENTTYPE_INSTALL = "ck_install";//激活
	  
	  private static String CK_Complete_Registration = "complete_registration";//注册
	  
	  private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";//创建平民
	  
	  private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";//购买取消
	  
	  private static String CK_EVENTTYPE_STORE = "ck_to_store";//商城按钮
	  
	  private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";//达成指定等级
	  
	  protected static String CK_WorldChat = "ck_world_chat";//世界聊天
	  
	  protected static String CK_JoinGroup = "ck_join_group";//加入民间组织

	  private FirebaseAnalytics mFirebaseAnalytics;

	public FirebaseAppEventsSDK(Activity context) {
		// Resolves the shared FirebaseAnalytics instance from the Activity once, so each hook can
		// log without looking it up again.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	@Override
	public void init() {

		LogUtil.iT(TAG, "Firebase 初始化");
	}

	@Override
	public void login(String accountId) {
		LogUtil.iT(TAG, "Firebase登录");
		// Uses Firebase's standard login event; the account id is not sent.
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
	}

	@Override
	public void register(String accountId) {
		LogUtil.iT(TAG, "Firebase注册");
		mFirebaseAnalytics.logEvent(CK_Complete_Registration, null);


	}

	@Override
	public void payStart(PayParams data) {

		LogUtil.iT(TAG, "Firebase支付开始");
	}

	public void exitLevel(String level) {


	}

	@Override
	public void paySucess(PayParams data) {

		LogUtil.iT(TAG, "Firebase统计支付成功");
		// Divides the price by 100, so a price of 648 is reported as 6.48.
		double price = data.getPrice() * 0.01;

		Bundle bundle = new Bundle();
		bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
		bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);

		// Falls back to CNY when the currency is null or empty, or when reading it throws.
		String currency = "CNY";
		try {
			currency = TextUtils.isEmpty(data.getCurrency()) ? "CNY" : data.getCurrency();
		} catch (Exception e) {
		}

		bundle.putString(FirebaseAnalytics.Param.CURRENCY,currency );
		
		bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,  data.getOrderID());//订单ID

		// Sent under the custom name "CK_Purchase" with price and value set to the same converted
		// amount.
		mFirebaseAnalytics.logEvent("CK_Purchase", bundle);
	}

	@Override
	public void payFail(PayParams data) {
		LogUtil.iT(TAG, "Firebase统计支付失败");
		mFirebaseAnalytics.logEvent(CK_EVENTTYPE_PURCHASE_CANCELED, null);
	}

	@Override
	public void toOLStore() {
		LogUtil.iT(TAG, "Firebase统计进入商城");
		mFirebaseAnalytics.logEvent(CK_EVENTTYPE_STORE, null);
	}


	@Override
	public void setEvent(String eventName) {

		LogUtil.iT(TAG, "Firebase setEvent eventName=" + eventName);

		// Null or empty names are skipped, but the log line above is still written.
		if (!TextUtils.isEmpty(eventName)) {
			mFirebaseAnalytics.logEvent(eventName, null);
		}

	}

	@Override
	public void setEvent(UserExtraData userExtraData) {

		int callType = userExtraData.getCallType();

		String roleLevel = userExtraData.getRoleLevel();

		// Picks the event by call type; call types not listed here send nothing and only reach the
		// final log line.
		if (callType == 1) {
			//进入游戏时，仅当 roleLevel - 2 为4的倍数且不大于6时上报等级事件
			
			int level = Integer.parseInt(roleLevel) - 2;
			// Subtracting 2 means role levels 2 and 6 (level 0 and 4) send "ck_important_level_2"
			// and "ck_important_level_6", while level 10 gives 8 and is skipped; a non-numeric or
			// null roleLevel makes parseInt throw.
			if (level % 4 == 0 && level <= 6) {
				mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL + "_" + roleLevel, null);
			}

		} else if (callType == 2) {
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
		} else if (callType == 3) {//创建平民
			mFirebaseAnalytics.logEvent(CK_EVENTTYPE_CREATE_USER, null);
		}	else if (callType == 6) {//打开雅门 
			mFirebaseAnalytics.logEvent(CK_Unlock_Yamen, null);
		}	else if (callType == 7) {//加入组织
			mFirebaseAnalytics.logEvent(CK_JoinGroup, null);
		}	else if (callType == 8) {//世界聊天
			mFirebaseAnalytics.logEvent(CK_WorldChat, null);
			}else if (callType == 10) {
				// Call type 10 sends the level event for any role level, with no filter.
				mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL + "_" + roleLevel, null);
		 }
		
		
		
		LogUtil.iT(TAG, "Firebase统计 事件 = "+callType );

	}
	

}
