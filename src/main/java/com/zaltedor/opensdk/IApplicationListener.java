/*
 * Hooks through which an Application proxy forwards creation, base-context attachment and
 * configuration changes.
 */
package com.zaltedor.opensdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
