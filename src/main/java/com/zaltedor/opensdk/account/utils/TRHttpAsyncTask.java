/*
 * Posts a JSON request on a background thread and hands the JSON reply to an IResponseListener on
 * the main thread. The caller sets the listener, then executes with one JSONObject whose url field
 * names the endpoint; onPostExecute closes the progress dialog and reports cancellation, an empty
 * result or success.
 */
package com.zaltedor.opensdk.account.utils;

import android.content.Context;

import com.zaltedor.opensdk.account.callback.IResponseListener;
import com.zaltedor.opensdk.utils.net.BaseAsyncTask;
import com.zaltedor.opensdk.utils.net.HttpPostUtil;

import org.json.JSONObject;

public class TRHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result>{
	private IResponseListener<Result> iListener;
	public TRHttpAsyncTask(Context context) {
		// Defaults to showing a dialog that cannot be cancelled.
		super(context, true, false);
	}

	public TRHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(JSONObject... params) {
		super.doInBackground(params);
		JSONObject requestObj = params[0];
		// The whole object, url field included, is sent as the request body.
		String urlStr = requestObj.optString("url");
		JSONObject reObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext,urlStr, requestObj.toString());
		if(reObj!=null&&!isCancelled()){
			// Unchecked cast: Result must be JSONObject or a supertype, otherwise the listener's
			// success handling fails with ClassCastException.
			return (Result) reObj;
		}
		return null;
	}
	@Override
	protected void onPostExecute(Result result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		if(isCancelled()){
			if(null!=iListener){
				iListener.fail("取消请求");
			}
			return;
		}
		if(null==result){
			if(null!=iListener){
				iListener.fail("result为空");
			}
			return;
		}
		if(null!=iListener){
			iListener.success(result);
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// a cancelled task gets this, not onPostExecute, whose cancel branch tells the listener
		onPostExecute(null);
	}
	public void setListener(IResponseListener<Result> iListener){
		this.iListener = iListener;
	}
}
