/*
 * Sends share requests from the game to a share plugin that PluginFactory loads in init, or fakes
 * a success with a toast when no plugin is loaded. share drops rapid repeated calls, keeps the
 * callback and runs on the UI thread of the SDK context. Later plugin results arrive through
 * onShareSuccess and onShareFail, which use the most recently stored callback.
 */
package com.zaltedor.opensdk.plugin;

import android.widget.Toast;

import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.ShareParams;
import com.zaltedor.opensdk.interfaces.IShare;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.LogUtil;

public class YXShare {
    private final String TAG = getClass().getSimpleName();
    private IShare iShare;
    private static YXShare instance = null;
    private ShareCallback shareCallback;

    private YXShare() {

    }

    public static YXShare getInstance() {
        if (instance == null) {
            instance = new YXShare();
        }
        return instance;
    }

    public void init() {
        iShare = (IShare) PluginFactory.getInstance().
                initPlugin(IShare.PLUGIN_TYPE);
    }

    public void share(final ShareParams shareParams, final ShareCallback shareCallback) {
        LogUtil.iT(TAG, "share called");
        // Repeated taps that isDoubleClick flags are ignored and their callback is never stored or
        // called.
        if (CommonUtil.isDoubleClick()) {
            LogUtil.iT(TAG, "canClickLogin =  false");
            return;
        }
        // Each accepted call replaces the stored callback, so late results from an earlier share
        // go to the newest caller.
        this.shareCallback = shareCallback;
        YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iShare == null) {
                    // Without a plugin, success is reported at once.
                    shareCallback.onSuccess();
                    Toast.makeText(YXSDK.getInstance().getContext(), "模拟功能实现,分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    iShare.share(shareParams, shareCallback);
                }
            }
        });
    }

    public void onShareSuccess() {
        if (shareCallback != null) {
            shareCallback.onSuccess();
        } else {
            LogUtil.iT(TAG, "shareCallback is null");
        }
    }

    public void onShareFail() {
        if (shareCallback != null) {
            // A failure is reported to the caller as onCancel.
            shareCallback.onCancel();
        } else {
            LogUtil.iT(TAG, "shareCallback is null");
        }
    }

    public interface ShareCallback {
        void onSuccess();

        void onCancel();
    }
}
