/*
 * Receives the manager's result: onFail for null activity, onSuc when granted.
 */
package com.cf.lib.tool.permissions;

interface _ICFPermissionsSystemCallBack
{
    void onFail();
    
    void onSuc();
}
