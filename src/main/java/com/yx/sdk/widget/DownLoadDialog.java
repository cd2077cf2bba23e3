/*
 * Builds the dialog from resources looked up by name through UniR, so the layout and both view ids
 * must exist under those names in the host app's package.
 */
package com.yx.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.sdk.util.UniR;

/** The download's dialog (layout dialog_download): a progress bar (pb) and a status text (tv). */
public class DownLoadDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView textView;

    public DownLoadDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content view must be set before the two lookups, which search the inflated layout.
        setContentView(UniR.getLayoutId(context, "dialog_download"));
        progressBar = (ProgressBar) findViewById(UniR.getViewId(context, "pb"));
        textView = (TextView) findViewById(UniR.getViewId(context, "tv"));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Progress is drawn against this range; for example, max 100 and progress 40 fills the bar to
     * 40%.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
    }
}
