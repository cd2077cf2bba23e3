/*
 * Binds to the identifier service in Google Play services and waits up to ten seconds on a
 * one-slot queue for the binder. It then reads the id through a raw Binder transaction. After a
 * successful bind it always unbinds, even on failure. The connection callback arrives on the main
 * thread, so waiting for it on that same thread could never succeed; that is why the main thread
 * is refused.
 */
package com.zaltedor.opensdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from Google Play services' identifier service. Call it off the main
 * thread; it throws where the service is missing or does not answer.
 */
public class AdvertisingIdClient {
    private static final String GMS = "com.google.android.gms";
    /**
     * Interface descriptor written at the start of each transaction; the service checks it, so it
     * must match exactly.
     */
    private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
        try {
            // Only checks that the package exists, so a device without it fails before any bind
            // attempt.
            context.getPackageManager().getPackageInfo(GMS, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Google Play services is not installed");
        }
        // Capacity 1: the first binder fills the queue, and offer drops any later one instead of
        // blocking the main thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage(GMS);
        // bindService returns false when no service matches. Nothing was bound then, so this path
        // skips the unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not found");
        }
        try {
            // poll returns null after 10 seconds without a connection. An interrupt throws
            // InterruptedException out of the method, and the finally block still unbinds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("advertising id service did not answer");
            }
            return new AdInfo(readId(binder));
        } finally {
            // The binder must not be used after unbinding, so the id is read before this runs.
            context.unbindService(connection);
        }
    }

    /** Transaction 1 reads the id. */
    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(TOKEN);
            // Flags 0 makes the call synchronous, so reply is filled when transact returns.
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply; it must be read before the
            // string.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels return to the pool here, even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
