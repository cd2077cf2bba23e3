/*
 * Lazily created singleton that fronts the ad plugin. init looks up the IACd plugin on the UI
 * thread of the SDK's activity, and showVideo forwards to that plugin, also on the UI thread.
 * Until init's runnable has run, or when no plugin is found, adPlugin stays null and showVideo
 * only logs. The ad listener is only stored here, for other code to read through the getter.
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.interfaces.ACdYXSDKListener;
import com.zaltedor.opensdk.interfaces.IACd;
import com.zaltedor.opensdk.utils.LogUtil;

public class YXACD {
    private static final String TAG = YXACD.class.getSimpleName();
    private static YXACD instance = null;
    private IACd adPlugin;
    private ACdYXSDKListener aCdYXSDKListener;

    private YXACD() {
    }

    public void init() {
        YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adPlugin = (IACd) PluginFactory.getInstance().initPlugin(IACd.PLUGIN_TYPE);
                if(adPlugin==null){
                    LogUtil.iT(TAG,"adPlugin is null");
                }
            }
        });
    }

    /**
     * 获取实例
     */
    public static YXACD getInstance(){
        // Not synchronized; the instance is created by whichever caller gets here first.
        if(instance==null) instance = new YXACD();
        return instance;
    }

    public void showVideo() {
        LogUtil.iT(TAG, "showVideo called; plugin null? " + (adPlugin == null));
        if (adPlugin != null) {
            YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adPlugin.showVideo();
                }
            });
        }
    }

    public ACdYXSDKListener getaCdYXSDKListener() {
        return aCdYXSDKListener;
    }

    public void setaCdYXSDKListener(ACdYXSDKListener aCdYXSDKListener) {
        this.aCdYXSDKListener = aCdYXSDKListener;
    }
}
