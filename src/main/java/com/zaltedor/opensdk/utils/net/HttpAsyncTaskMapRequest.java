/*
 * Posts a plain string map through HttpPostUtil, with the target URL carried in the same map under
 * the "url" key.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;

import java.util.HashMap;

/**
 * 描述:支持Request对象不是RequestBean的请求
 */
public class HttpAsyncTaskMapRequest<Result> extends BaseAsyncTask<HashMap<String, String>, Void, Result> {

    public HttpAsyncTaskMapRequest(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param showDialog 是否显示Async task 过程中的 进度条 | Toast
     * @param cancelable 请求是否可以取消
     */
    public HttpAsyncTaskMapRequest(Context context, boolean showDialog, boolean cancelable) {
        super(context, showDialog, cancelable);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    @Override
    protected Result doInBackground(HashMap<String, String>... params) {
        super.doInBackground(params);
        HashMap<String, String> request = params[0];
        // The "url" entry is removed from the caller's own map so it is not sent as a parameter.
        // Reusing that map for another task finds no url, and a map without one passes a null url
        // on.
        String url = request.get("url");
        request.remove("url");

        Result resultObj = (Result) HttpPostUtil.doHttpPostReturnJsonObject(mContext, url, request);
        if (resultObj != null && !isCancelled()) {
            return resultObj;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            return;
        }

        if (result == null) {
            return;
        }

    }
}
