/*
 * Runs the account registration dialog: the user enters a name, password and email, asks for an
 * emailed code, then submits. The code button calls ApiClient.getEmailVerificationCode and, when
 * result.a equals 2000, starts timeRunnable. That is a per-second countdown on the shared handler,
 * and dismiss stops it. The confirm button validates the fields in order and calls
 * registerGAMEAccount, which on success stores the session, reports login through YXAccountCenter
 * and starts the WRITE_EXTERNAL_STORAGE flow. Every permission request uses request code 2, which
 * the callback registered in the constructor listens for; once permission is held the flow calls
 * saveCurrentImage and then closed.
 */
package com.zaltedor.opensdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.utils.AccountUtils;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.cf.lib.tool.CFMd5Mgr;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.PermissionDialog;

import okhttp3.Call;

public class RegisterYXAccountDialog extends BaseDialog {
	protected static final String TAG = "RegisterDialog";
	private ImageView iv_register_game_close;
	private EditText etUsername;
	private EditText etPassword;
	private String password;
	private EditText etEmail;
	private EditText etCode;
	private TextView tv_register_getcode;
	private CheckBox cbAgreeTerms;
	private Button btnRegister;
	private TextView tv_register_user_policy;
	private TextView tv_register_privacy_policy;	
	private Activity mActivity;
	
	/**
	 * Seconds left on the code countdown. timeRunnable decrements it before drawing, so the first
	 * label after a successful request shows 59, and it is put back to 60 when it reaches 0.
	 */
	private int time = 60;
	
	/**
	 * Created without a looper argument, so it posts to the thread that builds the dialog.
	 * timeRunnable reschedules itself here and dismiss removes it from here.
	 */
	private Handler handler = new Handler();
	
	// 验证码倒计时，每秒刷新一次按钮文字
	private Runnable timeRunnable = new Runnable(){
		public void run() {
			time--;
			// Example: after 59 runs one second apart, time reaches 0, the label returns to the
			// get-code text and the button is enabled again. Nothing is posted in this branch,
			// which ends the loop.
			if (time == 0){
				time = 60;
				
				int idGetCode = ResourceUtils.getStringId(mContext, "account_get_Verification_code");
				tv_register_getcode.setText(mContext.getString(idGetCode));
				tv_register_getcode.setEnabled(true);
			} else {
				int idAgain = ResourceUtils.getStringId(mContext, "account_get_Verification_code_again");
				tv_register_getcode.setText(time+mContext.getString(idAgain));
				tv_register_getcode.setEnabled(false);
				
				// Only this branch reschedules, so a single run is pending at a time; the button
				// stays disabled meanwhile, so no second post can start a parallel tick.
				handler.postDelayed(timeRunnable,1000);
			}
		}	
	};
	
