/*
 * Holds, in a lazily created singleton, the permission lists that SDKAccessMgr.checkPermission
 * passes to the permissions manager: the external storage read and write permissions, and an empty
 * system list.
 */
package com.sdk.manage;

import android.Manifest;

public class SDKConfig {

    private SDKConfig()
    {

    }

    /*
     * 唯一实例
     */
    private static class SingletonHolder
    {
        private static final SDKConfig INSTANCE = new SDKConfig();
    }

    /**
     * 获取该类的唯一实例
     */
    public static final SDKConfig getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public String[] permissions=new String[]	//需要申请的危险权限
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    public String[] systemPermissions=new String[0];

}
