/*
 * Two no-argument notifications, one for failure, one for success.
 */
package com.cf.lib.tool.permissions;

public interface _ICFPermissionsDangerCallBack
{
    void onFail();
    
    void onSuc();
}
