/*
 * Shows a prompt, after login, offering to link the account. "No" and the close icon deliver
 * loginResult to YXSDK, when there is one, and dismiss the prompt. "OK" dismisses the prompt,
 * reports a show-bind event and opens BindAccountDialog with the same loginResult, leaving
 * delivery to that dialog's closing paths.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

public class BindAccountTipsDialog extends BaseDialog {
  private Button bt_bindtips_no, bt_bindtips_ok;
  private ImageView iv_bindtips_close;
  /**
   * This is null when the one-argument constructor is used. Then the decline paths deliver
   * nothing, and BindAccountDialog also gets null.
   */
  private LoginResult loginResult;
  public BindAccountTipsDialog(Activity context) {
    super(context);
  }

  public BindAccountTipsDialog(Activity context, LoginResult loginResult) {
    super(context);
    this.loginResult = loginResult;
  }

  protected int getLayoutId() {
    return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_bind_account_tips");
  }

  protected void initView() {
    bt_bindtips_no = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bindtips_no"));
    bt_bindtips_ok = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bindtips_ok"));
    iv_bindtips_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bindtips_close"));
    bt_bindtips_no.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (loginResult != null) {
          YXSDK.getInstance().onLoginResult(loginResult);
        }
        dismiss();
      }
    });
    iv_bindtips_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (loginResult != null) {
          YXSDK.getInstance().onLoginResult(loginResult);
        }
        dismiss();
      }
    });
    bt_bindtips_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The prompt is dismissed before the next dialog is shown. loginResult is deliberately not
        // delivered here, so it is reported only once, by BindAccountDialog.
        dismiss();
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
        BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext, loginResult);
        bindAccountDialog.show();
      }
    });
  }
}
