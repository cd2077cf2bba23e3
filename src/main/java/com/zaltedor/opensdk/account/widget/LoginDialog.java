/*
 * Login chooser dialog. It shows one row per sign-in method, enabled by flags in the InitParam
 * read at construction, and routes clicks. Facebook and Google rows go through
 * SwitchThirdAccountUtil.switchAccount, while Twitter uses its own button wired in twitterLogin.
 * The game-account and 100D rows open other dialogs. loginType records the last platform clicked,
 * and switchAccountCallBack uses it to report a success or failure event through submitLogInEvent,
 * closing the dialog on success. The static INSTANCE is set in the constructor and cleared on
 * dismiss.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.InitParam;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.zaltedor.opensdk.account.thirdlogin.TwitterLoginSDK;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class LoginDialog extends BaseDialog implements View.OnClickListener{
	private static final String TAG = LoginDialog.class.getSimpleName();
	public static LoginDialog INSTANCE;
	private ImageView iv_switch_close;//关闭

	private LinearLayout ll_switch_fblogin;
	private LinearLayout ll_switch_twlogin;
	private LinearLayout ll_switch_gglogin;
	private LinearLayout ll_switch_game_login;
	private LinearLayout ll_login_100d_account;
	private TwitterLoginButton bt_switch_twlogin;
	/**
	 * Written by onClick before each sign-in attempt and read later by submitLogInEvent when the
	 * result arrives.
	 */
	private int loginType;
	private InitParam initParam;

	public LoginDialog(Activity context) {
    	super(context);
		INSTANCE = this;
		// Read once, so flag changes after this point do not affect rows already laid out by
		// initThirdLogin.
		initParam = YXAccountCenter.getInstance().getInitParam();

		TwitterLoginSDK.getInstance(context);
	}
	
	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_switch_account");
	}

	@Override
	protected void initView() {
		ll_switch_fblogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_switch_fblogin"));
		ll_switch_twlogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_switch_twlogin"));
		ll_switch_gglogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_switch_gglogin"));
		ll_switch_game_login = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_switch_game_login"));
		ll_login_100d_account = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_login_100d_account"));

		bt_switch_twlogin = (TwitterLoginButton) rootView.findViewById(ResourceUtils.getId(mContext,"bt_switch_twlogin"));
		iv_switch_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext,"iv_switch_close"));
		iv_switch_close.setOnClickListener(this);
		ll_switch_fblogin.setOnClickListener(this);	
		ll_switch_game_login.setOnClickListener(this);	
		ll_switch_gglogin.setOnClickListener(this);	
		ll_login_100d_account.setOnClickListener(this);

		bt_switch_twlogin.setOnClickListener(this);

		initThirdLogin();
		twitterLogin();
			
	}
	
	private void initThirdLogin(){//开启或关闭第三方登录
		// Only a flag equal to 1 shows a row; any other value uses GONE, so the row takes no space
		// and the remaining rows close up.
		ll_switch_fblogin.setVisibility(initParam.getOpenFBLogin()==1?View.VISIBLE:View.GONE);	
		ll_switch_gglogin.setVisibility(initParam.getOpenGoogleLogin()==1?View.VISIBLE:View.GONE);
		ll_switch_twlogin.setVisibility(initParam.getOpenTwitterLogin()==1?View.VISIBLE:View.GONE);
		ll_login_100d_account.setVisibility(initParam.open100DAccount == 1?View.VISIBLE:View.GONE);
		ll_switch_game_login.setVisibility(initParam.openGameAccount == 1?View.VISIBLE:View.GONE);
	}
	
	
	private void twitterLogin() {
		bt_switch_twlogin.setText(ResourceUtils.getStringId(mContext, "twitter"));
		bt_switch_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		bt_switch_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UniR.getDimenId("account_text_size")));
		// Registers this dialog's callback on the shared util, so Facebook, Google and Twitter
		// results all report back here.
		SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
		SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_switch_twlogin);
	}
	
	SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack(){

		@Override
		public void switchSuccess() {
			LogUtil.iT(TAG, "switchSuccess");
            // The event is submitted before dismiss, while loginType still holds the platform that
            // was tried.
            submitLogInEvent(true);
			LoginDialog.this.dismiss();
		}

		@Override
		public void switchFail() {
			LogUtil.iT(TAG, "switchFail");
            // On failure the dialog stays open so another method can be picked.
            submitLogInEvent(false);
		}
	};

	/**
	 * Maps loginType to a success or failure event. For example, Google with suc=false submits
	 * TYPE_GG_LOGIN_FAIL, while any type other than FB, Google or Twitter (such as GAME) submits
	 * nothing.
	 */
	protected void submitLogInEvent(boolean suc) {
		if (ThirdPlatFromType.FB.index==loginType) {
			SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_FB_LOGIN_SUC
					: AccountConstants.TYPE_FB_LOGIN_FAIL);
		} else if (ThirdPlatFromType.Google.index==loginType) {
			SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_GG_LOGIN_SUC
					: AccountConstants.TYPE_GG_LOGIN_FAIL);
		} else if (ThirdPlatFromType.Twitter.index==loginType) {
			SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_TW_LOGIN_SUC
					: AccountConstants.TYPE_TW_LOGIN_FAIL);
		}
	}

	@Override
	public void onClick(View v) {
		// Each click resolves view ids by resource name and compares them, checking them in the
		// order written.
		if (v.getId() ==ResourceUtils.getId(mContext, "ll_switch_fblogin")) {
			loginType = ThirdPlatFromType.FB.index;
			SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
		} else if (v.getId() ==ResourceUtils.getId(mContext, "ll_switch_gglogin")) {
			loginType = ThirdPlatFromType.Google.index;
			SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
		} else if (v.getId() ==ResourceUtils.getId(mContext, "ll_switch_game_login")){
			// The next dialog is shown before this one is dismissed; GAME is recorded, but
			// submitLogInEvent ignores that type.
			YXAccountLoginDialog ckAccountLoginDialog = new YXAccountLoginDialog(mContext);
			ckAccountLoginDialog.show();
			loginType = ThirdPlatFromType.GAME.index;
			SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_GAME_LOGIN);
			dismiss();
		}else if (v.getId() ==ResourceUtils.getId(mContext, "iv_switch_close")) {
			dismiss();
		} else if (v.getId() ==ResourceUtils.getId(mContext, "bt_switch_twlogin")){
			loginType = ThirdPlatFromType.Twitter.index;
			// Here only the type and an auth event are recorded; unlike Facebook and Google,
			// switchAccount is not called from this branch.
			SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH);
		}else if(v.getId() == ResourceUtils.getId(mContext,
				"ll_login_100d_account")) {
			LogUtil.iT(TAG,"ll_login_100d_account");
			TravelletLogin100DDialog travelletLoginDialog = new TravelletLogin100DDialog(mContext);
			travelletLoginDialog.show();
			dismiss();
		}
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismissing also clears INSTANCE, so the dialog cannot be reached after the back key.
        dismiss();
    }

	@Override
	public void dismiss() {
		super.dismiss();
		INSTANCE = null;
	}
}
