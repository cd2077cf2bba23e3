/*
 * Starts the Adjust attribution SDK when the host application is created, acting as an
 * application-proxy listener driven by YXSDK. onProxyCreate reads the app token from the YXSDK
 * parameters and picks the sandbox or production environment. It then configures Adjust with
 * verbose logging and registers an activity lifecycle hook. The hook forwards each activity resume
 * and pause to Adjust so that sessions can be tracked. The other proxy callbacks do nothing.
 */
package com.yx.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.zaltedor.opensdk.IApplicationListener;
import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.LogUtil;

public class AdjustApplication implements IApplicationListener {
    protected static final String TAG = AdjustApplication.class.getSimpleName();

    @SuppressLint("NewApi")
    @Override
    public void onProxyCreate() {
        String AdjustAppToken = YXSDK.getInstance().getSDKParams().getString("AdjustAppToken");
        LogUtil.iT(TAG, "AdjustApplication AdjustAppToken=" + AdjustAppToken);
        // With no token, Adjust is never configured here and the lifecycle hook is never
        // registered, so no session tracking starts.
        if (TextUtils.isEmpty(AdjustAppToken)) {
            LogUtil.iT(TAG, "AdjustAppToken is null");
        } else {
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            // Only isTest() == 1 selects the sandbox; any other value keeps production.
            if (SDKParams.isTest() == 1) {
                environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            }

            AdjustConfig config = new AdjustConfig(YXSDK.getInstance().getApplication(), AdjustAppToken, environment);
            config.setLogLevel(LogLevel.VERBOSE);
            Adjust.onCreate(config);
            // Registered only after Adjust.onCreate, so every forwarded resume and pause reaches
            // an Adjust instance that is already configured.
            YXSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @SuppressLint({"NewApi"})
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust needs onResume and onPause from every activity to measure sessions, so
            // removing either call breaks session tracking.
            Adjust.onResume();
            LogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
            LogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityPaused");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.iT(TAG, "AdjustLifecycleCallbacks onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
