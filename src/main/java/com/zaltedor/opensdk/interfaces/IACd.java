/*
 * Ad plugin contract with plugin type 6; YXACD looks it up by that type and calls showVideo on it.
 */
package com.zaltedor.opensdk.interfaces;

import android.view.ViewGroup;

/**
 * 广告接口
 *
 */

public interface IACd {
    int PLUGIN_TYPE = 6;
    void loadAd(int adType,int adLocation);
    void loadAdBanner(ViewGroup container);
    void showVideo();
}
