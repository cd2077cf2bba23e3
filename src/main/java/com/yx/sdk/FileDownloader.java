/*
 * Downloads files over HTTP on a fixed pool of daemon threads and keeps one Task per url in a map
 * that is locked on itself. start and createAndStart create or reuse a Task, mark it active and
 * submit it. Task.run then loops over tries: it resumes from the bytes on disk with a Range
 * request, retries failures marked retryable up to the configured count, and ends in finish, which
 * clears the task's flags. pause, reStart and delete only set volatile flags, which the copy loop
 * checks between reads. Every status and progress change is posted to a main-thread Handler, where
 * both listener lists are walked. start, createAndStart, reStart and detect only log a warning and
 * return when init has not run.
 */
package com.yx.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yx.sdk.listener.OnDeleteDownloadFileListener;
import com.yx.sdk.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import com.yx.sdk.listener.OnDetectBigUrlFileListener;
import com.yx.sdk.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason;
import com.yx.sdk.listener.OnDownloadFileChangeListener;
import com.yx.sdk.listener.OnFileDownloadStatusListener;
import com.yx.sdk.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The downloader: files are fetched over HTTP (HttpURLConnection) on background threads, resumed with a Range request
 * after a lost connection, and every status is told to the registered listeners on the main thread.
 */
public final class FileDownloader {
    /**
     * Used as the log tag and as the name of every thread this class starts.
     */
    private static final String TAG = "FileDownloader";
    /** Least time between two Downloading callbacks. */
    private static final long PROGRESS_INTERVAL_MS = 200;
    /**
     * The wait between a retryable failure and the next try, in run's retry branch.
     */
    private static final long RETRY_DELAY_MS = 1000;

    /**
     * Set once by init; non-null is what isInit reports as initialized.
     */
    private static FileDownloadConfiguration sConfig;
    /**
     * Sized by downloadTaskSize; tasks beyond that count wait in the pool's queue after their
     * listeners have already heard Waiting.
     */
    private static ExecutorService sExecutor;
    private static Handler sMainHandler;
    /** Every file known, by url; guarded by itself. */
    private static final Map<String, Task> sTasks = new LinkedHashMap<String, Task>();
    /**
     * Copy-on-write lists, so the loops on the main thread walk a snapshot while other threads
     * register or unregister without a lock.
     */
    private static final List<OnFileDownloadStatusListener> sStatusListeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
    private static final List<OnDownloadFileChangeListener> sChangeListeners = new CopyOnWriteArrayList<OnDownloadFileChangeListener>();

    private FileDownloader() {
    }

