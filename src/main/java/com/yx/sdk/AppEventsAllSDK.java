/*
 * Fans out analytics calls to every event plugin the plugin factory can create. The constructor
 * asks PluginFactory for each plugin type in a fixed list and keeps the ones that come back
 * non-null, in list order. Each IAppEvents hook then logs and forwards the same arguments to every
 * kept plugin in that order, except exit, which does nothing. Plugins are created during
 * construction but initialized only when init is called.
 */
package com.yx.sdk;

import android.app.Activity;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.adapter.YXAppEventsAdapter;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.IAppEvents;
import com.zaltedor.opensdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计插件:初始化所有统计插件,并把各个调用分发给每个插件
 */
public class AppEventsAllSDK extends YXAppEventsAdapter {
    protected static final String TAG = AppEventsAllSDK.class.getSimpleName();
    private Activity context;
    private PayParams mParam;
    /**
     * Filled once in the constructor; if no plugin type resolves, the list stays empty and every
     * call does nothing beyond logging.
     */
    private List<IAppEvents> appEventPlugins = new ArrayList<IAppEvents>();

    public AppEventsAllSDK(Activity context) {
        this.context = context;
        // Plugins are built here, before init, so init and every hook see the full list.
        initAppEventPlugin();
    }

    @Override
    public void init() {
        LogUtil.iT(TAG, "统计初始化");
        LogUtil.iT(TAG, "统计插件数量 == " + appEventPlugins.size());
        // Plugins are called in the order they were added; an exception from one ends the loop, so
        // the plugins after it miss that call.
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.init();
        }
    }

    @Override
    public void exit() {
    }

    @Override
    public void login(String accountId) {
        LogUtil.iT(TAG, "统计登录");
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.login(accountId);
        }
    }

    @Override
    public void register(String accountId) {
        LogUtil.iT(TAG, "统计注册");
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.register(accountId);
        }
    }

    @Override
    public void payStart(PayParams data) {
        LogUtil.iT(TAG, "统计支付开始");
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.payStart(data);
        }
    }

    @Override
    public void paySucess(PayParams data) {
        LogUtil.iT(TAG, "统计支付成功");
        // The same PayParams object goes to every plugin, so a change one plugin makes is seen by
        // the plugins after it.
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.paySucess(data);
        }
    }

    @Override
    public void payFail(PayParams data) {
        LogUtil.iT(TAG, "统计支付失败");
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.payFail(data);
        }
    }

    @Override
    public void setEvent(String eventName) {
        LogUtil.iT(TAG, "统计事件 " + eventName);
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.setEvent(eventName);
        }
    }

    @Override
    public void setEvent(UserExtraData userExtraData) {
        LogUtil.iT(TAG, "统计事件 " + userExtraData);
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.setEvent(userExtraData);
        }
    }

    @Override
    public void toOLStore() {
        LogUtil.iT(TAG, "toOLStore");
        for (IAppEvents iAppEvents : appEventPlugins) {
            iAppEvents.toOLStore();
        }
    }

    private static AppEventsAllSDK instance;


    private void initAppEventPlugin() {
        LogUtil.iT(TAG, "统计插件反射初始化");
        // 各统计插件的插件类型
        int[] eventTypeArr = {20, 21, 22, 23, 24, 25, 26, 27};

        // Each type is tried once, and a null from the factory means that plugin is absent and is
        // skipped, so the list holds between none and eight plugins.
        for (int i = 0; i < eventTypeArr.length; i++) {
            IAppEvents eventsPlugin = (IAppEvents) PluginFactory.getInstance().initPlugin(eventTypeArr[i]);
            if (eventsPlugin != null) {
                appEventPlugins.add(eventsPlugin);
            }
        }
    }

    private IAppEvents getAppEventPlugin(String className) {
        try {
            return (IAppEvents) Class.forName(className).getDeclaredConstructor(Activity.class)
                    .newInstance(YXSDK.getInstance().getContext());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }
}
