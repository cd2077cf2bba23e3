/*
 * Presents a non-cancelable two-button permission prompt and reports the choice to an optional
 * listener. onCreate loads the layout and calls initView, which finds the title and content views
 * and wires both buttons. Each button closes the dialog with cancel() and then calls onAgree or
 * onCancel. The title and content setters only take effect once onCreate has found those views, so
 * they must be called after the dialog is shown.
 */
package com.zaltedor.opensdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;

public class PermissionDialog extends AlertDialog{


    private Context context;
    private TextView tvPermissionTitle;
    private TextView tvPermissionContent;

    public PermissionDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("y_permission_dialog");
        if(layoutId==0)
        {
            Log.e("test", "y_permission_dialog资源为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        // Outside touches and Back are both ignored, so the two buttons are the only way to close
        // the prompt.
        setCanceledOnTouchOutside ( false );
        setCancelable ( false );
        LogUtil.iT("PermissionDialog","onCreate:");
        initView();
    }

    private void initView() {
        Button btnCkOk = (Button) findViewById( UniR.getViewID("btnCkOk") );
        Button btnCkCancel = (Button) findViewById( UniR.getViewID("btnCkCancel") );
        tvPermissionTitle = (TextView)findViewById(UniR.getViewID("tv_permission_title"));
        tvPermissionContent= (TextView)findViewById(UniR.getViewID("tv_permission_content"));
        LogUtil.iT("PermissionDialog","btnCkOk:"+btnCkOk);
        btnCkOk.setClickable(true);
        btnCkOk.setOnClickListener ( new View.OnClickListener () {

            @Override
            public void onClick(View v) {
                // cancel() also fires any OnCancelListener set on the dialog, for agree as well as
                // cancel, so that listener cannot tell the two choices apart; OnAgreeClickListener
                // can.
                PermissionDialog.this.cancel();
                LogUtil.iT("PermissionDialog","agree onClick:"+v);
                // The listener is optional; without one, a click only closes the dialog.
                if(onAgreeClickListener !=null){
                    onAgreeClickListener.onAgree(PermissionDialog.this);
                }
            }
        } );
        btnCkCancel.setOnClickListener ( new View.OnClickListener () {

            @Override
            public void onClick(View v) {
                PermissionDialog.this.cancel();
                LogUtil.iT("PermissionDialog","cancel onClick:"+v);
                if(onAgreeClickListener !=null){
                    onAgreeClickListener.onCancel(PermissionDialog.this);
                }
            }
        } );
    }

    /**
     * The views are null until initView runs, so a title set before the dialog is shown, or when
     * the layout was missing, is silently dropped.
     */
    public void setPermissionTitle(String title) {
        if (tvPermissionTitle != null)
            tvPermissionTitle.setText(title);
    }


    public void setPermissionContent(String content)
    {
        if(tvPermissionContent!=null)
            tvPermissionContent.setText(content);
    }


    private OnAgreeClickListener onAgreeClickListener;

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * Both callbacks receive this dialog after it has already been cancelled.
     */
    public interface OnAgreeClickListener{
        void onAgree(Dialog dialog);
        void onCancel(Dialog dialog);
    }

}
