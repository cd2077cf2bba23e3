package com.zaltedor.opensdk.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltedor.opensdk.account.service.FloatViewService;

/**
 * Drives the floating account button for YXAccountCenter through FloatViewService: created once at init
 * (openFloatView 1) by binding the service, whose binder makes the view on the activity; shown after login and on
 * resume, hidden on pause and stop, removed and unbound on release.
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private Context context;
    private ServiceConnection connection;
    private FloatViewService.FloatBinder binder;

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void createFloat(final Activity activity) {
        // Releases any earlier float and binding first, so repeated calls never leave two
        // bindings.
        destroyFloat();
        // Binding through the application context keeps the binding independent of the activity's
        // lifecycle.
        context = activity.getApplicationContext();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (FloatViewService.FloatBinder) service;
                // Runs later on the main thread, after bindService has returned. Until then
                // isCreateFloat is false and show and hide do nothing.
                binder.createFloat(activity);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops only the binder when the service dies. The connection stays registered, so
                // destroyFloat still unbinds it.
                binder = null;
            }
        };
        context.bindService(new Intent(context, FloatViewService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isCreateFloat() {
        // True only once the service has connected, not as soon as createFloat returns.
        return binder != null;
    }

    public void showFloat() {
        if (binder != null) {
            binder.show();
        }
    }

    public void hideFloat(Activity activity) {
        if (binder != null) {
            binder.hide();
        }
    }

    public void destroyFloat() {
        if (binder != null) {
            binder.removeFloat();
            binder = null;
        }
        if (connection != null) {
            // context is always set when connection is, since createFloat assigns both.
            context.unbindService(connection);
            connection = null;
        }
    }
}
