/*
 * Stand-in for the APK Expansion Downloader library's DownloaderClientMarshaller: the client's stub and the start of
 * the download service. The stub links to the stand-in service in-process (no binding across processes): connect()
 * hands the client the service's Messenger on the main looper, and the service's messages reach the client while the
 * stub is connected.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;

    public static final int NO_DOWNLOAD_REQUIRED = DownloaderService.NO_DOWNLOAD_REQUIRED;
    public static final int LVL_CHECK_REQUIRED = DownloaderService.LVL_CHECK_REQUIRED;
    public static final int DOWNLOAD_REQUIRED = DownloaderService.DOWNLOAD_REQUIRED;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return DownloaderService.startDownloadServiceIfRequired(context, notificationClient, serviceClass);
    }

    /**
     * downloaderServiceClass is ignored here; the real stub binds to that service class on
     * connect.
     */
    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderServiceClass) {
        return new IStub() {
            private boolean connected;

            private final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Drops messages while disconnected, which the real stub's handler does not
                    // do.
                    if (!connected) {
                        return;
                    }
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        // State is read from arg1 and progress from obj here; the real stub reads
                        // both from the message's data Bundle.
                        client.onDownloadStateChanged(msg.arg1);
                    } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                    }
                }
            };

            private final Messenger messenger = new Messenger(handler);

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                if (connected) {
                    return;
                }
                connected = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            client.onServiceConnected(DownloaderService.getServiceMessenger());
                        }
                    }
                });
            }

            @Override
            public void disconnect(Context c) {
                connected = false;
            }
        };
    }
}
