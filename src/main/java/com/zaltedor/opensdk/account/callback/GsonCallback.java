/*
 * Turns an OkHttp response into a ResponseResult by reading the body text once, logging it, and
 * mapping it onto the bean with Gson.
 */
package com.zaltedor.opensdk.account.callback;

import com.google.gson.Gson;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.http.okhttp.callback.Callback;
import com.zaltedor.opensdk.utils.LogUtil;

import okhttp3.Response;

public abstract class GsonCallback extends Callback<ResponseResult> {

	@Override
	public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
		String string = response.body().string();
		LogUtil.iT("GsonCallback", string);
		Gson gson = new Gson();
		// Malformed JSON throws here, and the exception propagates because the method declares
		// Exception.
		ResponseResult result = gson.fromJson(string, ResponseResult.class);
		return result;
	}

}
