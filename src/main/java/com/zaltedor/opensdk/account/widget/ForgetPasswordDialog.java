/*
 * Password-recovery dialog: it shows a server-generated image code for the username in its field,
 * checks the code the user types, then asks the server which phone or email is bound to the
 * account and hands off to ModifyPasswordDialog. The flow runs initView, then getVerificationCode,
 * then the confirm button's checkImageCode, then (only on result 2000) getBindInformation. The
 * static INSTANCE is set when the dialog is built and cleared on dismiss. Both the back button and
 * the back key close this dialog and return to the account login dialog.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.http.okhttp.callback.BitmapCallback;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class ForgetPasswordDialog extends BaseDialog {
	private static final String TAG = ForgetPasswordDialog.class.getSimpleName();
	/**
	 * Holds the most recently constructed dialog and is set back to null by dismiss on any
	 * instance, so a non-null value means one is expected to be open.
	 */
	public static ForgetPasswordDialog INSTANCE;
	/**
	 * Filled in before this dialog is built and never set here; initView copies it into the
	 * username field, whose text the code image and both server checks then use.
	 */
	public static String username;
	/**
	 * Its text is the account name sent with the image-code fetch, the code check and the bind
	 * lookup.
	 */
	private EditText etAccountUsername;//用户名
	private EditText etAccountVerCode;//验证码
	private ImageView  ivShowCode;//显示验证码
	private Button btnBack;
	private Button btnConfirm;

	public ForgetPasswordDialog(Activity context) {
		super(context);
		INSTANCE = this;
	}
	
	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_forget_password");
	}

	@Override
	protected void initView() {
		etAccountUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etAccountUsername"));
		etAccountVerCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etAccountVerCode"));
		ivShowCode = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivShowCode"));
		btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnAccountBack"));
		btnConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnAccountConfirm"));
		//验证码
		ivShowCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取验证码
				getVerificationCode();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(YXAccountLoginDialog.INSTANCE != null){
					YXAccountLoginDialog.INSTANCE.show();
				}else{
					YXAccountLoginDialog accountLoginDialog = new YXAccountLoginDialog(mContext);
					accountLoginDialog.show();
				}
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//校验验证码
				checkImageCode();
			}
		});

		// Filled before the first fetch so the image code is requested for this name; a null name
		// leaves the field empty.
		etAccountUsername.setText(ForgetPasswordDialog.username);

		//获取验证码
		getVerificationCode();

	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
		if(YXAccountLoginDialog.INSTANCE != null){
			YXAccountLoginDialog.INSTANCE.show();
		}else{
			YXAccountLoginDialog accountLoginDialog = new YXAccountLoginDialog(mContext);
			accountLoginDialog.show();
		}
    }

	@Override
	public void dismiss() {
		super.dismiss();
		INSTANCE = null;
	}
	//======================================================
	// 功能方法
	//======================================================

	//获取验证码
	private void getVerificationCode() {
		// When netWrokErrToast returns true, no request is sent and the old image stays.
		if(netWrokErrToast()) return;
		ApiClient.getVerificationCode(etAccountUsername.getText().toString(), new BitmapCallback() {
			@Override
			public void onResponse(Bitmap response, int id) {
				LogUtil.iT(TAG, response.toString());
				Drawable drawable = new BitmapDrawable(response);
				// Each new image replaces the previous background, so tapping the image fetches a
				// fresh code for whatever name the field holds at that moment.
				ivShowCode.setBackgroundDrawable(drawable);
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT(TAG,"onError:" + e.toString());
			}
		});
	}

	//校验图片验证码
	private void checkImageCode() {
		final String imageCode = etAccountVerCode.getText().toString();
		// An empty code only shows a prompt; nothing goes to the server.
		if (TextUtils.isEmpty(imageCode)) {
			int id = ResourceUtils.getStringId(mContext, "account_input_Verification_code");
			Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
			return;
		}
		if(netWrokErrToast()) return;

		// The name in the field, the one the code image was fetched for.
		final String username = etAccountUsername.getText().toString();
		ApiClient.checkImageCode(username, imageCode, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				LogUtil.iT(TAG,"onResponse:" + response);
				int error = response.result.a;
				// Only 2000 moves on to the bind lookup; any other value is turned into a message
				// by ApiClient.getErrorMsg and the dialog stays open for another try.
				if(error == 2000){
					// Passes the captured name and code, not the fields, so edits made while the
					// check was in flight do not change what is looked up.
					getBindInformation(username, imageCode);
				} else {
					String errMsg = ApiClient.getErrorMsg(mContext, error);
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT(TAG,"onError:" + e.toString());
			}
		});
	}

	//获取绑定信息
	private void getBindInformation(final String username, String imageCode) {
		ApiClient.getBindInformation(username, imageCode, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.a;
				if (code == 2000) {
					// Phone wins: user.e is the bound phone, user.d the bound email; if both are bound,
					// the reset goes through the phone, and the email is used only when no phone is.
					if (!TextUtils.isEmpty(response.user.e)) {
						// 绑定手机
						ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_PHONE;
						// Dismissed first, which also clears INSTANCE, so only the password dialog
						// remains on screen.
						ForgetPasswordDialog.this.dismiss();
						ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext, username, response.user.e);
						modifyPasswordDialog.show();
					} else if (!TextUtils.isEmpty(response.user.d)) {
						// 绑定邮箱
						ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_EMAIL;
						ForgetPasswordDialog.this.dismiss();
						ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext, username, response.user.d);
						modifyPasswordDialog.show();
					} else {
						// Neither phone nor email is bound, so there is no way to reset here and
						// the user gets a notice instead.
						int unbind = ResourceUtils.getStringId(mContext, "account_center_unbind_email_phone");
						Toast.makeText(mContext, mContext.getString(unbind), Toast.LENGTH_SHORT).show();
					}
				} else {
					String errMsg = ApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT(TAG, "onError()：" + e.toString());
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// The progress dialog covers only this lookup; onAfter dismisses it once the
				// request ends, whether it succeeded or failed.
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}


}
