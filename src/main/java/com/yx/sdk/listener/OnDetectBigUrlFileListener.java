package com.yx.sdk.listener;

/** Result of FileDownloader.detect, told on the main thread. */
public interface OnDetectBigUrlFileListener {

    /** The url is new to the downloader: its file name, default save folder and size (-1 when the server gives none). */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    /** The downloader already has a file for the url. */
    void onDetectUrlFileExist(String url);

    /**
     * Told for a non-2xx reply, a url that is not http or https, or a network error.
     */
    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
