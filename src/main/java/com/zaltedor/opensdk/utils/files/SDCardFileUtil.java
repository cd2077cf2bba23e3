/*
 * Static helpers for the device's external storage and raw resources: one checks whether external
 * storage is mounted, one reads a named raw resource into a string, and one checks whether a path
 * exists under the external storage root.
 */
package com.zaltedor.opensdk.utils.files;

import android.content.Context;
import android.os.Environment;

import com.zaltedor.opensdk.utils.UniR;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class SDCardFileUtil {

    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isSdCardExist() {
        // Read-only media reports a different state from MEDIA_MOUNTED, so it counts as absent
        // here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getFromRaw(Context context, String rawname) {
        try {
            // The raw resource is looked up by name through UniR, so the name must match a file
            // under res/raw.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(UniR.getRawId(rawname)));
            StringBuffer response = new StringBuffer();
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            // readLine strips line endings and each line gets a \n back, so a non-empty resource
            // always ends with a newline.
            while ((line = bufReader.readLine()) != null) {
                response.append(line);
                response.append("\n");
            }
            bufReader.close();
            return response.toString();
        } catch (Exception e) {
            // Any exception during lookup or reading is printed and the caller gets null.
            e.printStackTrace();
            return null;
        }
    }


    public static boolean isFileExitInSdCard(String fileName) {
        boolean fileExit;
        // fileName is joined to the external storage root, and the result is true when that path
        // exists, whether it is a file or a directory.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        fileExit = file != null && file.exists();

        return fileExit;
    }

}
