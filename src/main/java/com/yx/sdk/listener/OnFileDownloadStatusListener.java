package com.yx.sdk.listener;

import com.yx.sdk.DownloadFileInfo;

/**
 * Status of a download, told on the main thread in this order: Waiting, Preparing, Prepared (the file size is known),
 * Downloading (repeated), then Completed, Failed or Paused; Retrying comes between tries after a lost connection.
 */
public interface OnFileDownloadStatusListener {

    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    /**
     * retryTimes counts from 1 up to the configured retries. The next try tells Prepared again,
     * without Preparing.
     */
    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);

    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    /**
     * Also told with no Downloading after it when the file on disk is already whole.
     */
    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    /** downloadSpeed in KB/s, remainingTime in seconds (-1 when unknown). */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    /**
     * A task paused while waiting goes Waiting, Preparing, Paused. A deleted task tells no Paused.
     */
    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    /**
     * Not told for a deleted task. url is the same as the url in downloadFileInfo.
     */
    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    /** Why a download failed: one of the TYPE_* values, the url, and the cause when there is one. */
    class FileDownloadStatusFailReason extends Exception {
        public static final String TYPE_URL_ILLEGAL = "url_illegal";
        /**
         * Comes from the free-space check before writing, or from a write error that names no
         * space.
         */
        public static final String TYPE_STORAGE_SPACE_IS_FULL = "storage_space_is_full";
        /**
         * Covers any other I/O error on the connection, including an early end of the stream;
         * these may be retried.
         */
        public static final String TYPE_NETWORK_DENIED = "network_denied";
        public static final String TYPE_NETWORK_TIMEOUT = "network_timeout";
        /**
         * Sent for 404 and 410 and never retried.
         */
        public static final String TYPE_HTTP_FILE_NOT_EXIST = "http_file_not_exist";
        /** Any other failure (an HTTP error other than 404, a write error). */
        public static final String TYPE_UNKNOWN = "unknown";

        private final String url;
        private final String type;

        public FileDownloadStatusFailReason(String url, String message, String type, Throwable cause) {
            super(message, cause);
            this.url = url;
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
