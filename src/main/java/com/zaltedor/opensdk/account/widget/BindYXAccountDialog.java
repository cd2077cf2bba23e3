/*
 * Shows a dialog that links the signed-in session to an account made from a username, a password,
 * an e-mail address and a code sent to that address, and afterwards tries to save a screenshot.
 * The get-code button checks the e-mail, asks ApiClient for a code and starts a countdown on the
 * shared handler. The confirm button checks every field in order, sends the bind request with an
 * MD5 of the password and, on success, stores the returned values in preferences. Success then
 * starts the write-storage permission flow, which ends either in closed() or in a further
 * explanation prompt; closed() forwards any stored LoginResult to YXSDK and dismisses. Permission
 * results come back through the activity callback registered by each constructor and are matched
 * by request code 2.
 */
package com.zaltedor.opensdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.utils.AccountUtils;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.cf.lib.tool.CFMd5Mgr;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.widget.PermissionDialog;

import okhttp3.Call;

/**
 * Uses mContext, rootView, saveCurrentImage and showNetWrokErrToast from BaseDialog; mContext must
 * be an Activity, since it is passed where ActivityCompat and showWritePermissionContent require
 * one.
 */
public class BindYXAccountDialog extends BaseDialog {

	private String TAG = BindYXAccountDialog.class.getSimpleName();

	/**
	 * Seconds left before a new code can be requested. timeRunnable lowers it before showing it
	 * and resets it to 60 when it reaches 0, so each countdown shows 59 down to 1.
	 */
	private int time = 60;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * dialog; it only ever carries timeRunnable.
	 */
	private Handler handler = new Handler();
	private ImageView iv_bind_ayx_close;

	private EditText et_bind_ayx_account;
	private EditText et_bind_ayx_password;
	private EditText et_bind_ayx_email;
	private EditText et_bind_ayx_code;
	private TextView bt_bind_ayx_getcode;
	private Button bt_bind_confirm;

	/**
	 * Set only by the two-argument constructor. When it is non-null, the close icon and closed()
	 * hand it to YXSDK.onLoginResult before dismissing; when it is null they just dismiss.
	 */
	private LoginResult loginResult;

	public BindYXAccountDialog(Activity context) {
		super(context);
		setActivityCallBack();
	}

	public BindYXAccountDialog(Activity context,LoginResult loginResult) {
		super(context);
		this.loginResult = loginResult;
		setActivityCallBack();
	}

	/**
	 * Reacts only to request code 2, the code used by both requestPermissions calls below. Only
	 * grantResults[0] is read because each request asks for the single WRITE_EXTERNAL_STORAGE
	 * permission. An empty results array is ignored and leaves the dialog open.
	 */
	private void setActivityCallBack() {
		// 设置 onRequestPermissionsResult回调
		YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
				LogUtil.iT(TAG,"requestCode:"+requestCode+",permissions:"+permissions+",grantResults:"+grantResults);
				// 申请写入存储权限的回调
				if (requestCode == 2 && grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户同意使用write
						LogUtil.iT("RegisterDialog", "设备信息 已经获取对应权限");
						// 截取当前屏幕，保存为图片
						saveCurrentImage();
						closed();
					} else {// 用户拒绝申请权限
						LogUtil.iT("RegisterDialog", "设备信息 未获取到授权，弹出权限说明框");
						// On denial, a prompt offers to try again or to continue without a
						// screenshot.
						showPermissionDes();
					}
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_bind_ayxaccount");
	}

