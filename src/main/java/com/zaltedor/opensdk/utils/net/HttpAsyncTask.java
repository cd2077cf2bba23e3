/*
 * Sends a POST described by a RequestBean through HttpPostUtil and returns the response cast to
 * Result, optionally showing the base class's progress dialog.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;

import com.zaltedor.opensdk.bean.RequestBean;

public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result> {

    public HttpAsyncTask(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param showDialog 是否显示Async task 过程中的 进度条 | Toast
     * @param cancelable 请求是否可以取消
     */
    public HttpAsyncTask(Context context, boolean showDialog, boolean cancelable) {
        super(context, showDialog, cancelable);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Result doInBackground(RequestBean... params) {
        super.doInBackground(params);

        RequestBean request = params[0];

        // The cast is unchecked, so Result must match what doHttpPostReturnJsonObject returns. A
        // task cancelled while the request runs returns null.
        Result resultObj = (Result) HttpPostUtil.doHttpPostReturnJsonObject(mContext, request);
        if (resultObj != null && !isCancelled()) {
            return resultObj;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // Apart from the dialog dismissal in super, nothing happens here, and subclasses override
        // this to use the result.
        if (isCancelled()) {
            return;
        }

        if (result == null) {
            return;
        }

    }
}
