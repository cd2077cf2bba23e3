/*
 * Request builders take parameters as a whole map or one pair at a time, returning the builder.
 */
package com.zaltedor.opensdk.account.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable 
{
	// 添加参数
	OkHttpRequestBuilder params(Map<String, String> params);
	OkHttpRequestBuilder addParams(String key, String val);
}
