/*
 * Turns the url, tag, params, headers and id that GetBuilder gathers into a HEAD call.
 */
package com.zaltedor.opensdk.account.http.okhttp.builder;

import com.zaltedor.opensdk.account.http.okhttp.request.OtherRequest;
import com.zaltedor.opensdk.account.http.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
	@Override
	public RequestCall build() {
		// Passes null for OtherRequest's first two arguments and GetBuilder's fields unchanged.
		return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
	}
}
