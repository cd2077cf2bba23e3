/*
 * Runs a subclass's doInBackground on a shared pool of daemon threads and delivers the outcome on
 * the main looper. execute calls onPreExecute synchronously on the caller's thread, then submits
 * the work and keeps its Future so cancel can stop it. The cancelled flag is volatile because the
 * caller writes it while the worker and main threads read it.
 */
package com.zaltedor.opensdk.utils.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The AsyncTask shape the SDK's tasks build on: onPreExecute runs in execute(), doInBackground on a
 * worker thread, then onPostExecute (or onCancelled) is posted to the main thread.
 */
public abstract class MainTaskThreadAsyncTask<Params, Progress, Result> {
    /**
     * A cached pool makes threads as needed and reuses idle ones. Daemon threads do not keep the
     * process's JVM alive on their own.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MainTaskThreadAsyncTask");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile boolean cancelled;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * The flag is set before the future is touched, so a task that has not started skips
     * doInBackground, and one that has finished reports onCancelled. Before execute there is no
     * future, and this returns true.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final MainTaskThreadAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        future = WORKERS.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    final Result done = result;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked at delivery time, so a cancel that lands
                            // after doInBackground returns but before this runs still yields
                            // onCancelled instead of onPostExecute.
                            if (cancelled) {
                                onCancelled();
                            } else {
                                onPostExecute(done);
                            }
                        }
                    });
                }
            }
        });
        return this;
    }
}