	/**
	 * Keeps the Activity because the permission calls need one, and registers an SDK activity
	 * callback that reacts to request code 2, the code every requestPermissions call in this class
	 * uses.
	 */
	public RegisterYXAccountDialog(Activity context) {
		super(context);
		this.mActivity = context;
		
		YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:"+ permissions + ",grantResults:" + grantResults);
				// A grant calls saveCurrentImage and then dismisses 100 ms later through closed; a
				// refusal opens the explanation dialog instead. An empty grantResults array, which
				// a cancelled request can produce, is ignored.
				if (requestCode == 2 && grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						LogUtil.iT(TAG, "设备信息 已经获取对应权限");
						saveCurrentImage();
						closed();
					} else {
						LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
						showPermissionDes();
						return;
					}
				}
			}
		});
	}

	/**
	 * Builds a non-cancellable explanation dialog whose text is the permission_des string
	 * formatted with the app name, offering to continue without the permission or to retry the
	 * request.
	 */
	private void showPermissionDes() {
		LogUtil.iT(TAG, "弹出权限说明框");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(mContext,ResourceUtils.getLayoutId(mActivity, "dialog_permission_des"), null);
		TextView bt_permission_des = (TextView) view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des"));
		String des = mContext.getString(ResourceUtils.getStringId(mContext, "permission_des"));
		String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
		String content = String.format(des, appName);
		bt_permission_des.setText(content);
		final Button btGTPermissionSetting = (Button) view.findViewById(ResourceUtils.getId(mContext,"yxBtGTPermissionSetting"));
		btGTPermissionSetting.setVisibility(View.GONE);
		Button btScreenshot=(Button) view.findViewById(ResourceUtils.getId(mActivity,"yxBtScreenshot"));
		Button btenter=(Button)view.findViewById(ResourceUtils.getId(mActivity, "yxBtenter"));
		dialog.show();
		// The view is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		dialog.setContentView(view);
		
		btGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG, "进入权限设置页");
				AppUtil.getAppDetailSettingIntent(mActivity);
			}
		});
		
		//直接进入
		btenter.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG, "直接进入");
				// Continuing without the permission still dismisses the registration dialog, the
				// same end as a grant but with no saveCurrentImage call.
				dialog.cancel();
				closed();
			}
		});
		
		btScreenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG, "重新截图");
				int result = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// While still denied: if the system will prompt again, this dialog closes and the
				// request goes out with code 2 for the constructor's callback to finish. Otherwise
				// only a toast is shown and this explanation dialog stays open.
				if (result == PackageManager.PERMISSION_DENIED){
					boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
					LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);
					if (shouldShowRequestPermissionRationale){//拒绝 但是可以显示
						dialog.cancel();
						LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);
						LogUtil.iT(TAG, "弹窗申请WRITE_EXTERNAL_STORAGE");
						ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}else{//拒绝，且不再提示
						LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
						String tips = mContext.getString(ResourceUtils.getStringId(mActivity, "permission_tips"));
						Toast.makeText(mActivity, String.format(tips, appName), Toast.LENGTH_SHORT).show();;
					}
				} else {
					dialog.cancel();
					// saveCurrentImage runs after 50 ms and closed dismisses after 100 ms, so the
					// save happens while the registration dialog is still showing.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							saveCurrentImage();
						}
					}, 50);
					closed();
				}
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// the code countdown stops with the dialog
		handler.removeCallbacks(timeRunnable);
	}

	/**
	 * Defers dismiss by 100 ms on the main thread, so the caller finishes the rest of its work,
	 * and any 50 ms save posted before it runs, before the dialog goes away.
	 */
	private void closed() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, "dismiss");
				dismiss();
			}
		}, 100);
	}
	
	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_register_game_account");
	}

	@Override
	protected void initView() {

		GameState.gameLastState = "enroll";
		// Both links come from string resources. An empty string hides the matching link below, so
		// a link with no URL cannot be tapped.
		String service_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext,"service_url"));
		String privacy_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext,"privacy_url"));
		
		iv_register_game_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_register_game_close"));
		etUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_register_username"));
		etPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_register_password"));
		etEmail = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_register_email"));
		etCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_register_code"));
		tv_register_getcode = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_getcode"));
		tv_register_user_policy = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_user_policy"));
		tv_register_privacy_policy = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_privacy_policy"));
		etPassword.setTypeface(Typeface.SANS_SERIF);
		cbAgreeTerms = (CheckBox) rootView.findViewById(ResourceUtils.getId(mContext, "cb_register_terms"));
		btnRegister = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_register_game_confirm"));
		
		tv_register_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
		tv_register_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

		
		tv_register_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String email = etEmail.getText().toString().trim();
				boolean checkEmail = AppUtil.checkEmail(email);

				if (!checkEmail) {
					int id = ResourceUtils.getStringId(mContext,"account_center_emial_format_incorrect");
					Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabling before the request blocks repeat taps while it is in flight. Only the
				// failure paths re-enable it, since on success the countdown keeps it disabled
				// until it ends.
				tv_register_getcode.setEnabled(false);
				ApiClient.getEmailVerificationCode(email, new GsonCallback(){

					@Override
					public void onResponse(ResponseResult response, int id) {
						// Only result.a equal to 2000 starts the countdown. Any other value logs
						// getErrorMsg's text but shows result.b in the toast.
						int code = response.result.a;
						if (code == 2000) {
							handler.post(timeRunnable);
						} else {
							String msg = ApiClient.getErrorMsg(mContext, code);
							LogUtil.iT(TAG, msg + "");

							tv_register_getcode.setEnabled(true);
							Toast.makeText(mContext,response.result.b, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						tv_register_getcode.setEnabled(true);
					}
				});
			}
		});

		iv_register_game_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure with one toast: terms
				// box, empty name, name format, empty password, password format, email format,
				// empty code, then network state. Fields are read as typed, without the trim
				// applied to the email for the code request.
				if (!cbAgreeTerms.isChecked()) {

					int id = ResourceUtils.getStringId(mContext,	"account_agree_clause");
					Toast.makeText(mContext,mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}

				String username = etUsername.getText().toString();
				password = etPassword.getText().toString();
				String email = etEmail.getText().toString();
				String code = etCode.getText().toString();

				if (TextUtils.isEmpty(username)) {

					int id = ResourceUtils.getStringId(mContext, "account_username_empty");
					Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!AppUtil.checkUserName(username)) {

					int id = ResourceUtils.getStringId(mContext, "account_register_username_hint1");
					Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password)) {

					int id = ResourceUtils.getStringId(mContext, "account_modify_password_empty");
					Toast.makeText(mContext, mContext.getString(id),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!AppUtil.checkPassword(password)) {

					int id = ResourceUtils.getStringId(mContext, "account_modify_password_format_incorrect");
					Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!AppUtil.checkEmail(email)) {

					int id = ResourceUtils.getStringId(mContext, "account_enter_email");
					Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(code)) {

					int id = ResourceUtils.getStringId(mContext, "account_modify_password_email_code_hint");
					Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A true result from netWrokErrToast stops the submit before any request goes out.
				if (netWrokErrToast()) {
					return;
				}

				registerGAMEAccount(username, password, email, code);
			}
			
		});
		
		tv_register_user_policy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // 用户条款				
				AppUtil.goBrowser(mContext, service_url);
			}
		});
		
		tv_register_privacy_policy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 // 隐私政策				
				AppUtil.goBrowser(mContext, privacy_url);
			}
		});

	}

	/** 注册游戏帐号 */
	private void registerGAMEAccount(final String username, final String password, final String email, final String code) {

		// The attempt is reported before the request; success and failure are reported again below
		// under their own types.
		SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_REGISTER);
		// The server receives the digest from CFMd5Mgr, while the typed password is what gets
		// saved locally on success.
		ApiClient.registerGAMEAccount(username, CFMd5Mgr.getInstance().getMD5(password),email,code, new GsonCallback() {

			@Override
			public void onResponse(ResponseResult response, int id) {
				int resultcode = response.result.a;

				// On result.a equal to 2000, the order is: events and local account save, then the
				// permission flow, then preference writes, then the login callback. The permission
				// flow dismisses only through closed's 100 ms delay, so the rest of this block
				// still runs first.
				if (resultcode == 2000) {
					YXAppEvents.getInstance().register(response.user.n);
					SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_REGISTER_SUC);
					AccountUtils.saveUsers(mContext, username, password);
					// 动态申请WRITE权限
					requestPermissionWrite();
					
					SPAccountUtil.setString(mContext, response.user.n, response.user.a);
					SPAccountUtil.setUsername(mContext, username);
					SPAccountUtil.setEmail(mContext, response.user.d);
					SPAccountUtil.setToken(mContext, response.session.a);
					SPAccountUtil.setPassword(mContext, password);
					
					// 缓存登陆信息
					SPAccountUtil.setLoginUid(mActivity, response.user.n);
					SPAccountUtil.setLoginToken(mActivity, response.session.d);
					SPAccountUtil.setBindState(mActivity, response.user.o);
					
					// user.o goes three ways: SPAccountUtil.setBindState above, the "bindstate"
					// key in SPUtil here, and onBindResult.
					SPUtil.setLong(mActivity, "bindstate", response.user.o);
					YXSDK.getInstance().onBindResult(response.user.o);
					// isLogoutSucc is set to false on every successful registration.
					SPUtil.setBoolean(mActivity, "isLogoutSucc", false);
					
					// The result handed to senduserCallback carries session.a as its token, while
					// setLoginToken above stored session.d.
					UserResult userResult = new UserResult();
					userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
					userResult.username = response.user.n;
					userResult.token = response.session.a;
					userResult.number = response.user.q;
					userResult.time = response.user.r;
					
					LogUtil.iT(TAG, "userResult.username:" + userResult.username);
					// the register event went out above, once
					YXAppEvents.getInstance().login(userResult.username);
					YXAccountCenter.getInstance().senduserCallback(userResult);
					
				} else {
					// For any other value, getErrorMsg's text goes into the failure report while
					// the toast shows result.b.
					String msg = ApiClient.getErrorMsg(mContext, resultcode);
					LogUtil.iT(TAG, "登陆错误信息：" + response.result.b);
					SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_REGISTER_FAIL, null, resultcode + "", msg, null);
					Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// Network errors report the failure with no result code and a fixed message, then
				// show the network toast.
				SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_REGISTER_FAIL, null, null, "网络异常", null);
				showNetWrokErrToast();
			}
			
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		dismiss();
		if (YXAccountLoginDialog.INSTANCE != null) {
			YXAccountLoginDialog.INSTANCE.show();
		}else{
			YXAccountLoginDialog dialog = new YXAccountLoginDialog(mContext);
			dialog.show();
		}
	}
	
	// 动态申请WRITE权限
	private void requestPermissionWrite(){
		int result = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);				
		//无权限
		if(result == PackageManager.PERMISSION_DENIED){
			LogUtil.iT(TAG, "没有write权限");				
			// isFirstRequestWrite defaults to true, so the first denied check shows the
			// explanation dialog before asking. After that, the request is repeated only while the
			// system still allows a prompt; if it does not, showPermissionDes explains instead.
			boolean isFirstRequestWrite = SPUtil.getBoolean(mActivity, "isFirstRequestWrite", true);				
			if(isFirstRequestWrite){
				LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");				
				showWritePermissionContent(mActivity);
			} else {
				boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);						
				if(shouldShowRequestPermissionRationale){
					LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);						
					LogUtil.iT(TAG,"非第一次，弹窗申请WRITE_EXTERNAL_STORAGE");
					showWritePermissionContent(mActivity);
				} else {
					LogUtil.iT(TAG,"拒绝不再提示WRITE_EXTERNAL_STORAGE");					
					showPermissionDes();
				}
			}
		} else{
			// Already granted: save, then dismiss after 100 ms.
			LogUtil.iT(TAG, "有write权限");						
			saveCurrentImage();
			closed();
		}
	}	
	
	/**
	 * Shows a PermissionDialog before the system prompt. Agreeing clears isFirstRequestWrite and
	 * requests with code 2. Cancelling sets the flag back to true and closes this dialog, so the
	 * next call to requestPermissionWrite takes the first-request path again.
	 */
	private void showWritePermissionContent(Activity context) {
		LogUtil.iT(TAG, "弹出write权限说明框");				
		final PermissionDialog permissionDialog = new PermissionDialog(context);
		permissionDialog.show();
		String content = context.getString(UniR.getStringId("y_write_external_storage_permission"));
		String title = context.getString(UniR.getStringId("y_write_premisson_title"));
		String appName = context.getString(UniR.getStringId("app_name"));
		LogUtil.iT(TAG, "title:" + title);			
		LogUtil.iT(TAG, "appName:" + appName);			
		// Only a title holding a %1$s placeholder is formatted with the app name; any other title
		// is used as written.
		if(title.contains("%1$s")){
			title = String.format(title, appName);
			LogUtil.iT(TAG, "title:" + title);			
		}
		LogUtil.iT(TAG, "title:" + title);			
		LogUtil.iT(TAG, "content:" + content);			
		permissionDialog.setPermissionTitle(title);
		permissionDialog.setPermissionContent(content);
		permissionDialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
				
			@Override
			public void onAgree(Dialog dialog) {
			  SPUtil.setBoolean(mActivity, "isFirstRequestWrite", false);
			  ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}				

			@Override
			public void onCancel(Dialog dialog) {
			  SPUtil.setBoolean(mActivity, "isFirstRequestWrite", true);
			  closed();
			}
		});		
	}

}
