/*
 * Base class for network tasks that can show a CustomDialog while they run. onPreExecute opens the
 * dialog, onPostExecute closes it, and cancelling the dialog cancels the task. Subclasses override
 * doInBackground and must call super in onPreExecute and onPostExecute to keep the open and close
 * paired.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;
import android.content.DialogInterface;

import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.widget.CustomDialog;

public class BaseAsyncTask<Params, Progress, Result> extends
        MainTaskThreadAsyncTask<Params, Progress, Result> {
    private static final String TAG = BaseAsyncTask.class.getSimpleName();
    protected CustomDialog mProgressDialog;
    /**
     * 是否可以取消
     */
    private boolean mCancelAble = false;
    /**
     * 是否显示等待界面
     */
    private boolean showDialog = false;
    protected Context mContext;

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    public BaseAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
        mContext = context;
        this.showDialog = showDialog;
        this.mCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setCancelAble only affects the dialog if it is called before this runs, because the
        // cancel flag is copied to the dialog here.
        if (showDialog) {
            mProgressDialog = new CustomDialog(mContext, UniR.getStyleId("CustomDialog"));
            mProgressDialog.show();
            mProgressDialog.setCancelable(mCancelAble);
            // When the user cancels the dialog, the task itself is cancelled through cancel(true),
            // not just the dialog.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BaseAsyncTask.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    @Override
    protected Result doInBackground(Params... params) {
        // Returns null by default, and subclasses call it and ignore the result.
        return null;
    }

    public void setCancelAble(boolean b) {
        mCancelAble = b;
    }
}
