/*
 * Result callback with separate no-argument failure and success notifications.
 */
package com.cf.lib.tool.permissions;

public interface _ICFPermissionsCallBack
{
    void onFail();
    
    void onSuc();
}
