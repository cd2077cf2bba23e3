package com.zaltedor.opensdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game's Application base: hands the application's start to YXSDK and holds the session id and
 * the running event index that every event of this process carries.
 */
public class YXApplication extends Application {
    /**
     * One random id per process, made when the class loads.
     */
    public static String sessionId = UUID.randomUUID().toString();
    /**
     * Atomic, so events raised on several threads take distinct indices.
     */
    public static AtomicInteger sid_index = new AtomicInteger(0);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, so the base context is already set when YXSDK gets this application.
        YXSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YXSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
