package com.zaltedor.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zaltedor.opensdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the plugins a build is configured with. The plugin table (asset yx_plugin_config.properties,
 * "<type>=<class name>") names a class for each plugin type; the SDK's settings come from the asset
 * yx_developer_config.properties.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    public static final String PLUGIN_CONFIG = "yx_plugin_config.properties";
    public static final String DEVELOPER_CONFIG = "yx_developer_config.properties";

    private static PluginFactory instance;

    private Map<Integer, String> supportedPlugins;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Map<Integer, String> plugins = new HashMap<Integer, String>();
        // A null context or an absent asset leaves the table empty, and every initPlugin then
        // returns null.
        Map<String, String> table = context == null ? null : SDKTools.getAssetPropConfig(context, PLUGIN_CONFIG);
        if (table != null) {
            for (Map.Entry<String, String> e : table.entrySet()) {
                try {
                    // Keys are trimmed and must parse as an int type; a key that does not is
                    // logged and skipped. Values arrive already trimmed from SDKTools.
                    plugins.put(Integer.valueOf(e.getKey().trim()), e.getValue());
                } catch (NumberFormatException ex) {
                    LogUtil.iT(TAG, "not a plugin type: " + e.getKey());
                }
            }
        }
        LogUtil.iT(TAG, "plugins: " + plugins);
        // Assigned only after the whole table is read, so initPlugin never sees a half-filled map.
        // A second call replaces the table.
        supportedPlugins = plugins;
    }

    /** Never null: an absent config gives empty params. */
    public SDKParams getSDKParams(Context context) {
        if (context == null) {
            // Falls back to the application, so the params can be read before any activity exists.
            context = YXSDK.getInstance().getApplication();
        }
        // Each call reads the asset again and builds a fresh SDKParams.
        return new SDKParams(context == null ? null : SDKTools.getAssetPropConfig(context, DEVELOPER_CONFIG));
    }

    public Bundle getMetaData(Context context) {
        try {
            // GET_META_DATA is required; without it ApplicationInfo.metaData comes back null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null: a lookup failure or a manifest without meta-data gives an empty Bundle.
        return new Bundle();
    }

    /** The plugin configured for the type, built with the SDK's activity; null when none is. */
    public Object initPlugin(int type) {
        // Loads the table on first use when loadPluginInfo has not run yet.
        if (supportedPlugins == null) {
            loadPluginInfo(YXSDK.getInstance().getApplication());
        }
        String name = supportedPlugins.get(type);
        if (name == null) {
            LogUtil.iT(TAG, "no plugin of type " + type);
            return null;
        }
        // The plugin gets whatever activity YXSDK's getContext returns at the moment of this call.
        return loadObject(name, YXSDK.getInstance().getContext());
    }

    /** Builds a class by name through its (Activity) constructor; null when that fails. */
    public Object loadObject(String className, Activity context) {
        try {
            // The class must declare a constructor with a single Activity parameter. A missing
            // class, a missing constructor or a throwing constructor all end in null.
            return Class.forName(className).getDeclaredConstructor(Activity.class).newInstance(context);
        } catch (Exception e) {
            LogUtil.iT(TAG, "cannot load " + className + ": " + e);
            e.printStackTrace();
            return null;
        }
    }
}
