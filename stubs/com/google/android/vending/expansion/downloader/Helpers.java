/*
 * Stand-in for the APK Expansion Downloader library's Helpers: the expansion-file names and the look-up in the app's
 * OBB folder, for real over the file system.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
    /** main.<versionCode>.<package>.obb, or patch.<versionCode>.<package>.obb. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The app's OBB folder; where the platform gives none, its place on shared storage, Android/obb/<package>. */
    public static String getSaveFilePath(Context c) {
        File obb = c.getObbDir();
        if (obb == null) {
            obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        }
        return obb.getPath();
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    /** True when the file is in the OBB folder with exactly this size; a wrong-sized one is deleted if asked. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (!file.isFile()) {
            return false;
        }
        if (file.length() == fileSize) {
            return true;
        }
        if (deleteFileOnMismatch) {
            file.delete();
        }
        return false;
    }
}
