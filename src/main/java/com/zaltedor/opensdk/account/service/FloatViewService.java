/*
 * Hosts one FloatView that bound Activities create, show, hide and remove through FloatBinder.
 * Every client receives the same binder, so all of them act on the shared mFloatView field.
 * createFloat or reCreateFloat must run before show or hide do anything. onDestroy tears down
 * whatever view is still alive.
 */
package com.zaltedor.opensdk.account.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import com.zaltedor.opensdk.account.widget.FloatView;
import com.zaltedor.opensdk.utils.LogUtil;

public class FloatViewService extends Service {

    private static final String TAG = "FloatViewService";
    /**
     * Created once per service and returned from every onBind, so clients never get separate
     * views.
     */
    private FloatBinder mBinder = new FloatBinder();
    private FloatView mFloatView;

    public FloatViewService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.iT(TAG, "onCreate");

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }


    public class FloatBinder extends Binder {

        public void createFloat(Activity activity) {
            // Replaces the current view; a previous FloatView is destroyed first.
            removeFloat();
            mFloatView = new FloatView(activity);

        }

        public void show() {
            if (mFloatView != null) {
                mFloatView.show();
            }
        }


        public void hide() {
            if (mFloatView != null) {
                mFloatView.hide();
            }
        }

        /**
         * With no view this does nothing; nulling the field is what makes show and hide skip
         * afterwards.
         */
        public void removeFloat() {
            if (mFloatView != null) {
                mFloatView.destroy();
                mFloatView = null;
            }
        }

        /**
         * Same steps as createFloat: the new view is bound to the passed Activity, not the one
         * used before.
         */
        public void reCreateFloat(Activity activity) {
            removeFloat();
            mFloatView = new FloatView(activity);

        }
    }
}