	@Override
	protected void initView() {
		iv_bind_ayx_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_ayx_close"));
		et_bind_ayx_account = (EditText) rootView.findViewById(ResourceUtils.getId(mContext,"et_bind_ayx_account"));
		et_bind_ayx_password = (EditText) rootView.findViewById(ResourceUtils.getId(mContext,"et_bind_ayx_password"));
		et_bind_ayx_email = (EditText)  rootView.findViewById(ResourceUtils.getId(mContext,"et_bind_ayx_email"));
		et_bind_ayx_code = (EditText)  rootView.findViewById(ResourceUtils.getId(mContext,"et_bind_ayx_code"));
		bt_bind_ayx_getcode = (TextView)  rootView.findViewById(ResourceUtils.getId(mContext,"bt_bind_ayx_getcode"));
		bt_bind_confirm = (Button)  rootView.findViewById(ResourceUtils.getId(mContext,"bt_bind_confirm"));
		et_bind_ayx_password.setTypeface(Typeface.SANS_SERIF);
		bt_bind_ayx_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = et_bind_ayx_email.getText().toString().trim();

				// An invalid address returns here before the button is disabled, so the button
				// stays usable.
				if(!AppUtil.checkEmail(email)){
					int emailForamtIncorrect = ResourceUtils.getStringId(mContext, "account_email_incorrect");
					Toast.makeText(mContext, mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}

				// Stays disabled while the request is in flight, so repeated taps cannot send
				// several codes. Success keeps it disabled through the countdown; a rejection or a
				// network error enables it again.
				bt_bind_ayx_getcode.setEnabled(false);

				ApiClient.getEmailVerificationCode(email, new GsonCallback() {
					@Override
					public void onResponse(ResponseResult response, int id) {
						int code = response.result.a;
						// Only 2000 in response.result.a counts as sent. Any other value shows
						// response.result.b as a toast.
						if (code == 2000) {
							int sendCodeSuccess = ResourceUtils.getStringId(mContext, "account_send_email_code_success");
							String sendcode = mContext.getString(sendCodeSuccess);
							Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();
							// Uses post rather than postDelayed, so the first tick runs at once
							// and shows 59.
							handler.post(timeRunnable);
						} else {
							ApiClient.getErrorMsg(mContext, code);
							bt_bind_ayx_getcode.setEnabled(true);
                            Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onError(Call call, Exception e, int id) {
						bt_bind_ayx_getcode.setEnabled(true);
					}
				});
			}
		});


		bt_bind_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// uid and token come from the stored login, not from the form. uid is later used
				// as the preference key for the bound value.
				final String uid = SPAccountUtil.getLoginUid(mContext);
				final String token = SPAccountUtil.getLoginToken(mContext);
				final String username = et_bind_ayx_account.getText().toString().trim();
				final String password = et_bind_ayx_password.getText().toString().trim();
				final String email = et_bind_ayx_email.getText().toString().trim();
				final String code = et_bind_ayx_code.getText().toString();
				// The checks run in this order: empty username, username format, empty password,
				// password format, e-mail format, empty code. The first failure shows its toast
				// and returns, so one tap shows at most one message.
				if (TextUtils.isEmpty((username))) {
					int usernameEmpty = ResourceUtils.getStringId(
							mContext, "account_username_empty");
					Toast.makeText(mContext,
							mContext.getString(usernameEmpty),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!AppUtil.checkUserName(username)) {
					int username1 = ResourceUtils
							.getStringId(mContext,
									"account_register_username_hint1");
					Toast.makeText(mContext, mContext.getString(username1),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(password)) {
					int passwordEmpty = ResourceUtils.getStringId(mContext,
							"account_modify_password_empty");
					Toast.makeText(mContext,
							mContext.getString(passwordEmpty),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!AppUtil.checkPassword(password)) {
					int passwordFormat = ResourceUtils.getStringId(
							mContext, "account_modify_password_format_incorrect");
					Toast.makeText(mContext,
							mContext.getString(passwordFormat),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!AppUtil.checkEmail(email)) {
					int enterEmail = ResourceUtils.getStringId(
							mContext, "account_enter_email");
					Toast.makeText(mContext,
							mContext.getString(enterEmail),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(code)) {
					int codeEmpty = ResourceUtils
							.getStringId(mContext,
									"account_modify_password_email_code_hint");
					Toast.makeText(mContext, mContext.getString(codeEmpty),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Only the CFMd5Mgr hash of the password is sent; on success the typed password
				// itself is what gets saved locally.
				ApiClient.bindGAMEAccount(uid, token, username, CFMd5Mgr.getInstance().getMD5(password), email, code, new GsonCallback() {
					@Override
					public void onResponse(ResponseResult response, int id) {
							if(response.result.a == 2000){
								LogUtil.iT(TAG, "绑定成功");
								// This check must run before setBindState below overwrites the
								// stored value. For example, stored 0 with a returned user.o of 1
								// fires the event, while stored 1 with a returned 1 does not.
								if(response.user.o > 0 && SPAccountUtil.getBindState(mContext) == 0){
									// 首次绑定账号事件
									YXAppEvents.getInstance().setEvent("First_BindAccount");
								}
								AccountUtils.saveUsers(mContext, response.user.a, password);
								// Keyed by the login uid, which ties the current login to the
								// returned user.a.
								SPAccountUtil.setString(mContext, uid, response.user.a);
								SPAccountUtil.setEmail(mContext,response.user.d);
								// The same user.o value is kept twice: once through SPAccountUtil
								// and once under the bindstate key of SPUtil.
								SPAccountUtil.setBindState(mContext,response.user.o);
								SPUtil.setLong(mContext,"bindstate",response.user.o);
								SPAccountUtil.setUsername(mContext,response.user.a);
								SPAccountUtil.setPassword(mContext,password);

								int bindSuccess = ResourceUtils.getStringId(mContext, "account_bind_success");
								String bindSuccessText = mContext.getString(bindSuccess);
								Toast.makeText(mContext, bindSuccessText, Toast.LENGTH_SHORT).show();
								// 发送绑定成功广播
								Intent intent = new Intent("com.game.android.bind.game");
								// The broadcast carries only an action. The permission flow that
								// follows may keep the dialog open, and the success report is sent
								// as soon as requestPermissionWrite returns, not when that flow
								// ends.
								mContext.sendBroadcast(intent);
								// 执行截图
								requestPermissionWrite();
								// 提交绑定结果
								SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_BIND_SUC);
							}else{
								// A rejected bind leaves the dialog open, so the user can correct
								// the fields and try again.
								Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
								SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_BIND_FAIL);
							}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A network error also keeps the dialog open and is reported the same way
						// as a rejected bind.
						showNetWrokErrToast();
						SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_BIND_FAIL);
					}
				});
			}
		});


		iv_bind_ayx_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing by hand still delivers the pending login result but skips the screenshot
				// flow.
				if(loginResult != null){
					YXSDK.getInstance().onLoginResult(loginResult);
				}
				dismiss();
			}
		});
	}

	/**
	 * Example: after a code is sent, run 1 sets time to 59 and reposts itself each second. Run 60
	 * brings time to 0, restores the label, enables the button and stops reposting, which leaves
	 * time at 60 for the next send.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			time --;
			if(time == 0){
				time = 60;
				int getVerificationCode = ResourceUtils.getStringId(mContext, "account_get_Verification_code");
				bt_bind_ayx_getcode.setText(mContext.getString(getVerificationCode));
				bt_bind_ayx_getcode.setEnabled(true);
			}else{
				int codeAgain = ResourceUtils.getStringId(
						mContext, "account_get_Verification_code_again");
				bt_bind_ayx_getcode.setText(time+mContext.getString(codeAgain));
				bt_bind_ayx_getcode.setEnabled(false);
				handler.postDelayed(timeRunnable,1000);
			}

		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		// the code countdown stops with the dialog
		handler.removeCallbacks(timeRunnable);
	}

	/**
	 * Shown while write access is still denied. With the settings button hidden, only two choices
	 * remain: continue without a screenshot, or try again.
	 */
	private void showPermissionDes() {
		LogUtil.iT(TAG,"弹出权限说明框");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		// Neither back nor a tap outside can close it, so the user must pick a button.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext,"dialog_permission_des"), null);
		TextView bt_permission_des = (TextView) view.findViewById(ResourceUtils.getId(mContext,"bt_permission_des"));
		String des = mContext.getString(ResourceUtils.getStringId(mContext, "permission_des"));
		final String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
		// permission_des is used as a format string, with the app name as its argument.
		String content = String.format(des, appName);
		bt_permission_des.setText(content);
		Button btGTPermissionSetting = (Button) view.findViewById(ResourceUtils.getId(mContext,"yxBtGTPermissionSetting"));
		btGTPermissionSetting.setVisibility(View.GONE);
		Button btScreenshot = (Button) view.findViewById(ResourceUtils.getId(mContext,"yxBtScreenshot"));
		Button btenter = (Button) view.findViewById(ResourceUtils.getId(mContext,"yxBtenter"));
		dialog.show();
		// Set after show(), so the inflated layout replaces the AlertDialog's built-in content
		// instead of being overwritten when that content is created.
		dialog.setContentView(view);
		btGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG,"进入权限设置页");
				AppUtil.getAppDetailSettingIntent(mContext);
			}
		});

		btenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG,"直接进入");
				// Continuing without a screenshot still goes through closed(), so the login result
				// is forwarded.
				dialog.cancel();
				closed();
			}
		});

		btScreenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG,"重新截图");
				if (ContextCompat.checkSelfPermission(mContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
						PackageManager.PERMISSION_DENIED) {
					// 先判断有没有权限 ，没有就在这里进行权限的申请
					boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					LogUtil.iT(TAG,"shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);
					// If this returns true, a system prompt can still appear, so the request is
					// made again with code 2. If it returns false while access is denied, the
					// refusal is treated as permanent: only a toast is shown and this prompt stays
					// open.
					if (shouldShowRequestPermissionRationale){//用户未勾选以后不再提示
						dialog.cancel();
						LogUtil.iT(TAG,"shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);
						LogUtil.iT("","弹窗申请WRITE_EXTERNAL_STORAGE");
						ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(),
								new String[]{Manifest.permission
										.WRITE_EXTERNAL_STORAGE},
								2);
					}else{// 用户勾选以后不再提示
						LogUtil.iT(TAG,"拒绝不再提示WRITE_EXTERNAL_STORAGE");
						String tips = mContext.getString(ResourceUtils.getStringId(mContext,"permission_tips"));
						Toast.makeText(mContext,String.format(tips,appName),Toast.LENGTH_SHORT).show();
					}

				} else {//已经授权则执行截取当前界面保存成图片
					dialog.cancel();
					// The capture waits 50 ms and closed() dismisses after 100 ms, so the
					// screenshot is taken after the prompt is cancelled but while this dialog is
					// still shown.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							saveCurrentImage();
						}
					},50);
					closed();
				}
			}
		});
	}

	/**
	 * 延时关闭对话框，并回调登录结果
	 */
	private void closed() {
		// Posting to the main looper with a 100 ms delay lets shorter delayed work run first, such
		// as the 50 ms capture; the login result is forwarded before dismiss.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT("RegisterDialog","dismiss");
				if (loginResult != null) {
					YXSDK.getInstance().onLoginResult(loginResult);
				}
				dismiss();
			}
		},100);
	}


	/**************************** 保存图片截图-权限动态申请 ****************************************/
	/**
	 * 申请写入存储设备权限
	 */
	public void requestPermissionWrite() {
		// While access is denied, a first request or a true rationale shows the explanation with
		// an agree button, and any other case goes to showPermissionDes. If access is already
		// granted, the capture runs at once and the dialog closes.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_DENIED) {
			LogUtil.iT("", "没有write权限");
			// Defaults to true, so a device with nothing stored is treated as never asked.
			boolean isFirstRequest = SPUtil.getBoolean(mContext, "isFirstRequestWrite", true);
			if (isFirstRequest) { // 第一次申请弹出提示框
				LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
				showWritePermissionContent(mContext);
			} else {
				// 先判断有没有权限 ，没有就在这里进行权限的申请
				boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
				if (shouldShowRequestPermissionRationale) {//用户未勾选以后不再提示
					LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
					LogUtil.iT("", "弹窗申请WRITE_EXTERNAL_STORAGE");
					LogUtil.iT(TAG, "非第一次，弹窗申请READ_PHONE_STATE");
					showWritePermissionContent(mContext);
				} else {// 用户勾选以后不再提示
					LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
					showPermissionDes();
				}
			}
		} else {
			LogUtil.iT("", "有write权限");
			saveCurrentImage();
			closed();
		}
	}

	/**
	 * 弹出申请权限对话框 及说明
	 */
	private void showWritePermissionContent(final Activity context) {
		LogUtil.iT(TAG, "弹出write权限说明框");
		final PermissionDialog permissionDialog = new PermissionDialog(context);
		permissionDialog.show();
		String content = context.getString(UniR.getStringId("y_write_external_storage_permission"));
		String title = context.getString(UniR.getStringId("y_write_premisson_title"));
		String appName = context.getString(UniR.getStringId("app_name"));
		LogUtil.iT(TAG, "title:" + title);
		LogUtil.iT(TAG, "appName:" + appName);
		// Formatted only when the title holds the %1$s placeholder for the app name; otherwise the
		// title is used as it is.
		if (title.contains("%1$s")) {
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
				// 设置 不是第一次申请
				SPUtil.setBoolean(mContext, "isFirstRequestWrite", false);
				// Request code 2 sends the result to the callback set up in setActivityCallBack.
				ActivityCompat.requestPermissions(YXSDK.getInstance().getContext(),
						new String[]{Manifest.permission
								.WRITE_EXTERNAL_STORAGE},
						2);
			}

			@Override
			public void onCancel(Dialog dialog) {
				// 设置 第一次申请
				SPUtil.setBoolean(mContext, "isFirstRequestWrite", true);
				// Resetting the flag makes the next attempt count as a first request again; this
				// path closes without a screenshot.
				closed();
			}
		});
	}
}
