/*
 * Connects the account center to the YXSDK core: initSDK reads the app and channel ids, builds an
 * InitParam from SDK parameters, initialises the account center, reports the init result and
 * registers lifecycle callbacks for the floating view. The context field is set only by initSDK,
 * so it must run before login, logout, bindAccount or showAccountCenter. login() handles the
 * account center's result codes: 0 is success, 3 is an internal logout and anything else is a
 * failure. A successful login may show a bind-account prompt instead of passing the result on, and
 * it queries subscription orders to report renewals. logout() either switches account at once or
 * asks the server whether binding is forced.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.InitParam;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.FBLoginSDKV2;
import com.zaltedor.opensdk.account.thirdlogin.GoogleLoginV2;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.account.widget.BindAccountDialog;
import com.zaltedor.opensdk.account.widget.BindAccountTipsDialog;
import com.zaltedor.opensdk.account.widget.SwitchAccountTipsDialog;
import com.zaltedor.opensdk.adapter.YXSDKAdapter;
import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpAsyncTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YXAccountSDK extends YXSDKAdapter {

	private static YXAccountSDK instance = null;
	private static final String TAG = YXAccountSDK.class.getSimpleName();
	private Activity context;
	private String AppId;
	private String Channel;
	private boolean isLogin = false;
	private boolean isLogoutSucc = false;
	private UserExtraData extraData = new UserExtraData();
	/**
	 * Overwritten by each checkForcedBind response before the switch-account dialog is built from
	 * it.
	 */
	private boolean isForcedBind = true;// 是否强制用户绑定账号

	private YXAccountSDK() {
	}

	/**
	 * Lazily creates one shared instance on first call and returns it afterwards.
	 */
	public static YXAccountSDK getInstance() {
		if (instance == null) {
			instance = new YXAccountSDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams params) {
		// The params argument is not read; both ids come from YXSDK and are stored as strings for
		// InitParam.
		AppId = String.valueOf(YXSDK.getInstance().getCKAppID());
		Channel = String.valueOf(YXSDK.getInstance().getCurrChannel());
		LogUtil.iT(TAG, "AppID:" + AppId);
		LogUtil.iT(TAG, "Channel:" + Channel);
	}

	public void initSDK(Activity context, SDKParams params) {
		this.context = context;
		parseSDKParams(params);

		initChannelSDK(context);
		setActivityCallBack();
	}

	private void initChannelSDK(final Activity context) {
		InitParam param = new InitParam();
		param.setSDKAppId(AppId);
		param.setChannel(Channel);
		param.setSubAppId(YXSDK.getInstance().getSubCKAppId() + "");
		param.setOpenWXLogin(YXSDK.getInstance().getSDKParams().getInt("openWXLogin"));
		param.setOpenFBLogin(YXSDK.getInstance().getSDKParams().getInt("openFBLogin"));
		param.setOpenGoogleLogin(YXSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
		param.setOpenTwitterLogin(YXSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
		param.setOpenNaver(YXSDK.getInstance().getSDKParams().getInt("openNaver"));
		param.setArea(YXSDK.getInstance().getSDKParams().getInt("LoginArea"));
		param.setOpenWXLogin(YXSDK.getInstance().getSDKParams().getInt("openWXLogin"));
		param.openFloatView = YXSDK.getInstance().getSDKParams().getInt("openFloatView");
		param.closeRegisterOwnAccount = YXSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
		param.open100DAccount = YXSDK.getInstance().getSDKParams().getInt("open100DAccount");
		param.openGameAccount = YXSDK.getInstance().getSDKParams().getInt("openGameAccount");
		YXAccountCenter.getInstance().init(context, param);
		// Init is reported to YXSDK right after the account center's init call returns, with a new
		// empty InitResult.
		YXSDK.getInstance().onInitResult(new InitResult());
	}

	@Override
	public void login() {
		YXAccountCenter.getInstance().login(new UserCallback() {
			@Override
			public void onFinish(final UserResult userResult) {
				LogUtil.iT(TAG, "userResult，userResult.code:" + userResult.code + ",userResult.msg：" + userResult.msg + ",userResult.username:"
						+ userResult.username);
				if (userResult.code == 0) {
					isLogin = true;
					// While the account is unbound, each successful login increments a counter
					// stored under "<loginUid>_<username>"; for example, a stored 2 becomes 3.
					if (SPAccountUtil.getBindState(context) <= 0) {//如果没有绑定账号
						
						int loginCount = SPAccountUtil.getInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, 0);
						loginCount = loginCount + 1;
						SPAccountUtil.setInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, loginCount);
						
					}
					YXAccountCenter.getInstance().showFloatingView();
					// Stores the username under "USER_ID" in shared preferences.
					SPUtil.setString(context, "USER_ID", userResult.username);
					// 组装回调给游戏方的登录结果
					LoginResult loginResult = new LoginResult(userResult.username, YXSDK.getInstance().getCurrChannel() + "", userResult.token, YXSDK
							.getInstance().getCKAppID() + "");
					loginResult.setUserAuthStatus(userResult.user_auth_status);

					long bindState = SPAccountUtil.getBindState(context);
					// The bind prompt replaces the direct login callback only when the account is
					// unbound, the stored login count has reached userResult.number and
					// AppUtil.getCurrTime(userResult.time) is true; for example, with number 3 the
					// third unbound login qualifies, and the dialog receives loginResult.
					if (bindState <= 0 && SPAccountUtil.getInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, 0) >= userResult.number && AppUtil.getCurrTime(userResult.time)) {
						BindAccountTipsDialog bindAccountTipsDialog = new BindAccountTipsDialog(context,loginResult);
						bindAccountTipsDialog.show();
					} else{
						YXSDK.getInstance().onLoginResult(loginResult);
					}

					// Runs after every successful login, whether or not the bind prompt was shown.
					getSubInfo();
					
				} else if (userResult.code == 3) { //内部回调注销
					
					// The logout flag is saved both in preferences and in isLogoutSucc, and
					// isLogin is cleared so onResume stops showing the floating view.
					SPUtil.setBoolean(context, "isLogoutSucc", true);
					LogUtil.iT(TAG, "内部注销");
					
					isLogoutSucc = true;
					isLogin = false;
					
					YXSDK.getInstance().onLogout();
				} else {
					isLogin = false;
					LogUtil.iT(TAG, "登陆失败");
					YXAccountSDK.this.onLoginFail("用户关闭对话框_登陆失败");
				}

			}
		});
	}

	private boolean isLogout() {
		return isLogoutSucc;
	}

	public void submitExtendData(UserExtraData extraData) {
		this.extraData = extraData;
		LogUtil.iT(TAG, "submitExtendData called");
	}

	public void showAccountCenter() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YXAccountCenter.getInstance().showAccountCenter();
			}
		});
	}

	/**
	 * 已绑定账号则直接切换账号，否则查询是否强制绑定
	 **/
	public void logout() {
		// A bind state above 0 means the account is bound, so the switch goes ahead without asking
		// the server.
		if (SPAccountUtil.getBindState(context) > 0) {
			LogUtil.iT(TAG, "已绑定账号，切换账号");
			switchAccount();
		} else {
			checkForcedBind();
		}

	}

	/**
	 * 判断是否强制绑定账号
	 **/
	private void checkForcedBind() {
		final String loginUid = SPAccountUtil.getLoginUid(context);
		ApiClient.isForcedBind(loginUid, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				// A server value of 0 means binding is not forced; any other value forces it, and
				// the dialog is built with that flag. On a request error no dialog is shown.
				if (response.result.a == 0) {
					isForcedBind = false;
				} else {
					isForcedBind = true;
				}

				SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(context, isForcedBind);
				switchAccountTipsDialog.show();

			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
		});
	}

	private void switchAccount() {

		// Marks the logout in preferences and in memory before the third-party sign-outs.
		SPUtil.setBoolean(context, "isLogoutSucc", true);
		LogUtil.iT(TAG, "SPAccountUtil.getLoginType(context):" + SPAccountUtil.getLoginType(context));
		isLogoutSucc = true;
		isLogin = false;

		// One try block covers both sign-outs, so an exception from the Google logout skips the
		// Facebook logout and is only logged.
		try {
			GoogleLoginV2.getInstance(context).logout();
			FBLoginSDKV2.getInstance(context).logout();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.iT(TAG, "e：" + e.getMessage());
		}

		// Resetting the bind state to 0 makes the next login count toward the bind prompt again.
		SPAccountUtil.setBindState(context, 0);// 解除绑定

		SPAccountUtil.getString(context, SPAccountUtil.getLoginUid(context), "");
		String token = SPAccountUtil.getToken(context);
		LogUtil.iT(TAG, "token empty:" + TextUtils.isEmpty(token));
		// A result with code 3 is the value login's callback treats as an internal logout.
		UserResult userResult = new UserResult();
		userResult.code = 3;
		YXAccountCenter.getInstance().senduserCallback(userResult);
	}

	/**
	 * 绑定账号
	 **/
	public void bindAccount() {

		// The "isShowBindTips" flag is used once: when it is set, the tips dialog is shown and the
		// flag cleared, and later calls show the bind dialog.
		boolean isShowBindTips = SPUtil.getBoolean(context, "isShowBindTips", false);
		if (isShowBindTips) {
			BindAccountTipsDialog bindAccountTipsDialog = new BindAccountTipsDialog(context);
			bindAccountTipsDialog.show();
			SPUtil.setBoolean(context, "isShowBindTips", false);
		} else {
			BindAccountDialog bindAccountDialog = new BindAccountDialog(context);
			bindAccountDialog.show();

		}

	}

	/***
	 * 查询订阅订单，订单号变化时上报支付事件
	 */
	private void getSubInfo() {
		LogUtil.iT(TAG, "getSubInfo");
		RequestBean requestBean = new RequestBean();
		// The base URL is the online host plus the "DomainSuffix" SDK parameter, or "ck" when that
		// parameter is null, giving "<host>/ck/online/init/subOrder".
		String BASE_URL = YXSDK.getInstance().getOLHost() + "/" + ((YXSDK.getInstance().getSDKParams().getString("DomainSuffix") == null) ? "ck" : YXSDK.getInstance().getSDKParams().getString("DomainSuffix"));
		requestBean.setApiUrl(BASE_URL + "/online/init/subOrder");
		requestBean.addParam("userId", YXUser.getUserId());

		LogUtil.iT(TAG, "url：" + BASE_URL + "/online/init/subOrder");

		new HttpAsyncTask<JSONObject>(context) {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// A null result or a non-zero resultCode ends the check without changing anything.
				if (result == null)
					return;
				LogUtil.iT(TAG, "result：" + result);
				int code = result.optInt("resultCode");
				if (code == 0) {
					try {
						JSONArray data = result.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							String productId = jsonObject.getString("productId");
							String orderId = jsonObject.getString("orderId");
							int price = jsonObject.optInt("price");
							String userId = jsonObject.optString("userId");
							// The last seen order id is stored per "<userId>_<productId>". The
							// first time it is seen, it is only stored; when a later response
							// brings a different id, the new id is stored and a payment event is
							// sent with the order's price in CNY. For example, stored "A" and
							// returned "B" sends one event, and returning "B" again sends none.
							String spOrderId = SPUtil.getString(mContext, userId + "_" + productId, "");
							LogUtil.iT(TAG, "spOrderId：" + spOrderId);
							if (TextUtils.isEmpty(spOrderId)) {
								SPUtil.setString(mContext, userId + "_" + productId, orderId);
								LogUtil.iT(TAG, "SPUtil.setString:" + SPUtil.getString(mContext, userId + "_" + productId, orderId));

							} else {
								if (!spOrderId.equals(orderId)) {
									SPUtil.setString(mContext, userId + "_" + productId, orderId);
									PayParams renewal = new PayParams();
									renewal.setPrice(price);
									renewal.setCurrency("CNY");
									YXAppEvents.getInstance().paySucess(renewal);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(requestBean);

	}

	private void setActivityCallBack() {
		YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onCreate() {
				super.onCreate();
			}

			@Override
			public void onResume() {
				super.onResume();
				LogUtil.iT(TAG, "onResume");
				// The floating view is shown again on resume only while logged in; pause and stop
				// always hide it.
				if (isLogin) {
					YXAccountCenter.getInstance().showFloatingView();
				}
			}

			@Override
			public void onPause() {
				super.onPause();
				YXAccountCenter.getInstance().hideFloatingView();
				LogUtil.iT(TAG, "onPause");
			}

			@Override
			public void onStop() {
				super.onStop();
				YXAccountCenter.getInstance().hideFloatingView();
				LogUtil.iT(TAG, "onStop");
			}

			@Override
			public void onDestroy() {
				// The account center is cleaned up before the adapter's own onDestroy runs.
				YXAccountCenter.getInstance().onDestroy();
				super.onDestroy();
			}
		});
	}
}
