/*
 * Screen that binds an email address to the logged-in account in two steps. The send button
 * validates the address and asks the server for a verification mail; the confirm button then sends
 * the address with the code the user typed. A successful send starts a 60-second countdown on the
 * send button through a Runnable that reposts itself on the Handler once per second, and onDestroy
 * removes it. Both click handlers store the typed address in the email field, and the request
 * methods read that field. On a successful bind the address is saved locally, a broadcast is sent
 * and the screen closes.
 */
package com.zaltedor.opensdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 绑定邮箱的页面
 */
public class BindEmailActivity extends BaseActivity{
	protected static final String TAG = BindEmailActivity.class.getSimpleName();
	private ImageView layoutBack;
	private EditText tvAccountUsername;// 用户名
	private EditText etAccountEmail, etAccountEmailCode;// 邮箱、验证码
	private TextView btnAccountSendEmail;// 发绑定邮件按钮
	private Button btnAccountConfirm;// 绑定邮箱按钮

	private String email;// 邮箱号码
	private int time = 60;// 倒计时秒数
	private Handler handler = new Handler();// 用于存放Runnable的
	/**
	 * Each run takes one second off time. From 60, the first run shows 59 followed by the retry
	 * text and reposts itself after 1000 ms. The run that reaches 0 resets time to 60, restores
	 * the original label and re-enables the button, which ends the loop.
	 */
	private Runnable timeRunnable = new Runnable() {// 验证码倒计时
		@Override
		public void run() {
			time--;
			if (time == 0) {
				time = 60;
				int stringId = ResourceUtils.getStringId(BindEmailActivity.this, "account_get_Verification_code");
				btnAccountSendEmail.setText(getString(stringId));
				btnAccountSendEmail.setEnabled(true);
			} else {
				int stringId = ResourceUtils.getStringId(BindEmailActivity.this, "account_get_Verification_code_again");
				btnAccountSendEmail.setText(time
						+ getString(stringId));
				btnAccountSendEmail.setEnabled(false);
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//为当前界面设置无标题，必须在setContentView()之前被调用，否则会抛出异常。 
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId(this, "activity_ayx_account_bind_email"));

		layoutBack = (ImageView) findViewById(ResourceUtils.getId(this, "iv_bindemail_close"));
		tvAccountUsername = (EditText) findViewById(ResourceUtils.getId(this, "tvAccountUsername"));
		etAccountEmail = (EditText) findViewById(ResourceUtils.getId(this, "etAccountEmail"));
		etAccountEmailCode = (EditText) findViewById(ResourceUtils.getId(this, "etAccountEmailCode"));
		btnAccountSendEmail = (TextView) findViewById(ResourceUtils.getId(this, "btnAccountSendEmail"));
		btnAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnAccountConfirm"));

		// This value is only displayed; bindEmail reads the username it sends from preferences
		// separately.
		tvAccountUsername.setText(SPAccountUtil.getUsername(this));

		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindEmailActivity.this.finish();
			}
		});

		btnAccountSendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = etAccountEmail.getText().toString();
				if (AppUtil.checkEmail(email) == false) {
					int emailForamtIncorrect = ResourceUtils.getStringId(BindEmailActivity.this, "account_center_emial_format_incorrect");
					Toast.makeText(BindEmailActivity.this, getString(emailForamtIncorrect), Toast.LENGTH_SHORT)
							.show();// 邮箱格式不正确
					return;
				}
				if(netWrokErrToast()) return;
				// The button is disabled before the request so repeated taps cannot send several
				// mails. It is re-enabled on a failure code, on a request error or when the
				// countdown ends.
				btnAccountSendEmail.setEnabled(false);
				sendEmail();
			}
		});

		btnAccountConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = etAccountEmail.getText().toString();
				String emailCode = etAccountEmailCode.getText().toString();
				// Emptiness is checked before the format, so an empty field gets the empty-info
				// message rather than the format message.
				if (TextUtils.isEmpty(email) || TextUtils.isEmpty(emailCode)) {
					int empty = ResourceUtils.getStringId(BindEmailActivity.this, "account_info_empty");
					Toast.makeText(BindEmailActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if (AppUtil.checkEmail(email) == false) {
					int emailForamtIncorrect = ResourceUtils.getStringId(BindEmailActivity.this, "account_center_emial_format_incorrect");
					Toast.makeText(BindEmailActivity.this, getString(emailForamtIncorrect), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(netWrokErrToast()) return;
				bindEmail(emailCode);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the code countdown stops with the screen
		handler.removeCallbacks(timeRunnable);
	}

	/**
	 * 发送邮箱地址
	 */
	private void sendEmail() {
		ApiClient.sendEmail(email, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				// Only code 2000 counts as success; any other code is turned into a message by
				// ApiClient.getErrorMsg.
				int code = response.result.a;
				if (code == 2000) {
					// post runs the countdown at once, so the button shows 59 right away.
					handler.post(timeRunnable);
				} else {
					String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
					btnAccountSendEmail.setEnabled(true);
					Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// On a request error only the button is restored; no toast is shown.
				btnAccountSendEmail.setEnabled(true);
			}
		});
	}

	/**
	 * 绑定邮箱
	 */
	private void bindEmail(String emailCode) {
		// The username is the preference stored under the key returned by getLoginUid, or an empty
		// string when absent.
		String username = SPAccountUtil.getString(this,
				SPAccountUtil.getLoginUid(this), "");
		String token = SPAccountUtil.getToken(this);
		ApiClient.bindEmail(username, token, email, emailCode,
				new GsonCallback() {
					@Override
					public void onResponse(ResponseResult response, int id) {
						int code = response.result.a;
						if (code == 2000) {
							// email holds the value read in the confirm click, which is the
							// address that was sent to the server.
							SPAccountUtil.setEmail(BindEmailActivity.this,email);
							int bindSuccess = ResourceUtils.getStringId(BindEmailActivity.this, "account_center_bind_emial_success");
							Toast.makeText(BindEmailActivity.this,
									getString(bindSuccess), Toast.LENGTH_SHORT).show();// 绑定成功
							 //绑定邮箱成功后发送广播
							Intent intent = new Intent("com.game.android.bind.game");
							sendBroadcast(intent);
							BindEmailActivity.this.finish();
						} else {
							String errorMsg = ApiClient.getErrorMsg(
									BindEmailActivity.this, code);
							Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Errors are only logged; the user sees no message.
						LogUtil.iT(TAG, "onError" + e.toString());
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						// onBefore and onAfter bracket the request, showing the inherited progress
						// dialog while the bind call runs.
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
