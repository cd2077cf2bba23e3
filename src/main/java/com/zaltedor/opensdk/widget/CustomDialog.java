/*
 * Builds its content in code in onCreate: a FrameLayout holding one ProgressBar at its natural
 * size, centred, so no layout resource is needed. Touches outside the dialog do not dismiss it.
 * The back key still can, because setCancelable keeps Dialog's default.
 */
package com.zaltedor.opensdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The SDK's modal "loading" indicator: a spinning progress circle while a request runs.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        ProgressBar progress = new ProgressBar(getContext());
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }
}
