/*
 * Shared plumbing for channel SDK adapters: the IYXSDK entry points are empty hooks, while
 * protected callbacks turn login and payment outcomes into game-facing results, analytics events
 * and stored state. Login runs through loginToCKServer, whose async task sends the channel's
 * result to the server, saves the returned uid and hands a LoginResult to YXSDK. Payment first
 * fetches an order through a GetOrder task, which passes the parsed fields to the overridable
 * parseOrderInfo hooks. CheckOrderThirPayHttpAsyncTask can then confirm a third-party payment and
 * route to onPaySuccess or onPayFail. All results reach the game through the YXSDK singleton.
 */
package com.zaltedor.opensdk.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltedor.opensdk.Constants;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.PayResult;
import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.interfaces.IYXSDK;
import com.zaltedor.opensdk.interfaces.ThirdPay;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpAsyncTask;
import com.zaltedor.opensdk.utils.net.HttpAsyncTaskMapRequest;
import com.zaltedor.opensdk.utils.net.RequestParamUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YXSDKAdapter implements IYXSDK{
	
	@Override
	public void initSDK(Activity activity, SDKParams sdkParams, JSONObject extraJson) {}

	@Override
	public void login() {}

	@Override
	public void submitExtraData(UserExtraData data) {
	}

	protected void onLoginSuccess() {}
	
	/**
	 * Drops userId and token and delegates to the no-argument hook, so a subclass can override
	 * whichever overload it needs; LoginHttpAsyncTask calls this one.
	 */
	protected void onLoginSuccess(String userId, String token) {
		onLoginSuccess();
	}
	
	/**
	 * Records a channel-login-cancel event with the message, then reports code 5 to the game; a
	 * null message falls back to a fixed Chinese failure text.
	 */
	protected void onLoginFail(String errorMsg) {
		SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_CHANNEL_LOGIN_CANCEL, null,null, errorMsg,null);
		YXSDK.getInstance().onResult(5, errorMsg == null ? "登录失败" : errorMsg);
	}



	

	/**
	 * Builds the login request from the channel's raw result and sdkNamePre and runs it
	 * asynchronously; the outcome arrives in LoginHttpAsyncTask.onPostExecute, and constructing
	 * that task already records a login event.
	 */
	protected void loginToCKServer(JSONObject thirdResult, Context context, String sdkNamePre) {
		RequestBean requestBean = RequestParamUtil.getLoginRequestBean(sdkNamePre, thirdResult);
		new LoginHttpAsyncTask(context).execute(requestBean);
	}

	/**
	 * Resets the game state to play, records the pay-success event and notifies analytics, then on
	 * the main thread delivers a PayResult to the game and checks the stored bind state.
	 */
	protected void onPaySuccess(PayParams data) {
		GameState.gameLastState = "play" ;
		
		// TextUtils.isEmpty treats null and empty alike, so either defaults to the channel pay
		// type before the value is parsed as an int below.
		if(TextUtils.isEmpty(data.getPaySdk())){
			data.setPaySdk(Integer.toString(Constants.PAYTYPE_CHANNEL));
		}
		SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_PAY_OL_SUC
				, data.getPaySdk(), null, null, data.getProductId());

		YXAppEvents.getInstance().paySucess(data);
		PayResult payResult = new PayResult();
		payResult.setProductID(data.getProductId());
		// getPaySdk must hold decimal digits here; any other text makes parseInt throw before the
		// result reaches the game.
		payResult.setPaySdkType(Integer.parseInt(data.getPaySdk()));
		payResult.setPrice(data.getPrice());
		payResult.setProductName(data.getProductName());
		YXSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				YXSDK.getInstance().onPayResult(payResult);
				//onPayResult时绑定
				long bindstate = SPUtil.getLong(YXSDK.getInstance().getApplication(),"bindstate",0L);
				// A stored bindstate of zero or less, including the default of 0 when the key is
				// absent, counts as unbound: the bind-tips flag is set and bindAccount starts
				// right after the pay result is delivered.
				if(bindstate <= 0){
					SPUtil.setBoolean(YXSDK.getInstance().getApplication(), "isShowBindTips", true);
					YXUser.getInstance().bindAccount();

				}
			}
		});
	}
	
	/**
	 * Used when no PayParams are available, so analytics receives null and the event carries a
	 * fixed pay-SDK value instead of one taken from the order.
	 */
	protected void onPayFail(String errorMsg) {
		GameState.gameLastState = "play" ;
		
		SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_PAY_OL_CANCEL, "141",null, errorMsg,null);
		YXSDK.getInstance().onResult(11, errorMsg);
		YXAppEvents.getInstance().payFail(null);
	}
	
	/**
	 * Unlike the one-argument overload, this neither resets GameState nor records an event; it
	 * only reports code 11 and passes the params to analytics.
	 */
	protected void onPayFail(PayParams data,String errorMsg) {
		YXSDK.getInstance().onResult(11, errorMsg);
		YXAppEvents.getInstance().payFail(data);
	}
	
	@Override
	public void pay(PayParams data) {}

	@Override
	public void exit(ExitIAPListener exitIAPListener) {

	}

	/**
	 * Empty hook that receives the request map and the flattened order fields after
	 * GetOrderHttpAsyncTaskWithMap succeeds.
	 */
	public void parseOrderInfoRequestMap(HashMap<String, String> requestBean,HashMap<String, String> orderParams) {
	}
	/**
	 * Empty hook that receives the request bean and the flattened order fields after
	 * GetOrderHttpAsyncTask succeeds.
	 */
	public void parseOrderInfo(RequestBean bean, HashMap<String, String> orderParams) {
	}

	/**
	 * Fetches an order for requestBean. A failure goes to thirdPayCallback when one was given,
	 * otherwise to YXSDK as code 11, and each failure records a pay-fail event tagged with the
	 * request's payType.
	 */
	public class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        private ThirdPay.Callback thirdPayCallback;
        RequestBean requestBean;

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is handled as a network error; appending an empty string turns a
			// missing payType into the text null instead of throwing.
			if(null == result){
				if(null != thirdPayCallback){
					LogUtil.iT("GetOrderHttpAsyncTask","thirdPayCallback.onPayFailed() - get order fail ");
					thirdPayCallback.onPayFailed();
				}else{
					YXSDK.getInstance().onResult(11,"网络异常");
				}
				SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_PAY_OL_FAIL, null,"-1", "网络异常_server",requestBean.getParam("payType")+"");
				return;
			}
			try {
				int resultcode = result.getInt("resultCode");
				// Any nonzero resultCode is a server rejection: errMsg is shown as a toast and
				// recorded with a _server suffix.
				if(resultcode != 0){
					String errormsg = result.getString("errMsg");
					SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_PAY_OL_FAIL, null,resultcode+"", errormsg+"_server",requestBean.getParam("payType")+"");
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					if(null != thirdPayCallback){
						LogUtil.iT("GetOrderHttpAsyncTask","thirdPayCallback.onPayFailed() - get order fail ");
						thirdPayCallback.onPayFailed();
					}else{
						YXSDK.getInstance().onResult(11,"获取订单失败");
					}
				}else{
					JSONObject data = result.getJSONObject("result");
					String orderId = data.optString("orderId");
					// optString yields an empty string, not null, for a missing orderId, so in
					// that case an empty id is stored whenever pay params exist.
					if(orderId != null && YXPay.getInstance().getPayParams() != null){
						YXPay.getInstance().getPayParams().setOrderID(orderId);
					}
					
					String payType = (String) requestBean.getParam("payType");
					// The payType text is converted to an Integer for the event, then the whole
					// result object is flattened into a String map for parseOrderInfo.
					SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_PAY_OL_CKSELF_PAY,payType != null ? Integer.valueOf(payType) : null, (String) requestBean.getParam("productId"));
					parseOrderInfo(requestBean, CommonUtil
							.parseJSON2Map(data, new HashMap<String, String>()));
				}
			} catch (JSONException e) {
				// A malformed response, such as a missing resultCode or result object, follows the
				// same failure routing as a network error.
				if(null != thirdPayCallback){
					thirdPayCallback.onPayFailed();
				}else{
					YXSDK.getInstance().onResult(11,"订单解析异常");
				}
				SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_PAY_OL_FAIL, null,null, "订单解析异常_server" ,requestBean.getParam("payType")+"");
				e.printStackTrace();
			}
		}

		/**
		 * Both constructors pass true, true to HttpAsyncTask; only the second sets a callback, so
		 * a task built with the first reports failures through YXSDK.
		 */
		public GetOrderHttpAsyncTask(Context context,RequestBean requestBean) {
			super(context, true, true);
            this.requestBean = requestBean;
		}
		public GetOrderHttpAsyncTask(Context context,RequestBean requestBean, ThirdPay.Callback thirdPayCallback) {
			super(context, true, true);
            this.requestBean = requestBean;
            this.thirdPayCallback = thirdPayCallback;
		}
	}

	/**
	 * Map-based order fetch: every failure goes to YXSDK as code 11 with no analytics event, and
	 * success hands the request map and flattened result to parseOrderInfoRequestMap.
	 */
	protected class GetOrderHttpAsyncTaskWithMap extends HttpAsyncTaskMapRequest<JSONObject> {

        HashMap<String, String> requestBean;

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(null == result){
				YXSDK.getInstance().onResult(11,"网络异常");
				return;
			}
			try {
				int resultcode = result.getInt("resultCode");
				if(resultcode != 0){
					String errormsg = result.getString("errMsg");
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					YXSDK.getInstance().onResult(11,"获取订单失败");
				}else{
					JSONObject data = result.getJSONObject("result");
					parseOrderInfoRequestMap(requestBean,CommonUtil.parseJSON2Map(data, new HashMap<String,String>()));
				}
			} catch (JSONException e) {
				YXSDK.getInstance().onResult(11,"订单解析异常");
				e.printStackTrace();
			}
		}

		public GetOrderHttpAsyncTaskWithMap(Context context, HashMap<String, String> requestBean) {
			super(context, true, true);
            this.requestBean = requestBean;
		}
	}
	
	
	/**
	 * Completes the login started by loginToCKServer, reporting each failure as code 5 and, on
	 * success, saving the uid and notifying the game.
	 */
	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		private Context context;

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(null == result){
				// A network failure shows a localized toast, looked up by resource name through
				// UniR, before reporting to the game.
				Toast.makeText(context,context.getResources().getString(UniR.getStringId("YXSDK_common_network_err")),Toast.LENGTH_SHORT).show();
				YXSDK.getInstance().onResult(5,"网络异常");
				SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_LOGIN_FAIL, null,"-1", "网络异常",null);
				return;
			}
			// the response carries the session token, so only the result code is logged
			LogUtil.iT("","登录返回的result " + result.optInt("resultCode"));
			try {
				int resultcode = result.getInt("resultCode");
				if(resultcode != 0){
					String errormsg = result.getString("errMsg");
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					YXSDK.getInstance().onResult(5,errormsg);
					SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_LOGIN_FAIL,null, resultcode+"",errormsg,null);
				}else{
					// The uid is saved under USER_ID before the game is notified, and the
					// LoginResult carries the current channel and app id converted to strings.
					JSONObject data = result.optJSONObject("result");
					String uid = data.optString("uid");
					String sessionId = data.optString("token");
					SPUtil.setString(context,"USER_ID",uid);
					LoginResult loginResult = new LoginResult(uid,YXSDK.getInstance().getCurrChannel()+ "", sessionId,YXSDK.getInstance().getCKAppID()+"");
					YXSDK.getInstance().onLoginResult(loginResult);
					// onLoginSuccess runs after onLoginResult, so subclass hooks run after the
					// game has already received the login.
					onLoginSuccess(uid, sessionId);
					SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_LOGIN_SUC);
				}
			} catch (JSONException e) {
				SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_LOGIN_FAIL, null,"-1", "数据解析异常",null);
				YXSDK.getInstance().onResult(5,"数据解析异常");
				e.printStackTrace();
			}
		}

		/**
		 * Records a login event at construction, before the request runs, so each attempt is
		 * counted even if it later fails.
		 */
		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
			SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_LOGIN);
		}
	}

	/**
	 * Confirms a third-party payment with the server after dismissing the progress dialog;
	 * resultCode 0 leads to callBackSuccess, and anything else, including a null or unparsable
	 * response, leads to callBackFailed.
	 */
	public class CheckOrderThirPayHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        private ThirdPay.Callback thirdPayCallback;
        private ProgressDialog mProgressDialog;
        private PayParams mParams;
        private int payType;

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dismissDialog();
			if(null == result){
				// The product id is read before callBackFailed, because recycleObj clears mParams
				// at the end of that call.
				SubmitExtraDataUtil.submitOrSaveData(null, YXEventTool.EventType.TYPE_PAY_OL_FAIL, payType+"",null, "网络异常",mParams.getProductId()+"");
				callBackFailed("网络异常");
				return;
			}
			try {
				int resultcode = result.getInt("resultCode");
				if(resultcode == 0) {
					callBackSuccess();
				} else {
					callBackFailed("支付失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callBackFailed("数据解析异常");
			}
		}
		
		public void callBackSuccess() {
			LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackSuccess");
			// Success always reaches onPaySuccess, even when a third-party callback exists, so the
			// game result and analytics are sent in both cases.
			if(null != thirdPayCallback){
				LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPaySuccess()");
				thirdPayCallback.onPaySuccess();
			}
			onPaySuccess(mParams);
			recycleObj();
		}
		
		public void callBackFailed(String errorMsg) {
			LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackFailed");
			// Failure goes to either the third-party callback or onPayFail, never both.
			if(null != thirdPayCallback){
				LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPayFailed()");
				thirdPayCallback.onPayFailed();
			}else{
				onPayFail(errorMsg);
			}
			recycleObj();
		}

		private void dismissDialog(){
			if(null != mProgressDialog && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}
		
		/**
		 * Drops the callback, params and dialog once a result is delivered, so the finished task
		 * no longer holds them.
		 */
		private void recycleObj() {
			thirdPayCallback = null;
			mParams = null;
			mProgressDialog = null;
		}

		/**
		 * Passes false, false to HttpAsyncTask, unlike the order tasks; payType is used only to
		 * tag the network-failure event.
		 */
		public CheckOrderThirPayHttpAsyncTask(Context context,int payType,PayParams mParams , ProgressDialog mProgressDialog,ThirdPay.Callback thirdPayCallback) {
			super(context, false, false);
			this.payType = payType;
			this.mParams = mParams;
			this.mProgressDialog = mProgressDialog;
			this.thirdPayCallback = thirdPayCallback;
		}
	}

}
