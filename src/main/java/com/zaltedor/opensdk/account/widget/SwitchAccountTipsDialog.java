/*
 * Shows an account-switch prompt with three exits: switch records a logout flag, clears the stored
 * bind state and logs out through YXSDK; bind opens a BindAccountDialog and submits the
 * bind-display event; the close icon only closes. Each exit notifies the optional
 * ILogoutTipsListenter and then dismisses. A dialog built with isForcedBind true hides the switch
 * button, leaving only bind or close. initView finds views by resource name, so the layout must
 * define all three ids.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

/**
 * 类描述：切换提醒
 */
public class SwitchAccountTipsDialog extends BaseDialog {

    private Button bt_switch_tips_switch;
    private Button bt_switch_tips_bind;
    private ImageView ivAccountClose;

    /**
     * The initializer is always replaced by the constructor argument, which initView reads to set
     * the switch button's visibility.
     */
    private boolean isForcedBind = true;

    public SwitchAccountTipsDialog(Activity context, boolean isForcedBind) {
        super(context);
        this.isForcedBind = isForcedBind;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_switch_tips");
    }

    @Override
    protected void initView() {
        bt_switch_tips_switch = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_switch"));
        bt_switch_tips_bind = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_bind"));
        ivAccountClose = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivAccountClose"));

        // With binding forced, the switch button is GONE, so the logout path cannot be reached
        // from this dialog.
        bt_switch_tips_switch.setVisibility(this.isForcedBind ? View.GONE : View.VISIBLE);
        bt_switch_tips_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录登出状态
                SPUtil.setBoolean(mContext, "isLogoutSucc", true);
                //清除绑定状态
                SPAccountUtil.setBindState(mContext, 0L);
                //执行登出
                YXSDK.getInstance().onLogout();
                // The listener is optional; when it is null the callback is skipped, but the SDK
                // logout and dismiss still run.
                if (iListenter != null) {
                    iListenter.onLogout();
                }
                dismiss();
            }
        });


        bt_switch_tips_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启绑定账号
                BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext);
                bindAccountDialog.show();
                if (iListenter != null) {
                    iListenter.onBind();
                }

                // Runs after the bind dialog is shown and the listener has been told, so the event
                // is reported on every bind tap.
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);

                //关闭当前弹窗
                dismiss();
            }
        });

        ivAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iListenter != null) {
                    iListenter.onClosed();
                }
                dismiss();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // dismiss follows the default back handling, so back closes the dialog without any
        // listener callback, unlike the close icon, which calls onClosed.
        super.onBackPressed();
        dismiss();
    }

    //弹窗回调
    private ILogoutTipsListenter iListenter;

    public ILogoutTipsListenter getiListenter() {
        return iListenter;
    }

    public void setiListenter(ILogoutTipsListenter iListenter) {
        this.iListenter = iListenter;
    }

    /**
     * One callback per exit: onLogout for switch, onBind for bind and onClosed for the close icon.
     * A back press calls none of them.
     */
    public interface ILogoutTipsListenter {
        public void onLogout();

        public void onBind();

        public void onClosed();
    }
}
