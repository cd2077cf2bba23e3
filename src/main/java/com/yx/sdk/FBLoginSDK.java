/*
 * Runs Facebook login and exchanges its result for a game account through the YX SDK's server. A
 * single instance, built on the first getInstance call, starts the Facebook SDK, registers a login
 * callback on a CallbackManager and routes activity results to it through the YX SDK's activity
 * callback. login starts the Facebook read-permission flow; on success the Facebook user id and
 * token go to the server in LoginHttpAsyncTask, whose reply ends in FBLoginCallback.onSuccess or
 * onFailed. Each stage reports a status code through SubmitExtraDataUtil.
 */
package com.yx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.HttpAsyncTask;
import com.zaltedor.opensdk.utils.net.RequestParamUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginSDK {
	 protected static final String TAG = FBLoginSDK.class.getSimpleName();
	
	private Activity context;
	/**
	 * Recreated by every init call; the activity-result forwarder reads this field, so results
	 * reach the latest manager.
	 */
	CallbackManager callbackManager;
	AppEventsLogger logger;
	
	private static FBLoginSDK instance;
	
	/**
	 * Cleared by login and set by the first onSuccess, so a repeated success for the same attempt
	 * does not send a second server login.
	 */
	private boolean loginCallbackDone;
	
	private static final String PERMISSION = "public_profile";
	
	private static String FackBooKAappId = "";
	
	private FBLoginCallback callback;
	
	private static final String SDKName="fb";
	
	/**
	 * Status codes passed to SubmitExtraDataUtil: 13x for the Facebook authorization step, 23x for
	 * the server login, with 0, 2 and 4 meaning start, success and failure.
	 */
	public static final int TYPE_FB_AUTH = 130;
	public static final int TYPE_FB_AUTH_SUC = 132;
	public static final int TYPE_FB_AUTH_FAIL = 134;
	
	public static final int TYPE_FB_LOGIN = 230;
	public static final int TYPE_FB_LOGIN_SUC = 232;
	public static final int TYPE_FB_LOGIN_FAIL = 234;
	
	public interface FBLoginCallback{
		void onSuccess(String uid,String token,String account,String password);
		void onFailed();
	}
	
	/**
	 * The first call's activity and callback are kept; later calls return that instance and ignore
	 * their arguments.
	 */
	public static FBLoginSDK getInstance(Activity context,FBLoginCallback callback){
		if(instance==null){
			instance = new FBLoginSDK(context,callback);
		}
		return instance;
	}
	private FBLoginSDK(final Activity context, FBLoginCallback callback){
		this.context = context;
		this.callback = callback;
		init();
	}
	
	/**
	 * Facebook's login screen returns through onActivityResult; without this forwarding to
	 * callbackManager the callbacks registered in init would not run.
	 */
	private void setActivityCallBack(){
		YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		});
	}
	
	/**
	 * Unlike FBAppEventsSDK.init there is no empty-id check or isInitialized guard: the SDK is set
	 * up again on each call, including the retry from login.
	 */
	public void init(){
		//初始化
		LogUtil.iT(TAG, "FB初始化");
		
		FackBooKAappId = YXSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		LogUtil.iT(TAG,"FackBooKAappId ==" + FackBooKAappId );
		
		FacebookSdk.setApplicationId(FackBooKAappId);
        FacebookSdk.sdkInitialize(context.getApplication());
        AppEventsLogger.activateApp(context.getApplication());
        
        
        
        
		callbackManager = CallbackManager.Factory.create();
		// Registered on the shared LoginManager; a later init registers again with its new
		// manager.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    	AccessToken accessToken = loginResult.getAccessToken();
                        String userId = accessToken.getUserId();
                        String token = accessToken.getToken();
                        
                        
                        LogUtil.iT(TAG,"loginCallbackDone ="+ loginCallbackDone);
                        if(loginCallbackDone==false){
                        	loginCallbackDone = true;
                        	LogUtil.iT(TAG, "FB登录回调");
                        	LogUtil.iT(TAG,"userId = "+userId);
                            LogUtil.iT(TAG,"token length ="+(token == null ? 0 : token.length()));
                            
	                        SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH_SUC);
	                        // Request body: Facebook user id, access token and ckBind "1", sent
	                        // under the SDK name fb.
	                        JSONObject verifyInfo = new JSONObject();
	                        try {
								verifyInfo.put("userId", userId);
								verifyInfo.put("token", token);
								verifyInfo.put("ckBind", "1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
	                        
	                        SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN);
	                        RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo,SDKName);
	                        // Runs the server exchange asynchronously with the YX SDK's context;
	                        // the caller learns the outcome only through
	                        // LoginHttpAsyncTask.onPostExecute.
	                        new LoginHttpAsyncTask(YXSDK.getInstance().getContext()).execute(requestBean);
                        }

                    }

                    @Override
                    public void onCancel() {
                    	LogUtil.iT(TAG, "FB登录回调 onCancel");
                    	// Cancel and error both report 134 with code -1 and a reason text; error
                    	// appends the exception message.
                    	callback.onFailed();
                    	SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_AUTH_FAIL, null, "-1", "FB授权取消", null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    	LogUtil.iT(TAG, "FB登录回调 onError");
                    	LogUtil.iT(TAG, "FB登录回调 exception " + exception.toString());
                    	callback.onFailed();
                    	SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_AUTH_FAIL, null, "-1", "FB授权失败_"+exception.getMessage(), null);
                    	
                    	// An authorization failure also logs out, clearing the stored Facebook
                    	// login before the next attempt.
                    	if (exception instanceof FacebookAuthorizationException) {
                    		 LoginManager.getInstance().logOut();
                         }
                    }
        });
		setActivityCallBack();
	}
	
	public void login(){
		//登录
		LogUtil.iT(TAG, "FB登录");
		// The app-installed check is only logged; login proceeds the same way either way.
		LogUtil.iT(TAG, "!isFBAvilible(context):" + !isFBAvilible(context));
		
		// If setup has not taken effect, a short toast is shown and init runs again; the caller
		// must call login again, and no FBLoginCallback method is invoked.
		if(!FacebookSdk.isInitialized() || TextUtils.isEmpty(FacebookSdk.getApplicationId())){
			Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
			init();
			return;
		}
		try{
			// Reset before starting so this attempt's first onSuccess is handled.
			loginCallbackDone = false;
			SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH);
			LoginManager loginManager = LoginManager.getInstance();
			
			// Re-sets the manager's current audience and login behavior, leaving both as they
			// were.
			loginManager.setDefaultAudience(loginManager.getDefaultAudience());
			loginManager.setLoginBehavior(loginManager.getLoginBehavior());
			
			// Asks only for public_profile; the outcome arrives through the forwarded activity
			// result and the callbacks from init.
			loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
		}catch(Exception e){
			// Exceptions while starting the flow are only logged.
			LogUtil.iT(TAG, "FB登录:"+e.getMessage());
		}
		
	}
	
	/**
	 * True only when a package named com.facebook.katana is in the installed list; a null list
	 * gives false.
	 */
	public boolean isFBAvilible(Context context){
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.facebook.katana")) {
                    return true;
                }
            }
        }
		return false;
		
	}
	
	
	
	/**
	 * Inner class, so it reports to the enclosing instance's callback; it keeps its own context
	 * for the network-error toast.
	 */
	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject>{
		private Context context ;
		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result counts as a network failure: the ck_account_network_anomaly string is
			// shown and 234 is reported with an empty code.
			if(result == null){
				int netAnomaly = UniR
						.getStringId("ck_account_network_anomaly");
				Toast.makeText(context, context.getResources().getString(netAnomaly),Toast.LENGTH_SHORT).show();
				
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_LOGIN_FAIL, null,"","网络异常",null);
				callback.onFailed();
				return;
			}
			
			// A missing resultCode reads as -1, so only an explicit 0 counts as success; for
			// resultCode 3 the server's errMsg is shown and reported as 234 with code 3.
			int resultcode = result.optInt("resultCode", -1);
			if(resultcode!=0){
				String errormsg = result.optString("errMsg");
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_LOGIN_FAIL, null,""+resultcode,"服务器返回数据异常_"+errormsg,null);
				Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
				callback.onFailed();
				return;
			}
			
			// On success status 232 is reported, then uid and token are read from the nested
			// result object.
			final JSONObject sucResult = result.optJSONObject("result");
			
			SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN_SUC);
			final String uid = sucResult.optString("uid");
			final String token = sucResult.optString("token");
			final String account = sucResult.optString("ckAccount");
			final String password = sucResult.optString("ckPass");
			
			// account and password come from ckAccount and ckPass, and are empty strings when
			// absent.
			callback.onSuccess(uid, token, account, password);
		}
	}
	
	
	
}
