package com.yx.sdk;

import java.io.File;

/** One file the downloader knows: where it is saved, its size on the server (-1 until known) and the bytes on disk. */
public class DownloadFileInfo {
    final String url;
    final String saveDir;
    final String fileName;
    /**
     * Both sizes are written on a download thread and read by listeners on the main thread, hence
     * volatile.
     */
    volatile long fileSize = -1;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return new File(saveDir, fileName).getAbsolutePath();
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public long getFileSizeLong() {
        return fileSize;
    }
}
