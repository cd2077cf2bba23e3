/*
 * Stand-in for the APK Expansion Downloader library's IDownloaderService: what a client may ask of the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestPauseDownload();

    void requestContinueDownload();

    /** Tells the service where to send state and progress from now on. */
    void onClientUpdated(Messenger clientMessenger);
}
