package com.zaltedor.opensdk.account.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a request reports back. parseNetworkResponse runs on OkHttp's worker thread; onBefore (on the
 * caller's thread, before sending), onResponse / onError and then onAfter run on the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** A non-2xx status is reported through onError. */
    public boolean validateResponse(Response response, int id) {
        // isSuccessful is true for 200-299 only, so a redirect or 304 that reaches here counts as
        // an error unless overridden.
        return response.isSuccessful();
    }

    /**
     * Runs on OkHttp's worker thread, so reading the whole body here is allowed.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
