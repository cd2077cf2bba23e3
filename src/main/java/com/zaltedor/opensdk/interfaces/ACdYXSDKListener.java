/*
 * Callback contract for the ad flow, reporting load success or failure, the ad being shown, and
 * its closing.
 */
package com.zaltedor.opensdk.interfaces;

/**
 * 广告回调
 *
 */
public interface ACdYXSDKListener {

    void onLoadSuccess();
    void onLoadFail(String errorInfo);
    void onCloseAd(boolean isClickRewarded);
    void onShowAd();
}
