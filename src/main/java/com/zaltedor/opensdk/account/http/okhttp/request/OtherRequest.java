/*
 * Turns the stored parts of one request into an OkHttp Request. PostStringBuilder and similar
 * callers pass the url, method, body source, params, headers, tag and id to the constructor, and
 * build() wraps the result in a RequestCall. RequestCall calls toRequest() only when it sends, so
 * the url is parsed at that point. A url that OkHttp cannot parse fails only then, while a null
 * url is refused at construction.
 */
package com.zaltedor.opensdk.account.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * One request of any method: the body is requestBody if given, else content as text
 * (application/json), else none; params go into the query string.
 */
public class OtherRequest {
    /**
     * Media type of a body made from content. Its charset part makes OkHttp encode the text as
     * UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    /**
     * Handed back with every callback report, so a caller can tell its requests apart.
     */
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public int getId() {
        return id;
    }

    Request toRequest() {
        // Each param is added as an encoded query parameter. Parameters already in the url stay,
        // so a key present in both places is sent twice.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        RequestBody body = requestBody;
        // An explicit requestBody always wins, and content is used only when requestBody is null.
        if (body == null && content != null) {
            body = RequestBody.create(JSON, content);
        }
        // OkHttp rejects methods such as POST or PUT without a body, so they get a zero-length
        // one. For example, a POST with neither requestBody nor content sends an empty body, while
        // GET keeps a null body.
        if (body == null && HttpMethod.requiresRequestBody(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).method(method, body);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces any earlier value under the same name, so each key ends up
                // with one value.
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }
}
