/*
 * Tips dialog shown after a failed login, with two buttons. Each button calls one method of the
 * ILoginFailed listener when it is set, then closes the dialog.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.zaltedor.opensdk.account.utils.ResourceUtils;

public class LoginFailTipsDialog extends BaseDialog{

	/**
	 * Optional listener; when it is null, either button only closes the dialog.
	 */
	ILoginFailed iLoginFailed;
	public LoginFailTipsDialog(Activity context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_login_fail");
	}

	@Override
	protected void initView() {
		Button bt_login_fail = (Button) rootView.findViewById(ResourceUtils.getId(mContext,"bt_login_fail"));
		Button bt_login_fail_login = (Button) rootView.findViewById(ResourceUtils.getId(mContext,"bt_login_fail_login"));
		bt_login_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iLoginFailed != null) {
					iLoginFailed.loginFailed();
				}
				dismiss();
			}
		});
		bt_login_fail_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iLoginFailed != null) {
					iLoginFailed.backLogin();
				}
				dismiss();
			}
		});
	}

	public ILoginFailed getiLoginFailed() {
		return iLoginFailed;
	}

	public void setiLoginFailed(ILoginFailed iLoginFailed) {
		this.iLoginFailed = iLoginFailed;
	}

	/**
	 * backLogin is called by bt_login_fail_login and loginFailed by bt_login_fail; both are called
	 * before the dialog closes.
	 */
	public interface ILoginFailed{
		void backLogin();
		void loginFailed();
	}
}
