/*
 * A modal dialog that shows one or two terms texts, read by name from raw resources, at 80% of the
 * screen size. The second section is hidden when its text is empty. Tapping the agree button ticks
 * both boxes, notifies the listener with this dialog and then cancels it.
 */
package com.zaltedor.opensdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SDCardFileUtil;

public class CkAgreeClauseDialog extends Dialog {

    private Context context;
    private TextView tvCkAgreeOne;
    private TextView tvCkAgreeTwo;
    private CheckBox cbCKAgreeOne;
    private CheckBox cbCKAgreeTwo;
    private Button btnCkAgree;
    private OnAgreeClickListener onAgreeClickListener;

    public CkAgreeClauseDialog(Context context) {
        // The theme is looked up by resource name through UniR.
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(UniR.getLayoutId("ck_agree_clause_dialog"));
        // A touch outside does not close the dialog; back-key cancel is left at the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Each side is 80% of the display, so a 1080x1920 display gives 864x1536.
        lp.height = (int) (d.getHeight() * 0.8);
        lp.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(lp);
        //获取显示内容的view
        LinearLayout layoutTwo = (LinearLayout) this.findViewById(UniR.getViewID("ll_ck_caluse2"));
        tvCkAgreeOne = (TextView) this.findViewById(UniR.getViewID("tvCkAgreeOne"));
        tvCkAgreeTwo = (TextView) this.findViewById(UniR.getViewID("tvCkAgreeTwo"));
        String termsOne = SDCardFileUtil.getFromRaw(context, "terms1_content");
        String termsTwo = SDCardFileUtil.getFromRaw(context, "terms2_content");
        tvCkAgreeOne.setText(termsOne);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing second text hides its
        // whole row.
        if (TextUtils.isEmpty(termsTwo)) {
            layoutTwo.setVisibility(View.GONE);
        } else {
            tvCkAgreeTwo.setText(termsTwo);
            layoutTwo.setVisibility(View.VISIBLE);
        }
        cbCKAgreeOne = (CheckBox) this.findViewById(UniR.getViewID("cbCKAgreeOne"));
        cbCKAgreeTwo = (CheckBox) this.findViewById(UniR.getViewID("cbCKAgreeTwo"));
        btnCkAgree = (Button) this.findViewById(UniR.getViewID("btnCkAgree"));
        btnCkAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.iT("CkAgreeClauseDialog", "onClick");
                clickAgree();
            }
        });
    }
    private void clickAgree() {
        // Both boxes are ticked whatever their current state, and the listener runs before
        // cancel().
        cbCKAgreeOne.setChecked(true);
        cbCKAgreeTwo.setChecked(true);
        if (onAgreeClickListener != null) {
            onAgreeClickListener.onAgree(this);
        }
        cancel();
    }

    /**
     * The text views are bound in initView, so this and setAgreeTwo work only after onCreate has
     * run, which happens when the dialog is first shown.
     */
    public void setAgreeOne(String str) {
        tvCkAgreeOne.setText(str);
    }

    public void setAgreeTwo(String str) {
        tvCkAgreeTwo.setText(str);
    }


    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }


    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);
    }

}
