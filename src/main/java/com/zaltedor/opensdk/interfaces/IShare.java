/*
 * Share plugin contract, type 4; each share call carries its own YXShare.ShareCallback, through
 * which the result comes back.
 */
package com.zaltedor.opensdk.interfaces;

import com.zaltedor.opensdk.bean.ShareParams;
import com.zaltedor.opensdk.plugin.YXShare;

/**
 * 分享接口
 *
 */

public interface IShare {
    int PLUGIN_TYPE = 4;
    void init();

    /**
     * 分享到各个平台
     */
    void share(ShareParams shareParams, YXShare.ShareCallback shareCallback);
}
