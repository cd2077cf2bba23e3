/*
 * Stand-in for the APK Expansion Downloader library's DownloaderServiceMarshaller: the client's proxy of the download
 * service, sending each request to the service's Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 2;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 4;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, Messenger replyTo) {
                Message msg = Message.obtain(null, what);
                msg.replyTo = replyTo;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestPauseDownload() {
                send(MSG_REQUEST_PAUSE_DOWNLOAD, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                // The client's Messenger travels as replyTo here; the real proxy puts it in the
                // message's data Bundle.
                send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger);
            }
        };
    }
}
