/*
 * Shows a dialog where the player links the current account to Facebook, Google, Twitter, a game
 * account or a 100D account. initThirdLogin shows each row according to the InitParam switches,
 * and reads the stored bind state to disable and relabel the platforms that are already linked. A
 * click records bindType and then takes one of two paths. Facebook and Google start a bind through
 * the shared BindThirdAccountUtil, whose callback reports the outcome. The game-account and 100D
 * rows hand loginResult to a follow-up dialog. Closing paths go through dialogDismiss, which
 * delivers loginResult to YXSDK before dismissing.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.InitParam;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.thirdlogin.BindThirdAccountUtil;
import com.zaltedor.opensdk.account.thirdlogin.TwitterLoginSDK;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class BindAccountDialog extends BaseDialog implements View.OnClickListener {
  protected static final String TAG = BindAccountDialog.class.getSimpleName();
  /**
   * Each constructor sets this to the new dialog, and dismiss clears it. The 100D branch only
   * hides the dialog, so the field stays set while that follow-up dialog is open.
   */
  public static BindAccountDialog INSTANCE;
  private LinearLayout ll_bind_fblogin, ll_bind_twlogin, ll_bind_gglogin, ll_bind_game_account, ll_bind_100d_account;
  private TwitterLoginButton bt_bind_twlogin;
  private TextView tv_bind_fblogin, tv_bind_gglogin, tv_bind_game_account, tv_bind_100d_account;
  private ImageView iv_bind_close;
  /**
   * This is null when the one-argument constructor is used. In that case dialogDismiss reports
   * nothing, and the follow-up dialogs receive null.
   */
  private LoginResult loginResult;
  /**
   * Holds -1 until a row is clicked; submitBindState reports nothing for -1, GAME or VI100D
   * because it only checks FB, Google and Twitter.
   */
  private int bindType = -1;
  /**
   * This is read once at construction. initThirdLogin uses its switches to decide row visibility.
   */
  private InitParam initParam;

  public BindAccountDialog(Activity context) {
    super(context);
    INSTANCE = this;
    initParam = YXAccountCenter.getInstance().getInitParam();
    // The call is made only for its effect; the returned instance is not kept.
    TwitterLoginSDK.getInstance(context);
  }

  public BindAccountDialog(Activity context, LoginResult loginResult) {
    super(context);
    INSTANCE = this;
    this.loginResult = loginResult;
    initParam = YXAccountCenter.getInstance().getInitParam();
    TwitterLoginSDK.getInstance(context);
  }

  protected int getLayoutId() {
    return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_bind_account");
  }

  protected void initView() {
    ll_bind_fblogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_fblogin"));
    ll_bind_twlogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_twlogin"));
    ll_bind_gglogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_gglogin"));
    ll_bind_game_account = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_game_account"));
    ll_bind_100d_account = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_100d_account"));
    bt_bind_twlogin = (TwitterLoginButton) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_twlogin"));
    iv_bind_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_close"));
    tv_bind_fblogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_fblogin"));
    tv_bind_gglogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_gglogin"));
    tv_bind_game_account = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_game_account"));
    tv_bind_100d_account = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_100d_account"));
    iv_bind_close.setOnClickListener(this);
    ll_bind_fblogin.setOnClickListener(this);
    ll_bind_gglogin.setOnClickListener(this);
    ll_bind_game_account.setOnClickListener(this);
    // The Twitter button gets its own listener, apart from its row. That is why initThirdLogin
    // disables both of them.
    bt_bind_twlogin.setOnClickListener(this);
    ll_bind_100d_account.setOnClickListener(this);
    initThirdLogin();
    // Runs after initThirdLogin; it keeps the bound or unbound label initThirdLogin gave the
    // Twitter button.
    twitterLogin();
  }

  private void initThirdLogin() {
    // Only the value 1 shows a row. Any other switch value, such as 0 or 2, sets it to GONE.
    ll_bind_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
    ll_bind_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
    ll_bind_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
    ll_bind_100d_account.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE : View.GONE);
    // Both conditions must hold. For example, openGameAccount=1 with closeRegisterOwnAccount=1
    // still hides the game-account row.
    ll_bind_game_account.setVisibility((initParam.openGameAccount == 1 && initParam.closeRegisterOwnAccount != 1) ? View.VISIBLE : View.GONE);

    // The state is read once, and every isBindX test below uses this same value. A linked platform
    // gets a disabled row and the "bound" label, so it cannot be bound twice from here.
    long bindState = SPAccountUtil.getBindState(mContext);
    ll_bind_game_account.setEnabled(!AppUtil.isBindGAME(bindState));
    ll_bind_fblogin.setEnabled(!AppUtil.isBindFB(bindState));
    ll_bind_gglogin.setEnabled(!AppUtil.isBindGoogle(bindState));
    ll_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
    // The button is disabled along with its row because it handles clicks itself.
    bt_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
    ll_bind_100d_account.setEnabled(!AppUtil.isBind100D(bindState));
    String account_bind_fb = mContext.getString(ResourceUtils.getStringId(mContext, "account_bind_fb"));
    String account_bind_twitter = mContext.getString(ResourceUtils.getStringId(mContext, "account_bind_twitter"));
    String account_bind_google = mContext.getString(ResourceUtils.getStringId(mContext, "account_bind_google"));
    String account_bind_game_account = mContext.getString(ResourceUtils.getStringId(mContext, "account_bind_game_account"));
    String account_bound_fb = mContext.getString(ResourceUtils.getStringId(mContext, "account_bound_fb"));
    String account_bound_tw = mContext.getString(ResourceUtils.getStringId(mContext, "account_bound_tw"));
    String account_bound_google = mContext.getString(ResourceUtils.getStringId(mContext, "account_bound_google"));
    String account_bound_game = mContext.getString(ResourceUtils.getStringId(mContext, "account_bound_game"));
    String string_bind_100d_account = mContext.getString(ResourceUtils.getStringId(mContext, "tr_account_bind_100d_account"));
    String string_bound_100d_account = mContext.getString(ResourceUtils.getStringId(mContext, "tr_account_bound_100d_account"));
    tv_bind_game_account.setText(AppUtil.isBindGAME(bindState) ? account_bound_game : account_bind_game_account);
    tv_bind_fblogin.setText(AppUtil.isBindFB(bindState) ? account_bound_fb : account_bind_fb);
    tv_bind_gglogin.setText(AppUtil.isBindGoogle(bindState) ? account_bound_google : account_bind_google);
    bt_bind_twlogin.setText(AppUtil.isBindTW(bindState) ? account_bound_tw : account_bind_twitter);
    tv_bind_100d_account.setText(AppUtil.isBind100D(bindState) ? string_bound_100d_account : string_bind_100d_account);
  }

  /**
   * Maps the platform last clicked to a success or failure event. Nothing is sent for -1, GAME or
   * VI100D.
   */
  private void submitBindState(boolean isSuc) {
    if (bindType == ThirdPlatFromType.FB.index)
      SubmitExtraDataUtil.submitOrSaveData(isSuc ? AccountConstants.TYPE_FB_BIND_SUC : AccountConstants.TYPE_FB_BIND_FAIL);
    else if (bindType == ThirdPlatFromType.Google.index)
      SubmitExtraDataUtil.submitOrSaveData(isSuc ? AccountConstants.TYPE_GG_BIND_SUC : AccountConstants.TYPE_GG_BIND_FAIL);
    else if (bindType == ThirdPlatFromType.Twitter.index)
      SubmitExtraDataUtil.submitOrSaveData(isSuc ? AccountConstants.TYPE_TW_BIND_SUC : AccountConstants.TYPE_TW_BIND_FAIL);
  }

  /**
   * twitterLogin registers this callback on the shared BindThirdAccountUtil instance. The
   * bindState argument is only logged here, not saved.
   */
  BindAccountCallBack bindAccountCallBack = new BindAccountCallBack() {

    @Override
    public void bindSuccess(long bindState) {
      LogUtil.iT(TAG, "bindState:" + bindState);
      // The outcome is reported before dialogDismiss, which delivers loginResult and closes the
      // dialog.
      submitBindState(true);
      dialogDismiss();

    }

    @Override
    public void bindFail() {
      LogUtil.iT(TAG, "bindFail:");
      // The dialog stays open after a failure, so the player can try again or pick another
      // platform.
      submitBindState(false);

    }

  };

  private void twitterLogin() {

    LogUtil.iT(TAG, "twitterLogin:");
    bt_bind_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    // getDimensionPixelSize already returns pixels. Passing COMPLEX_UNIT_PX therefore keeps the
    // size from being scaled a second time.
    bt_bind_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UniR.getDimenId("account_text_size")));
    // The callback is set before the button is initialised, so the outcome of a Twitter bind
    // reaches this dialog.
    BindThirdAccountUtil.getInstance(mContext).setBindCallBack(bindAccountCallBack);
    BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(bt_bind_twlogin);
  }

  @Override
  public void onClick(View v) {
    // Each row ID is looked up by resource name on every click and compared in turn. A view whose
    // ID matches none of them is ignored.
    int id = v.getId();
    if (id == ResourceUtils.getId(mContext, "ll_bind_fblogin")) {
      bindType = ThirdPlatFromType.FB.index;
      LogUtil.iT(TAG, "fb登录");
      BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.FB.index);
    } else if (id == ResourceUtils.getId(mContext, "ll_bind_gglogin")) {
      LogUtil.iT(TAG, "谷歌登录");
      bindType = ThirdPlatFromType.Google.index;
      BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.Google.index);
    } else if (id == ResourceUtils.getId(mContext, "ll_bind_game_account")) {
      LogUtil.iT(TAG, "账号绑定");
      bindType = ThirdPlatFromType.GAME.index;
      BindYXAccountDialog bindYXAccountDialog = new BindYXAccountDialog(mContext, loginResult);
      bindYXAccountDialog.show();
      // Plain dismiss, not dialogDismiss: the login result is passed on to the next dialog rather
      // than reported here.
      dismiss();
    } else if (id == ResourceUtils.getId(mContext, "iv_bind_close")) {
      dialogDismiss();
    } else if (id == ResourceUtils.getId(mContext, "bt_bind_twlogin")) {
      bindType = ThirdPlatFromType.Twitter.index;
      // This branch starts no bind itself; it records bindType and sends an auth event. The bind
      // result later arrives through bindAccountCallBack.
      SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH);
    } else if (id == ResourceUtils.getId(mContext, "ll_bind_100d_account")) {
      LogUtil.iT(TAG, "ll_bind_100d_account");
      bindType = ThirdPlatFromType.VI100D.index;
      TravelletBind100DDialog travelletBindDialog = new TravelletBind100DDialog(mContext, loginResult);
      travelletBindDialog.show();
      // hide, not dismiss, is used here. loginResult is not delivered at this point but is passed
      // to TravelletBind100DDialog instead, and INSTANCE keeps pointing at this hidden dialog.
      hide();
    }
  }

  @Override
  public void onBackPressed() {
    // 调用callback
    super.onBackPressed();
    // A back press is treated like the close icon, so the login result is still delivered.
    dialogDismiss();
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Every dismissal path ends here, including dialogDismiss and the game-account branch.
    INSTANCE = null;
  }

  private void dialogDismiss() {
    // The login result is delivered only when one exists, and always before the dialog is
    // dismissed.
    if (loginResult != null) {
      YXSDK.getInstance().onLoginResult(loginResult);
    }
    dismiss();
  }
}
