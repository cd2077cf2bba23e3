/*
 * Holds one lazily built OkHttpClient with 10-second connect, read and write timeouts, exposed
 * through getOkHttpClient. The builders returned by postString and get describe a request. execute
 * enqueues a Call on OkHttp's worker threads, where the Callback validates and parses the
 * response. It then posts onResponse or onError, each followed by onAfter, to the main looper.
 * cancelTag walks the client's dispatcher to cancel calls whose request tag matches.
 */
package com.zaltedor.opensdk.account.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zaltedor.opensdk.account.http.okhttp.builder.GetBuilder;
import com.zaltedor.opensdk.account.http.okhttp.builder.PostStringBuilder;
import com.zaltedor.opensdk.account.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The account API's HTTP helper: one OkHttpClient, requests sent asynchronously, and every callback
 * (onResponse / onError, then onAfter) delivered on the main thread, since the callers touch views.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads asking at the same moment still create only one client.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Sends the call; the parsed result (or the failure) reaches the callback on the main thread. */
    public void execute(Call call, final Callback callback, final int id) {
        // enqueue returns at once; both methods below run on an OkHttp worker thread, not on the
        // caller's thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call canceled after its response arrived still reports through onError, as
                    // an IOException with the message Canceled.
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled"), callback, id);
                        return;
                    }
                    // The callback decides which responses count; when it refuses one, for example
                    // a 404, onError gets an IOException reading "HTTP 404".
                    if (!callback.validateResponse(response, id)) {
                        sendFail(call, new IOException("HTTP " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs off the main thread, so the body may be read here, and any
                    // exception it throws is routed to onError.
                    Object result = callback.parseNetworkResponse(response, id);
                    sendSuccess(result, callback, id);
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    // The body is closed on every path, so parseNetworkResponse must finish
                    // reading it before it returns.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback callback, final int id) {
        // onAfter runs in the same Runnable right after onError, so it always comes last for that
        // id.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final Callback callback, final int id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

    /** Cancels the queued and running calls whose request tag equals tag. */
    public void cancelTag(Object tag) {
        // A null tag cancels nothing, rather than matching untagged calls.
        if (tag == null) {
            return;
        }
        // Both the waiting queue and the running set are checked, so a match is canceled whether
        // or not it has started.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
