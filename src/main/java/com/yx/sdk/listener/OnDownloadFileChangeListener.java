package com.yx.sdk.listener;

import com.yx.sdk.DownloadFileInfo;

/** Changes to the downloader's list of files, told on the main thread. */
public interface OnDownloadFileChangeListener {

    /**
     * Told when a url is first started, or when createAndStart gives it a new path.
     */
    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);

    /** What changed in an updated file. */
    enum Type {
        DOWNLOAD_STATUS,
        DOWNLOADED_SIZE
    }
}
