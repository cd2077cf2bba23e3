/*
 * Application subclass that runs the YXApplication start-up first, then hands itself to
 * SDKAccessMgr.applicationOnCreate.
 */
package com.sdk.manage;

import com.zaltedor.opensdk.YXApplication;

public class SDKApplication extends YXApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        SDKAccessMgr.getInstance().applicationOnCreate(this);
    }
}
