/*
 * Single callback that hands a deep link URL to the caller.
 */
package com.zaltedor.opensdk.interfaces;

public interface DeeplinkListener {
    void deeplinkContinueUserActivity(String url);
}
