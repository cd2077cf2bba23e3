package com.zaltedor.opensdk.utils.obbtool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

/**
 * The storage permission the expansion-file download needs. The request goes out with ObbDownLoad's request code, the
 * only one its permission-result handler answers.
 */
public class ObbPermissionUtil {
    private static final String TAG = ObbPermissionUtil.class.getSimpleName();

    /** Starts the download at once when storage may be written; otherwise asks for the permission. */
    public static void initPermission(Activity activity) {
        // Checked first on every call, so a retry after the user granted the permission in
        // settings starts the download at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            LogUtil.iT(TAG, "已有存储权限，开始下载obb");
            ObbDownLoad.getInstance().startDownLoadObb();
            return;
        }
        LogUtil.iT(TAG, "申请存储权限");
        // The event is recorded only when the permission is asked for, not when it was already
        // granted.
        SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
        // The answer arrives in the activity's onRequestPermissionsResult. This code must match
        // the one ObbDownLoad checks there, or the result is never handled.
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ObbDownLoad.WRITE_EXTERNAL_STORAGE);
    }

    /** After a refusal: says why the permission is needed and offers to ask again. */
    public static void showPermissionDes(final Activity activity) {
        LogUtil.iT(TAG, "弹出权限说明框");
        // Not cancelable, so the only way out is the retry button, which runs the check and
        // request again.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(UniR.getStringId(activity, "obb_permission_title"))
                .setMessage(UniR.getStringId(activity, "obb_permission_des"))
                .setCancelable(false)
                .setPositiveButton(UniR.getStringId(activity, "obb_permission_retry"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                initPermission(activity);
                            }
                        })
                .create();
        dialog.show();
    }
}
