/*
 * Lazily created singleton that forwards app events (login, register, payment steps, custom
 * events, role creation, tutorial, store) to the event plugin of type 7. init must run first: it
 * looks up the plugin on the calling thread, then runs the plugin's own init on the UI thread of
 * the SDK activity. Every other method checks for a null plugin, logs and returns, so calls made
 * before init or with no plugin installed are dropped. Those forwarded calls run on the caller's
 * thread.
 */
package com.zaltedor.opensdk.plugin;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.IAppEvents;
import com.zaltedor.opensdk.utils.LogUtil;

public class YXAppEvents {
    private static final String TAG =YXAppEvents.class.getSimpleName();
    private static YXAppEvents instance = null;
    private IAppEvents appEventsPlugin;
    private YXAppEvents() {
    }

    public static YXAppEvents getInstance() {
        // Not synchronized; the instance is created by whichever caller gets here first.
        if (instance == null) instance = new YXAppEvents();
        return instance;
    }

    public void init() {
        // Assigned on the calling thread, so the null checks in later calls see the result as soon
        // as init returns.
        appEventsPlugin = (IAppEvents) PluginFactory.getInstance().initPlugin(IAppEvents.PLUGIN_TYPE);
        if(isNullPlugin()) return;
        YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appEventsPlugin.init();
            }
        });
    }

    public void login(String userId) {
        if(isNullPlugin()) return;
        appEventsPlugin.login(userId);
    }

    public void register(String regType) {
        if(isNullPlugin()) return;
        appEventsPlugin.register(regType);
    }

    public void payStart(PayParams orderInfo) {
        if(isNullPlugin()) return;
        appEventsPlugin.payStart(orderInfo);
    }

    public void payFail(PayParams data) {
        if(isNullPlugin()) return;
        appEventsPlugin.payFail(data);
    }

    public void paySucess(PayParams order) {
        if(isNullPlugin()) return;
        appEventsPlugin.paySucess(order);
    }

    public void setEvent(String jsonParams) {
        if(isNullPlugin()) return;
        appEventsPlugin.setEvent(jsonParams);
    }

    public void setEvent(UserExtraData userExtraData) {
        if(isNullPlugin()) return;
        appEventsPlugin.setEvent(userExtraData);
    }

    public void createRole(UserExtraData userExtraData){
        if(isNullPlugin()) return;
        appEventsPlugin.createRole(userExtraData);
    }

    public void tutorialCompleted(UserExtraData userExtraData){
        if(isNullPlugin()) return;
        appEventsPlugin.tutorialCompleted(userExtraData);
    }

    public void toOLStore(){
        if(isNullPlugin()) return;
        appEventsPlugin.toOLStore();
    }

    /**
     * Guard shared by every forwarding method; true means the call is skipped after one log line.
     */
    private boolean isNullPlugin(){
        if(appEventsPlugin==null){
            LogUtil.iT(TAG,"CKAppEventsPlugin is null");
            return true;
        }
        return false;
    }

}
