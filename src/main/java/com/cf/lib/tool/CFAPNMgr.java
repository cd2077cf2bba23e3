/*
 * Checks network connectivity and reads the mobile operator code. checkNetwork asks
 * isNetworkAvailable first. If there is no connection, it shows a dialog that either opens the
 * system settings or exits the process. The single instance is created on the first getInstance
 * call.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * SDK库的网络
 */
public final class CFAPNMgr {
    private CFAPNMgr() {

    }

    public static final CFAPNMgr getInstance() {
        return CFAPNMgr.SingletonHolder.INSTANCE;
    }

    public boolean checkNetwork(final Activity _activity){

        // A null Activity is treated as connected: true is returned and no dialog is shown.
        if (null == _activity) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAPNMgr checkNetwork接口失败，null == _activity return");
            return true;
        }

        if (!isNetworkAvailable(_activity)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(
                            Settings.ACTION_SETTINGS);
                    // With request code 0, the result comes back to this Activity's
                    // onActivityResult when the settings screen closes.
                    _activity.startActivityForResult(intent, 0);
                }

            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process at once, without finishing any Activities.
                    System.exit(0);
                }

            });
            builder.show();

            // Returns as soon as the dialog is shown, so the caller gets false without waiting for
            // the user's choice.
            return false;
        }

        return true;
    }

    public String getNetWorkCode(Context _context){

        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAPNMgr getNetWorkCode接口失败， null==_context return");
            return null;
        }

        TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the operator's MCC and MNC joined as one string; for example, MCC 310 and MNC
        // 260 give "310260".
        return telephonyManager.getNetworkOperator();
    }

    /**
     * 网络是否可用
     *
     * @return
     */
    public boolean isNetworkAvailable(Context _context) {

        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAPNMgr isNetworkAvailable接口失败 ,null == _context retrun");
            // As in checkNetwork, a null context counts as available.
            return true;
        }

        ConnectivityManager cm = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the CONNECTED state counts, so a network that is still CONNECTING reports false.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    // 单例实例
    private static class SingletonHolder {
        private static final CFAPNMgr INSTANCE = new CFAPNMgr();
    }
}
