/*
 * Stand-in for the APK-expansion zip library's ZipResourceFile: reads entries of an expansion (OBB) zip over
 * java.util.zip; a patch file added later wins over the main file for the same entry.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final List<ZipFile> files = new ArrayList<ZipFile>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    public void addPatchFile(String zipFileName) throws IOException {
        files.add(0, new ZipFile(zipFileName));
    }

    /** The entry's stream from the newest file that holds it, or null. */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (ZipFile file : files) {
            ZipEntry entry = file.getEntry(assetPath);
            if (entry != null) {
                return file.getInputStream(entry);
            }
        }
        return null;
    }
}