    /**
     * Only the first call takes effect; later calls keep the first configuration and pool. Daemon
     * threads do not keep the JVM alive on their own.
     */
    public static synchronized void init(FileDownloadConfiguration configuration) {
        if (sConfig != null) {
            return;
        }
        sConfig = configuration;
        sMainHandler = new Handler(Looper.getMainLooper());
        sExecutor = Executors.newFixedThreadPool(configuration.downloadTaskSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized boolean isInit() {
        return sConfig != null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        // A null listener, or one already in the list, is ignored, so each listener hears an event
        // once.
        if (listener != null && !sStatusListeners.contains(listener)) {
            sStatusListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sStatusListeners.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (listener != null && !sChangeListeners.contains(listener)) {
            sChangeListeners.add(listener);
        }
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        sChangeListeners.remove(listener);
    }

    /** Starts (or resumes) the url's download; an unknown url is saved under its own name in the YXSDK folder. */
    public static void start(String url) {
        // A null folder and name make startTask use the default folder and the url's last path
        // segment.
        startTask(url, null, null);
    }

    /** Starts the url's download into the given folder and file name. */
    public static void createAndStart(String url, String saveDir, String fileName) {
        // If the url is known under a different path, startTask replaces its Task with a fresh one
        // that starts from the first byte.
        startTask(url, saveDir, fileName);
    }

    /** Throws the url's file away and downloads it again from the first byte. */
    public static void reStart(String url) {
        if (!checkInit()) {
            return;
        }
        Task task;
        // An active task's file may be in use by its thread, so it is not reset here: both flags
        // are set, the copy loop stops, and run resets and starts again itself.
        synchronized (sTasks) {
            task = sTasks.get(url);
            if (task != null && task.active) {
                task.restartRequested = true;
                task.pauseRequested = true;
                return;
            }
        }
        // An idle task is reset on this thread, which deletes the file and sets the sizes to 0 and
        // -1; start then submits the same Task again.
        if (task != null) {
            task.reset();
        }
        start(url);
    }

    /** Stops the url's download; the listeners hear Paused. */
    public static void pause(String url) {
        synchronized (sTasks) {
            Task task = sTasks.get(url);
            // Only an active (waiting or downloading) task takes the flag. run checks it before
            // the first try and copy checks it between reads, and finish then tells Paused.
            if (task != null && task.active) {
                task.pauseRequested = true;
            }
        }
    }

    public static void pauseAll() {
        synchronized (sTasks) {
            for (Task task : sTasks.values()) {
                if (task.active) {
                    task.pauseRequested = true;
                }
            }
        }
    }

    /** Forgets the url's file, stopping its download first, and deletes the saved file if asked. */
    public static void delete(final String url, final boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final Task task;
        synchronized (sTasks) {
            // The task is removed first, so a start after this point creates a new Task. An active
            // task is marked deleted so that finish tells no status for it.
            task = sTasks.remove(url);
            if (task != null && task.active) {
                task.deleted = true;
                task.pauseRequested = true;
            }
        }
        // For an unknown url the listener hears Failed with null info.
        if (task == null) {
            postDeleteFailed(listener, null, "no download file for " + url);
            return;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteDownloadFilePrepared(task.info);
                }
            });
        }
        // Waiting on the task's Future blocks, so this runs on its own daemon thread and not on
        // the main thread or in the pool.
        background(new Runnable() {
            @Override
            public void run() {
                // Returns once the latest run has ended, so nothing is still writing the file when
                // it is deleted below.
                task.awaitStop();
                File file = new File(task.info.getFilePath());
                // A missing file counts as deleted. Only a failed delete of an existing file ends
                // in Failed, and then no change listener hears Deleted.
                if (deleteDownloadedFile && file.exists() && !file.delete()) {
                    postDeleteFailed(listener, task.info, "cannot delete " + file);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnDownloadFileChangeListener l : sChangeListeners) {
                            l.onDownloadFileDeleted(task.info);
                        }
                        if (listener != null) {
                            listener.onDeleteDownloadFileSuccess(task.info);
                        }
                    }
                });
            }
        });
    }

    /** Asks the server for the url's size and tells whether the downloader already knows it. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (!checkInit()) {
            return;
        }
        synchronized (sTasks) {
            // Any url in the map is answered from the map without a request, whether or not its
            // file is finished.
            if (sTasks.containsKey(url)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDetectUrlFileExist(url);
                    }
                });
                return;
            }
        }
        background(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // A from of 0 sends no Range header; only the status code and Content-Length
                    // are read, not the body.
                    connection = open(url, 0);
                    final int code = connection.getResponseCode();
                    // Any code outside 2xx (for example 404, since 404/100 = 4) goes to the catch
                    // as an IOException and ends in onDetectUrlFileFailed.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    // This is -1 when the server sends no Content-Length, and it is passed on
                    // unchanged.
                    final long size = connection.getContentLengthLong();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectNewDownloadFile(url, fileNameOf(url), sConfig.getSaveDir(), size);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null".
                            listener.onDetectUrlFileFailed(url, new DetectBigUrlFileFailReason(String.valueOf(e.getMessage()), e));
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void startTask(String url, String saveDir, String fileName) {
        if (!checkInit()) {
            return;
        }
        final Task task;
        boolean created = false;
        // The lookup and the marking happen under the map lock, so pause, reStart and finish on
        // other threads see active and the flags change together.
        synchronized (sTasks) {
            Task known = sTasks.get(url);
            if (known != null && known.active) {
                // Already waiting or downloading; a pause asked for before is called off.
                known.pauseRequested = false;
                return;
            }
            // Defaults: the YXSDK folder and the url's last path segment.
            String dir = saveDir != null ? saveDir : sConfig.getSaveDir();
            String name = fileName != null ? fileName : fileNameOf(url);
            // A new Task is made when the url is unknown, or when an explicit folder gives a
            // different path. A call without a folder keeps the known path even if fileName
            // differs.
            if (known == null || (saveDir != null && !known.info.getFilePath().equals(new File(dir, name).getAbsolutePath()))) {
                known = new Task(new DownloadFileInfo(url, dir, name));
                // A file left there before is of unknown origin: download from the first byte.
                known.reset();
                sTasks.put(url, known);
                created = true;
            }
            // Setting active before the lock is released stops a second start from submitting the
            // same Task twice.
            task = known;
            task.active = true;
            task.pauseRequested = false;
            task.restartRequested = false;
        }
        if (created) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (OnDownloadFileChangeListener l : sChangeListeners) {
                        l.onDownloadFileCreated(task.info);
                    }
                }
            });
        }
        // Waiting is posted before submit, so it reaches the main thread ahead of the Preparing
        // that run posts.
        task.notifyStatus(Status.WAITING, 0, null);
        // Each start replaces the Future; awaitStop waits on the latest one.
        task.future = sExecutor.submit(task);
    }

    private static boolean checkInit() {
        if (!isInit()) {
            Log.w(TAG, "FileDownloader.init has not been called");
            return false;
        }
        return true;
    }

    static String fileNameOf(String url) {
        String name = null;
        try {
            // Uri.parse throws on a null url, and the catch covers that.
            name = Uri.parse(url).getLastPathSegment();
        } catch (Exception ignored) {
            // falls through to the made-up name
        }
        // With no usable last segment (for example a url with no path), the name is made from the
        // hex hashCode of the url text.
        if (name == null || name.trim().isEmpty()) {
            name = "download_" + Integer.toHexString(String.valueOf(url).hashCode());
        }
        return name;
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        URL u = new URL(url);
        // Only http and https pass. Other schemes throw MalformedURLException, which download
        // turns into url_illegal with no retry.
        if (!"http".equals(u.getProtocol()) && !"https".equals(u.getProtocol())) {
            throw new MalformedURLException("not an http url: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setConnectTimeout(sConfig.connectTimeout);
        connection.setReadTimeout(sConfig.connectTimeout);
        // Identity encoding keeps Content-Length equal to the bytes read, so the size checks and
        // the Range offset count the same bytes.
        connection.setRequestProperty("Accept-Encoding", "identity");
        // With 1000 bytes on disk this sends bytes=1000-, which asks for the rest. With 0 no Range
        // is sent and the whole body comes back.
        if (from > 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return connection;
    }

    private static void post(Runnable runnable) {
        // Every listener call goes through here, so listeners are called on the main thread in the
        // order of posting.
        sMainHandler.post(runnable);
    }

    private static void background(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static void postDeleteFailed(final OnDeleteDownloadFileListener listener, final DownloadFileInfo info, final String message) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDeleteDownloadFileFailed(info, new DeleteDownloadFileFailReason(message));
            }
        });
    }

    /**
     * Downloading is not listed here; notifyProgress tells it separately.
     */
    private enum Status { WAITING, RETRYING, PREPARING, PREPARED, PAUSED, COMPLETED, FAILED }

    /** A failure with its reason and whether another try may help. */
    private static class Failure extends Exception {
        /**
         * One of FileDownloadStatusFailReason's TYPE_* strings.
         */
        final String type;
        /**
         * When true, run tries again while retries are left.
         */
        final boolean retry;

        Failure(String type, String message, Throwable cause, boolean retry) {
            super(message, cause);
            this.type = type;
            this.retry = retry;
        }
    }

    /** The download of one url; runs on the executor, once per start. */
    private static class Task implements Runnable {
        final DownloadFileInfo info;
        /**
         * True from startTask until finish; it is changed only under the sTasks lock.
         */
        volatile boolean active;
        /**
         * Read by the copy loop between reads, without a lock.
         */
        volatile boolean pauseRequested;
        volatile boolean restartRequested;
        /**
         * Set by delete; it stops finish from telling a status.
         */
        volatile boolean deleted;
        /**
         * The Future of the latest submit.
         */
        volatile Future<?> future;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        void reset() {
            // The result of delete is ignored. A size of -1 means unknown, so the next try sends
            // no Range.
            new File(info.getFilePath()).delete();
            info.downloadedSize = 0;
            info.fileSize = -1;
        }

        void awaitStop() {
            Future<?> f = future;
            if (f != null) {
                try {
                    // Blocks until the latest run ends; cancellation or an exception also ends the
                    // wait.
                    f.get();
                } catch (Exception ignored) {
                    // stopped either way
                }
            }
        }

        @Override
        public void run() {
            // Preparing is told once per run; each pass of the loop below is one try.
            notifyStatus(Status.PREPARING, 0, null);
            // Counts only retries after a retryable Failure; a restart inside the loop does not
            // reset it.
            int tries = 0;
            while (true) {
                try {
                    // A pause made while the task waited in the queue ends the run before any
                    // request. With a restart pending as well, the pass goes on so that the
                    // restart branch below can reset and begin again.
                    if (pauseRequested && !restartRequested && stopForPause()) {
                        return;
                    }
                    if (download()) {
                        finish(Status.COMPLETED, null);
                        return;
                    }
                    if (restartRequested) {
                        // Stopped for reStart: begin again from the first byte.
                        restartRequested = false;
                        pauseRequested = false;
                        reset();
                    } else if (stopForPause()) {
                        return;
                    }
                } catch (Failure failure) {
                    // With retryDownloadTimes 2, Retrying is told with 1 and then 2, and the third
                    // retryable failure ends as Failed.
                    if (failure.retry && tries < sConfig.retryDownloadTimes) {
                        tries++;
                        notifyStatus(Status.RETRYING, tries, null);
                        try {
                            Thread.sleep(RETRY_DELAY_MS);
                        } catch (InterruptedException e) {
                            // Keeps the interrupt flag set; the retry goes ahead without waiting
                            // the full delay.
                            Thread.currentThread().interrupt();
                        }
                        continue;
                    }
                    finish(Status.FAILED, new FileDownloadStatusFailReason(info.url, failure.getMessage(), failure.type, failure.getCause()));
                    return;
                } catch (RuntimeException e) {
                    // An unexpected runtime error ends as unknown without a retry, and finish
                    // still clears active.
                    finish(Status.FAILED, new FileDownloadStatusFailReason(info.url, String.valueOf(e), FileDownloadStatusFailReason.TYPE_UNKNOWN, e));
                    return;
                }
            }
        }

        /** Ends the task as Paused; false when a start has called the pause off meanwhile, so the download goes on. */
        private boolean stopForPause() {
            // The check is made under the same lock that startTask holds when it clears
            // pauseRequested on an active task.
            synchronized (sTasks) {
                if (!pauseRequested) {
                    return false;
                }
            }
            finish(Status.PAUSED, null);
            return true;
        }

        /** One try: true when the file is whole, false when stopped by a pause. */
        private boolean download() throws Failure {
            File file = new File(info.getFilePath());
            // The length on disk, not downloadedSize, is what a resume counts from.
            long have = file.exists() ? file.length() : 0;
            // A known size equal to the file's length means the file is finished: Prepared and
            // then Completed, with no request.
            if (info.fileSize >= 0 && have == info.fileSize) {
                info.downloadedSize = have;
                notifyStatus(Status.PREPARED, 0, null);
                return true;
            }
            // A file longer than the known size cannot be resumed; for example, size 500 with 600
            // bytes on disk resets and fetches from 0.
            if (info.fileSize >= 0 && have > info.fileSize) {
                reset();
                have = 0;
            }
            HttpURLConnection connection = null;
            try {
                long total;
                InputStream in;
                try {
                    connection = open(info.url, have);
                    int code = connection.getResponseCode();
                    // 404 and 410 are not retried.
                    if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
                        throw new Failure(FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST, "HTTP " + code + ": " + info.url, null, false);
                    }
                    if (code == 416 && have > 0) {
                        // the server's file is shorter than the part on disk: begin again
                        reset();
                        // Retryable; the reset deletes the file, so the next try sends no Range.
                        throw new Failure(FileDownloadStatusFailReason.TYPE_UNKNOWN, "HTTP 416: " + info.url, null, true);
                    }
                    long length = connection.getContentLengthLong();
                    // A 206 answer to a Range request carries the rest of the file. With 1000
                    // bytes on disk and a Content-Length of 4000, total is 5000. An unknown length
                    // leaves total at -1.
                    if (code == HttpURLConnection.HTTP_PARTIAL && have > 0) {
                        total = length < 0 ? -1 : have + length;
                    } else if (code / 100 == 2) {
                        have = 0;
                        total = length;
                    } else {
                        // Only 5xx codes are retried, for example 503; a 403 is not.
                        throw new Failure(FileDownloadStatusFailReason.TYPE_UNKNOWN, "HTTP " + code + ": " + info.url, null, code >= 500);
                    }
                    in = connection.getInputStream();
                } catch (MalformedURLException e) {
                    // These two catches must stay before the IOException catch, since both types
                    // extend IOException.
                    throw new Failure(FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, "illegal url: " + info.url, e, false);
                } catch (SocketTimeoutException e) {
                    throw new Failure(FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT, "timeout: " + info.url, e, true);
                } catch (IOException e) {
                    throw new Failure(FileDownloadStatusFailReason.TYPE_NETWORK_DENIED, String.valueOf(e.getMessage()), e, true);
                }
                // Set only after a usable response, so a failed try keeps the old sizes.
                info.fileSize = total;
                info.downloadedSize = have;
                // Prepared is told on each try that gets this far, retries included.
                notifyStatus(Status.PREPARED, 0, null);
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new Failure(FileDownloadStatusFailReason.TYPE_UNKNOWN, "cannot create " + dir, null, false);
                }
                // Only the bytes still to come are checked; for example, total 5000 with 1000 on
                // disk needs 4000 free. An unknown or zero total skips the check.
                if (total > 0 && dir != null && dir.getUsableSpace() < total - have) {
                    throw new Failure(FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL,
                            "needs " + (total - have) + " bytes in " + dir, null, false);
                }
                return copy(in, file, have, total);
            } finally {
                // Disconnects after a Failure as well as after success.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private boolean copy(InputStream in, File file, long have, long total) throws Failure {
            OutputStream out;
            try {
                // have > 0 appends to the file; 0 truncates it, so a whole-file answer replaces
                // the old part.
                out = new FileOutputStream(file, have > 0);
            } catch (IOException e) {
                throw new Failure(FileDownloadStatusFailReason.TYPE_UNKNOWN, String.valueOf(e.getMessage()), e, false);
            }
            long done = have;
            long lastTime = System.currentTimeMillis();
            long lastDone = done;
            byte[] buffer = new byte[8192];
            try {
                while (true) {
                    // Checked before each read, so a pause takes effect after at most one read of
                    // up to 8 KiB, or one read timeout.
                    if (pauseRequested) {
                        // The partial file is kept (and closed in the finally) for a later resume.
                        return false;
                    }
                    int n;
                    try {
                        n = in.read(buffer);
                    } catch (SocketTimeoutException e) {
                        throw new Failure(FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT, "timeout: " + info.url, e, true);
                    } catch (IOException e) {
                        throw new Failure(FileDownloadStatusFailReason.TYPE_NETWORK_DENIED, String.valueOf(e.getMessage()), e, true);
                    }
                    if (n < 0) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        // Full storage is told apart from other write errors only by the
                        // exception's message text.
                        boolean full = String.valueOf(e.getMessage()).contains("ENOSPC") || String.valueOf(e.getMessage()).contains("No space");
                        throw new Failure(full ? FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL : FileDownloadStatusFailReason.TYPE_UNKNOWN,
                                String.valueOf(e.getMessage()), e, false);
                    }
                    done += n;
                    info.downloadedSize = done;
                    long now = System.currentTimeMillis();
                    // Progress is posted at most every 200 ms, using the bytes and the time since
                    // the last post.
                    if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                        notifyProgress(done - lastDone, now - lastTime, total - done);
                        lastTime = now;
                        lastDone = done;
                    }
                }
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the length check below tells
                }
            }
            // Fewer bytes than the total means the stream ended early. This is retried, and the
            // next try resumes from the file's length.
            if (total >= 0 && done < total) {
                throw new Failure(FileDownloadStatusFailReason.TYPE_NETWORK_DENIED, "connection lost at " + done + " of " + total, null, true);
            }
            // When the length was unknown, the size becomes the number of bytes read.
            if (total < 0) {
                info.fileSize = done;
            }
            // A final Downloading post for the bytes since the last post, with 0 bytes left.
            notifyProgress(done - lastDone, Math.max(1, System.currentTimeMillis() - lastTime), 0);
            return true;
        }

        private void finish(Status status, FileDownloadStatusFailReason reason) {
            // The flags are cleared under the lock, so a later start sees an idle task and submits
            // it again.
            synchronized (sTasks) {
                active = false;
                pauseRequested = false;
                restartRequested = false;
            }
            // A deleted task tells nothing, so delete's own callbacks are the last its listeners
            // hear of it.
            if (!deleted) {
                notifyStatus(status, 0, reason);
            }
        }

        private void notifyProgress(long bytes, long millis, long left) {
            // Speed in KB/s with 1 KB = 1024 bytes: 51200 bytes in 200 ms gives 51200 / 1.024 /
            // 200 = 250.
            final float speed = bytes / 1.024f / Math.max(1, millis);
            // Seconds left at the last interval's rate: 1000000 bytes left and 51200 bytes in 200
            // ms give 1000000 * 200 / 51200 / 1000 = 3, by integer division. The result is -1 when
            // nothing was read or the total is unknown, because then left is negative.
            final long remaining = bytes > 0 && left >= 0 ? left * millis / bytes / 1000 : -1;
            post(new Runnable() {
                @Override
                public void run() {
                    for (OnFileDownloadStatusListener l : sStatusListeners) {
                        l.onFileDownloadStatusDownloading(info, speed, remaining);
                    }
                    for (OnDownloadFileChangeListener l : sChangeListeners) {
                        l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
                    }
                }
            });
        }

        /** Tells a status (all but Downloading, which notifyProgress tells) to the listeners. */
        void notifyStatus(final Status status, final int retryTimes, final FileDownloadStatusFailReason reason) {
            // Logged on the calling thread, before the post.
            if (sConfig.debugMode) {
                Log.d(TAG, status + " " + info.url + " " + info.downloadedSize + "/" + info.fileSize + (reason == null ? "" : " " + reason.getType()));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (OnFileDownloadStatusListener l : sStatusListeners) {
                        // FAILED falls to the default branch; reason is null for every other
                        // status.
                        switch (status) {
                            case WAITING:
                                l.onFileDownloadStatusWaiting(info);
                                break;
                            case RETRYING:
                                l.onFileDownloadStatusRetrying(info, retryTimes);
                                break;
                            case PREPARING:
                                l.onFileDownloadStatusPreparing(info);
                                break;
                            case PREPARED:
                                l.onFileDownloadStatusPrepared(info);
                                break;
                            case PAUSED:
                                l.onFileDownloadStatusPaused(info);
                                break;
                            case COMPLETED:
                                l.onFileDownloadStatusCompleted(info);
                                break;
                            default:
                                l.onFileDownloadStatusFailed(info.url, info, reason);
                                break;
                        }
                    }
                    // Change listeners hear DOWNLOAD_STATUS only after every status listener has
                    // been called.
                    for (OnDownloadFileChangeListener l : sChangeListeners) {
                        l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
                    }
                }
            });
        }
    }
}
