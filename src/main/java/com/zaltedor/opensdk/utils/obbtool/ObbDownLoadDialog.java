package com.zaltedor.opensdk.utils.obbtool;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the expansion-file download dialog: inflates the subclass's layout into contentView and lets the subclass
 * find its views in initView. It cannot be dismissed with back or a tap outside, since the game cannot go on without
 * the file.
 */
public abstract class ObbDownLoadDialog extends Dialog {
    protected View contentView;

    public ObbDownLoadDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the framework enforces with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the layout root's own layout params are dropped.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        // Runs after setContentView, so subclasses can find their views through contentView.
        initView();
    }

    protected abstract void initView();

    protected abstract int getLayoutId();
}
