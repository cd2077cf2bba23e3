/*
 * Fluent builder for GET requests. Params set or added here are handed to OtherRequest together
 * with the inherited url, tag, headers and id.
 */
package com.zaltedor.opensdk.account.http.okhttp.builder;

import com.zaltedor.opensdk.account.http.okhttp.request.OtherRequest;
import com.zaltedor.opensdk.account.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/** A GET whose params go into the query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

	@Override
	public RequestCall build() {
		return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
	}

	@Override
	public GetBuilder params(Map<String, String> params) {
		// Replaces any params added before and keeps the caller's own map, so later addParams
		// calls write into that map.
		this.params = params;
		return this;
	}

	@Override
	public GetBuilder addParams(String key, String val) {
		// Created on first use and keeps insertion order; adding a key again overwrites its
		// earlier value.
		if (params == null) {
			params = new LinkedHashMap<String, String>();
		}
		params.put(key, val);
		return this;
	}
}
