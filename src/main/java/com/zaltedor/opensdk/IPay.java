/*
 * Pay plugin contract: pay takes PayParams, and PLUGIN_TYPE marks type 2.
 */
package com.zaltedor.opensdk;

public interface IPay {
    int PLUGIN_TYPE = 2;

    void pay(PayParams payInfo);
}
