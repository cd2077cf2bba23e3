/*
 * Serves as a no-op base for OnFileDownloadStatusListener. Because the class is concrete, every
 * abstract callback of that interface needs a body here, so a method added to the interface must
 * also be added here or the class stops compiling.
 */
package com.yx.sdk.listener.simple;

import com.yx.sdk.DownloadFileInfo;
import com.yx.sdk.listener.OnFileDownloadStatusListener;

/** A status listener that ignores every status; subclasses override the ones they want. */
public class OnSimpleFileDownloadStatusListener implements OnFileDownloadStatusListener {

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
    }

    /**
     * Failure is the only callback here that receives the url as its own argument, beside the file
     * info and the reason.
     */
    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
    }
}
