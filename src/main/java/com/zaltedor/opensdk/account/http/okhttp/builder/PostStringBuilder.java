package com.zaltedor.opensdk.account.http.okhttp.builder;

import com.zaltedor.opensdk.account.http.okhttp.request.OtherRequest;
import com.zaltedor.opensdk.account.http.okhttp.request.RequestCall;

/** A POST whose body is the given text (a JSON document for the account API). */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
	private String content;

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	@Override
	public RequestCall build() {
		// No RequestBody is passed, so OtherRequest sends content as application/json; a null
		// content with POST gets an empty body.
		return new OtherRequest(null, content, "POST", url, tag, params, headers, id).build();
	}
}
