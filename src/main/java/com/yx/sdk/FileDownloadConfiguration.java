package com.yx.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Settings of the downloader: parallel tasks, retries after a lost connection, timeouts and the save folder. */
public class FileDownloadConfiguration {
    static final String DEFAULT_DIR_NAME = "YXSDK";

    /**
     * Application context only, so the static configuration holds no Activity.
     */
    final Context context;
    /**
     * Read once by FileDownloader.init as the thread pool size; later configurations are ignored
     * there.
     */
    final int downloadTaskSize;
    final int retryDownloadTimes;
    final boolean debugMode;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        debugMode = builder.debugMode;
        connectTimeout = builder.connectTimeout;
    }

    /** The YXSDK folder on external storage, where files go unless createAndStart names another folder. */
    String getSaveDir() {
        // Read from external storage on every call, not cached.
        return new File(Environment.getExternalStorageDirectory(), DEFAULT_DIR_NAME).getAbsolutePath();
    }

    public static class Builder {
        private final Context context;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private boolean debugMode;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** How many files download at once (1..10); the others wait. */
        public Builder configDownloadTaskSize(int downloadTaskSize) {
            // Out-of-range values are clamped: 0 becomes 1, 15 becomes 10.
            this.downloadTaskSize = Math.max(1, Math.min(10, downloadTaskSize));
            return this;
        }

        /** How often a download is tried again after a lost connection or a timeout (0..10). */
        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            // Negative counts become 0, so a lost connection then fails at once.
            this.retryDownloadTimes = Math.max(0, Math.min(10, retryDownloadTimes));
            return this;
        }

        /** Logs each status change. */
        public Builder configDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /** Connect and read timeout in milliseconds. */
        public Builder configConnectTimeout(int connectTimeout) {
            // Floor of 1000 ms, so 500 becomes 1000. The same value bounds connecting and each
            // read.
            this.connectTimeout = Math.max(1000, connectTimeout);
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
