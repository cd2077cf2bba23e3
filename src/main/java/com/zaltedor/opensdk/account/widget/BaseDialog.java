package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the account dialogs: style "AccountDialog", not cancelable (a subclass that wants back to
 * close overrides onBackPressed), layout getLayoutId() inflated as rootView and initView() run on the
 * first show, a loading dialog, the network-error toasts and the screenshot of the dialog.
 */
public abstract class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    protected Activity mContext;
    protected View rootView;
    /** Loading dialog shown around requests. */
    protected Dialog progressDialog;

    public BaseDialog(Activity context) {
        super(context, ResourceUtils.getStyleId(context, "AccountDialog"));
        mContext = context;
        // Built up front so subclasses can show it at any time.
        progressDialog = new CustomDialog(context, ResourceUtils.getStyleId(context, "CustomDialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the layout root's own layout params are dropped.
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        initView();
    }

    /** Shows the network-error toast when offline; returns true then. */
    protected boolean netWrokErrToast() {
        // Checked before a request so no call is made offline.
        if (!DeviceUtil.isNetWorkAvailable(mContext)) {
            showNetWrokErrToast();
            return true;
        }
        return false;
    }

    protected void showNetWrokErrToast() {
        // getString throws Resources.NotFoundException when account_network_anomaly is missing and
        // the id is 0.
        Toast.makeText(mContext, mContext.getString(ResourceUtils.getStringId(mContext, "account_network_anomaly")),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves a picture of the dialog as it is shown (it holds the new account's name and password) to
     * the pictures folder and tells the media scanner. The caller has checked the storage permission.
     */
    protected void saveCurrentImage() {
        // The decor view includes the window background, so the picture matches what the user
        // sees.
        View view = getWindow() == null ? rootView : getWindow().getDecorView();
        // A dialog not laid out yet has size 0, and createBitmap throws for a zero width or
        // height.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            LogUtil.iT(TAG, "saveCurrentImage: nothing to draw");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp makes each save a new file.
        File file = new File(dir, mContext.getPackageName() + "_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            // The result of mkdirs is ignored; a folder that still does not exist makes the stream
            // open fail, which is logged.
            dir.mkdirs();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The scan makes the picture show in the gallery at once.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            LogUtil.iT(TAG, "saveCurrentImage: " + file);
        } catch (IOException e) {
            LogUtil.iT(TAG, "saveCurrentImage failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
