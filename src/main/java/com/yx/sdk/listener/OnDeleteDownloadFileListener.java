package com.yx.sdk.listener;

import com.yx.sdk.DownloadFileInfo;

/** Result of FileDownloader.delete, told on the main thread. */
public interface OnDeleteDownloadFileListener {

    /**
     * Told first, once the url is forgotten, before its download stops or its file is deleted.
     */
    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    /**
     * Also told when the file was kept or was already missing.
     */
    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    /** downloadFileInfo is null when the url is unknown to the downloader. */
    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends Exception {
        public DeleteDownloadFileFailReason(String message) {
            super(message);
        }
    }
}
