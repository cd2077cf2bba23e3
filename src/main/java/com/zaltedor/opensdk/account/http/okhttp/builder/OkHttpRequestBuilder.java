/*
 * Base of the fluent request builders. T is the concrete builder, so each setter returns that
 * subtype, and a chain like get().url(u).addParams(k, v) keeps the subclass's methods. Subclasses
 * turn the collected fields into a RequestCall in build.
 */
package com.zaltedor.opensdk.account.http.okhttp.builder;

import com.zaltedor.opensdk.account.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects what every request has: url, tag, headers, params, id. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
	protected String url;
	protected Object tag;
	protected Map<String, String> headers;
	protected Map<String, String> params;
	/**
	 * Defaults to 0 when id is never called.
	 */
	protected int id;

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T id(int id) {
		this.id = id;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T addHeader(String key, String val) {
		// Created lazily and keeps insertion order; a repeated key replaces its earlier value.
		if (headers == null) {
			headers = new LinkedHashMap<String, String>();
		}
		headers.put(key, val);
		return (T) this;
	}

	public abstract RequestCall build();
}
