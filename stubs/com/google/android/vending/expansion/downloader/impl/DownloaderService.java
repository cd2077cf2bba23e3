/*
 * Stand-in for the APK Expansion Downloader library's DownloaderService. The real service asks Google Play's licence
 * server for the expansion files' URLs before downloading; there is no licence server here, so the stand-in's licence
 * check always fails: a download is always asked for (no download record is kept), and every client hears
 * STATE_FAILED_UNLICENSED. The check runs in-process on the main looper as soon as the service is started, so it works
 * the same whether or not the platform creates the Service; the Service itself only answers binds with the same
 * Messenger.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;
    public static final String EXTRA_PENDING_INTENT = "EPI";
    private static final String TAG = "LVLDL";

    private static int state = -1;
    private static Messenger client;
    private static Messenger serviceMessenger;

    /**
     * Never read here: no licence check uses the key, salt or alarm receiver, unlike the library's
     * service.
     */
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /** Starts the service; with no download record and no licence server, a licence check is always required. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        checkLicence();
        return LVL_CHECK_REQUIRED;
    }

    /** The service's Messenger, handling the requests DownloaderServiceMarshaller's proxy sends. */
    public static synchronized Messenger getServiceMessenger() {
        if (serviceMessenger == null) {
            serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                        client = msg.replyTo;
                        if (state != -1) {
                            report(state);
                        }
                    } else if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD) {
                        report(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    } else if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD) {
                        checkLicence();
                    }
                }
            });
        }
        return serviceMessenger;
    }

    private static void checkLicence() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "licence check: not licensed (no licence server)");
                report(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }
        });
    }

    private static void report(int newState) {
        state = newState;
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
        } catch (RemoteException e) {
            client = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getServiceMessenger().getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
