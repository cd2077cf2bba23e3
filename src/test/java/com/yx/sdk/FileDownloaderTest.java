/*
 * Drives FileDownloader end to end against an ApkServer. Listener callbacks are recorded as
 * strings in a list, and the tests wait on the list's size with ApkServer.await. The first test
 * checks a download's callbacks and its bytes in the YXSDK folder on external storage. It also
 * checks a 404 reported as a missing file, and the content URI and metadata a FileProvider gives
 * for the file. The second test pauses a slow download from its first progress callback, resumes
 * it, then deletes it. Each test resets the downloader's static state and calls init before
 * registering listeners.
 */
package com.yx.sdk;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.yx.sdk.listener.OnDeleteDownloadFileListener;
import com.yx.sdk.listener.simple.OnSimpleFileDownloadStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The downloader's rules: status order, the file in the YXSDK folder, 404, its content uri; pause, resume, delete. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Test
    public void downloadsIntoYxsdkAndSharesTheFile() throws Exception {
        ApkServer.resetDownloader();
        Application app = RuntimeEnvironment.getApplication();
        ApkServer server = new ApkServer();
        FileDownloader.init(new FileDownloadConfiguration.Builder(app).configRetryDownloadTimes(2).build());
        final List<String> seen = new ArrayList<String>();
        // Only prepared, completed and failed are recorded, so the list holds just those events in
        // the order they arrive.
        FileDownloader.registerDownloadStatusListener(new OnSimpleFileDownloadStatusListener() {
            @Override
            public void onFileDownloadStatusPrepared(DownloadFileInfo info) {
                seen.add("prepared " + info.getFileSizeLong());
            }

            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
                seen.add("completed " + info.getFilePath());
            }

            @Override
            public void onFileDownloadStatusFailed(String url, DownloadFileInfo info, FileDownloadStatusFailReason reason) {
                seen.add("failed " + reason.getType());
            }
        });
        FileDownloader.start(server.base + "/game.apk");
        // Waits for two entries; the assertion after it then fixes their order and content, with
        // the prepared size equal to 307200.
        await(seen, 2);
        // The test expects the file to be named after the URL's last segment and placed in YXSDK
        // on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "YXSDK/game.apk");
        assertEquals(Arrays.asList("prepared " + server.apk.length, "completed " + file.getAbsolutePath()), seen);
        assertArrayEquals(server.apk, Files.readAllBytes(file.toPath()));

        // The server has no context for /missing.apk and answers 404, so the third entry must be
        // the file-not-exist failure.
        FileDownloader.start(server.base + "/missing.apk");
        await(seen, 3);
        assertEquals("failed " + OnSimpleFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST, seen.get(2));

        // The expected URI shows the file shared under the path name yxsdk of the app's provider
        // authority.
        Uri uri = FileProvider.getUriForFile(app, "com.quarotix.jpmhd.fileProvider", file);
        assertEquals("content://com.quarotix.jpmhd.fileProvider/yxsdk/game.apk", uri.toString());
        // With a null projection FileProvider returns the display name and size columns, read here
        // as indexes 0 and 1.
        Cursor row = app.getContentResolver().query(uri, null, null, null, null);
        row.moveToFirst();
        assertEquals("game.apk " + server.apk.length, row.getString(0) + " " + row.getLong(1));
        row.close();
        server.stop();
    }

    /** Pause stops a download (Paused); start resumes it where it stopped; delete forgets it and its file. */
    @Test
    public void pauseResumeDelete() throws Exception {
        ApkServer.resetDownloader();
        ApkServer server = new ApkServer();
        FileDownloader.init(new FileDownloadConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        final List<String> seen = new ArrayList<String>();
        final long[] pausedAt = new long[1];
        FileDownloader.registerDownloadStatusListener(new OnSimpleFileDownloadStatusListener() {
            @Override
            public void onFileDownloadStatusDownloading(DownloadFileInfo info, float speed, long remaining) {
                // The guard on an empty list means only the first progress callback records and
                // pauses; later ones that arrive before the pause takes effect are ignored.
                if (seen.isEmpty()) {
                    seen.add("downloading");
                    FileDownloader.pause(server.base + "/slow.apk");
                }
            }

            @Override
            public void onFileDownloadStatusPaused(DownloadFileInfo info) {
                // Bytes on disk at the pause; the assertion below requires 0 < pausedAt < 307200,
                // a stop midway.
                pausedAt[0] = info.getDownloadedSizeLong();
                seen.add("paused");
            }

            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
                seen.add("completed");
            }
        });
        String url = server.base + "/slow.apk";
        FileDownloader.start(url);
        await(seen, 2);
        assertTrue(pausedAt[0] > 0 && pausedAt[0] < server.apk.length);
        // Calling start again for the same URL is expected to carry the download on to completion,
        // with the whole file matching the server's bytes.
        FileDownloader.start(url);
        await(seen, 3);
        File file = new File(Environment.getExternalStorageDirectory(), "YXSDK/slow.apk");
        assertArrayEquals(server.apk, Files.readAllBytes(file.toPath()));
        // true is passed with the file expected to go as well, as assertFalse(file.exists())
        // checks afterwards.
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
            public void onDeleteDownloadFilePrepared(DownloadFileInfo info) {
            }

            public void onDeleteDownloadFileSuccess(DownloadFileInfo info) {
                seen.add("deleted");
            }

            public void onDeleteDownloadFileFailed(DownloadFileInfo info, DeleteDownloadFileFailReason reason) {
            }
        });
        await(seen, 4);
        assertEquals(Arrays.asList("downloading", "paused", "completed", "deleted"), seen);
        assertFalse(file.exists());
        server.stop();
    }

    private static void await(final List<String> seen, final int size) throws Exception {
        ApkServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts entries only; order and content are checked by the callers' assertions.
                return seen.size() >= size;
            }
        });
    }
}
