package com.zaltedor.opensdk.utils.obbtool;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Restarts the download service when the alarm it set for a retry goes off, with the notification's PendingIntent the
 * alarm carries.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The PendingIntent the download service put into the alarm, handed back so the service's
        // notification opens the same screen.
        PendingIntent notificationClient = intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
        try {
            // Starts the service only when the downloader library finds files still to fetch. A
            // missing package name is only printed, and no retry is scheduled.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, notificationClient,
                    SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
