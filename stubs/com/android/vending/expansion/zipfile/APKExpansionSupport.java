/*
 * Stand-in for the APK-expansion zip library's APKExpansionSupport: finds main.<v>.<pkg>.obb and
 * patch.<v>.<pkg>.obb in the app's OBB folder and opens them as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        ZipResourceFile zip = null;
        File main = obbFile(ctx, "main", mainVersion);
        if (mainVersion > 0 && main.isFile()) {
            zip = new ZipResourceFile(main.getPath());
        }
        File patch = obbFile(ctx, "patch", patchVersion);
        if (patchVersion > 0 && patch.isFile()) {
            if (zip == null) {
                zip = new ZipResourceFile(patch.getPath());
            } else {
                zip.addPatchFile(patch.getPath());
            }
        }
        // Throws when neither file exists; the library returns null instead.
        if (zip == null) {
            throw new IOException("no expansion file for version " + mainVersion);
        }
        return zip;
    }

    private static File obbFile(Context ctx, String kind, int version) {
        return new File(ctx.getObbDir(), kind + "." + version + "." + ctx.getPackageName() + ".obb");
    }
}
