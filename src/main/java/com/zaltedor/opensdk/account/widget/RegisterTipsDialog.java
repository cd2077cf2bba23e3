/*
 * Shows a two-button dialog from the dialog_ck_account_register_tips layout. Cancel only dismisses
 * it. Confirm dismisses it, sets the is_register flag that RegisterDialog resets to false, calls
 * YXSDK onLogout, and finishes the host activity passed to the constructor.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.LogUtil;

public class RegisterTipsDialog extends BaseDialog {

    protected static final String TAG = "RegisterTipsDialog";
    private Button bt_registertips_cancel;
    private Button bt_registertips_confirm;

    public RegisterTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_tips");
    }

    @Override
    protected void initView() {
        bt_registertips_cancel = rootView.findViewById(ResourceUtils.getId(mContext, "bt_registertips_cancel"));
        bt_registertips_confirm = rootView.findViewById(ResourceUtils.getId(mContext, "bt_registertips_confirm"));
        bt_registertips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "bt_registertips_cancel");
                dismiss();
            }
        });
        bt_registertips_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is written before onLogout and finish, so it is stored before the
                // activity goes away.
                SPAccountUtil.setBoolean(mContext, "is_register", true);
                YXSDK.getInstance().onLogout();
                mContext.finish();
            }
        });
    }
}
