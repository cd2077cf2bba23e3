/*
 * Shows the registration choice dialog. The constructor fetches the account center's InitParam and
 * sets up the Twitter login SDK. initView binds views by layout and id names resolved at runtime,
 * hides the third-party options that the init flags turn off, and wires the Twitter button through
 * SwitchThirdAccountUtil. A click closes the dialog, starts a Facebook or Google account switch,
 * or replaces this dialog with RegisterYXAccountDialog. A successful switch cancels the dialog and
 * a failed one only logs. Building the view stores false under is_register, which
 * RegisterTipsDialog's confirm button sets to true.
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
import com.zaltedor.opensdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.zaltedor.opensdk.account.thirdlogin.TwitterLoginSDK;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {
    protected String TAG = "RegisterDialog";

    private InitParam initParam = null;
    private ImageView iv_register_close;
    private LinearLayout ll_register_fb;
    private LinearLayout ll_register_tw;
    private LinearLayout ll_register_google;
    private LinearLayout ll_register_cklogin;

    private TwitterLoginButton bt_register_tw;

    public RegisterDialog(Activity context) {
        super(context);
        // initThirdLogin reads its three visibility flags from this object.
        initParam = YXAccountCenter.getInstance().getInitParam();
        TwitterLoginSDK.getInstance(context);

    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_account");
    }

    @Override
    protected void initView() {
        // Resets is_register to false when the view is built. RegisterTipsDialog writes true to
        // the same key on confirm.
        SPAccountUtil.setBoolean(mContext, "is_register", false);
        iv_register_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_register_close"));
        ll_register_fb = rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_fb"));
        ll_register_tw = rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_tw"));
        ll_register_google = rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_google"));
        ll_register_cklogin = rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_cklogin"));

        bt_register_tw = rootView.findViewById(ResourceUtils.getId(mContext, "bt_register_tw"));

        iv_register_close.setOnClickListener(this);
        ll_register_fb.setOnClickListener(this);
        ll_register_google.setOnClickListener(this);
        // The Twitter row gets no click listener here. Twitter sign-in goes through
        // bt_register_tw, which twitterLogin hands to SwitchThirdAccountUtil.
        ll_register_cklogin.setOnClickListener(this);

        // Both helpers use the views found above, so they must stay after the lookups.
        initThirdLogin();
        twitterLogin();
    }

    private void initThirdLogin() {
        int fb_flag = initParam.getOpenFBLogin();
        // Only a flag of exactly 1 shows an option. Any other value sets GONE, which also removes
        // the option's space from the layout.
        ll_register_fb.setVisibility(fb_flag == 1 ? View.VISIBLE: View.GONE);


        int google_flag = initParam.getOpenGoogleLogin();
        ll_register_google.setVisibility(google_flag == 1 ? View.VISIBLE : View.GONE);

        int tw_flag = initParam.getOpenTwitterLogin();
        ll_register_tw.setVisibility(tw_flag == 1 ? View.VISIBLE : View.GONE);
    }

    private void twitterLogin(){
        bt_register_tw.setText(ResourceUtils.getStringId(mContext, "twitter"));
        bt_register_tw.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        int dimenId = UniR.getDimenId("ck_account_text_size");
        int size = mContext.getResources().getDimensionPixelSize(dimenId);
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to keep it
        // from being scaled a second time.
        bt_register_tw.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        // The callback is set before the button is initialized, so Twitter results reach this
        // dialog's switchAccountCallBack.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_register_tw);
    }

    @Override
    public void onClick(View v) {
        // The ids come from runtime lookups, not compile-time constants, so they are compared in
        // an if chain, since a switch cannot use them.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "iv_register_close")) {
            cancel();
        } else if (id == ResourceUtils.getId(mContext, "ll_register_fb")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_register_google")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_register_cklogin")) {
            // The account dialog is shown first and then this dialog is cancelled.
            RegisterYXAccountDialog registerCKAccountDialog = new RegisterYXAccountDialog(mContext);
            registerCKAccountDialog.show();
            cancel();
        }
    }

    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            LogUtil.iT(TAG, "switchSuccess");
            // Closes the dialog only on success. switchFail leaves it open so the user can pick
            // another option.
            RegisterDialog.this.cancel();

        }
        @Override
        public void switchFail() {
            LogUtil.iT(TAG, "switchFail");
        }
    };
}
