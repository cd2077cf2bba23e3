/*
 * Sends one OtherRequest through the shared OkHttpClient and keeps the resulting Call so it can be
 * cancelled. execute builds the OkHttp Request only at send time. It then either hands the call
 * and callback to OkHttpUtils or, with no callback, sends the request and drops the answer.
 */
package com.zaltedor.opensdk.account.http.okhttp.request;

import com.zaltedor.opensdk.account.http.okhttp.OkHttpUtils;
import com.zaltedor.opensdk.account.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

/** A built request, ready to send. */
public class RequestCall {
    private final OtherRequest request;
    /**
     * Set by execute and null until then, so cancel before execute does nothing.
     */
    private Call call;

    RequestCall(OtherRequest request) {
        this.request = request;
    }

    /** Calls onBefore on this thread, then sends; the outcome comes on the main thread. */
    public void execute(Callback callback) {
        Request okRequest = request.toRequest();
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okRequest);
        if (callback != null) {
            callback.onBefore(okRequest, request.getId());
            OkHttpUtils.getInstance().execute(call, callback, request.getId());
        } else {
            // Without a callback, failures are ignored and each response is closed so its
            // connection is released.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, java.io.IOException e) {
                }

                @Override
                public void onResponse(Call c, okhttp3.Response r) {
                    r.close();
                }
            });
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
