package com.yx.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Hands a downloaded APK to the system's package installer. */
public class InstallUtils {
    public static final String MIME_APK = "application/vnd.android.package-archive";

    public interface InstallCallBack {
        void onFail(Exception e);

        void onSuccess();
    }

    /** Makes the file readable by every app (the installer reads it through a file:// uri before API 24). */
    public static void changeApkFileMode(File file) {
        // The boolean result is ignored, so a mode change that does not take effect goes
        // unnoticed.
        file.setReadable(true, false);
    }

    /**
     * Opens the installer on the file: through a content:// uri of the FileProvider with the given authority from API 24
     * on (read permission granted to the installer), a file:// uri before. onSuccess once the installer is started,
     * onFail when the file is missing or cannot be shared, or no installer can start.
     */
    public static void installAPK(Context context, String filePath, String authorities, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            // A directory or a missing path stops here, before any intent is built, and onFail
            // gets a FileNotFoundException naming the path.
            if (!file.isFile()) {
                throw new java.io.FileNotFoundException(filePath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity run from a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Throws IllegalArgumentException when the file lies outside the provider's
                // configured paths; the catch below turns that into onFail.
                uri = FileProvider.getUriForFile(context, authorities, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, MIME_APK);
            context.startActivity(intent);
        } catch (Exception e) {
            callBack.onFail(e);
            return;
        }
        // Reached only when startActivity returned, which means the installer screen was opened,
        // not that the package got installed.
        callBack.onSuccess();
    }
}
