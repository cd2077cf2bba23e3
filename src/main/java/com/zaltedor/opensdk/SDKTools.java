package com.zaltedor.opensdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads settings from where a build puts them: assets, the APK's META-INF (java resources) and the
 * manifest's application meta-data.
 */
public class SDKTools {

    public static boolean isNullOrEmpty(String s) {
        // A whitespace-only string counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * The text of META-INF/<key> (a channel file a packer drops into the APK), trimmed; null when
     * there is none.
     */
    public static String get_META_INF_Configs(Context context, String key) {
        // Read through the class loader, which finds java resources packed into the APK.
        String text = read(SDKTools.class.getClassLoader().getResourceAsStream("META-INF/" + key));
        // A blank file counts the same as an absent one.
        return isNullOrEmpty(text) ? null : text.trim();
    }

    /** An application meta-data value as text, or null. */
    public static String getMetaData(Context context, String name) {
        // Values of any type come back as their String.valueOf text, e.g. a numeric meta-data 123
        // gives "123".
        Object value = PluginFactory.getInstance().getMetaData(context).get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** The whole text of an asset, or null when it is absent. */
    public static String getAssetConfigs(Context context, String fileName) {
        try {
            // An absent asset throws FileNotFoundException, which is an IOException, and so gives
            // null.
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** A properties file from assets as a mutable map, or null when it is absent. */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            return props(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** A properties file from META-INF as a mutable map, or null when it is absent. */
    public static Map<String, String> getMetaInfoPropConfig(Context context, String fileName) {
        // getResourceAsStream returns null rather than throwing when the entry is absent.
        InputStream in = SDKTools.class.getClassLoader().getResourceAsStream("META-INF/" + fileName);
        if (in == null) {
            return null;
        }
        try {
            return props(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, String> props(InputStream in) throws IOException {
        Properties p = new Properties();
        try {
            // Read as UTF-8 through a Reader so that non-Latin values survive; Properties.load on
            // a bare InputStream assumes ISO-8859-1.
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        } finally {
            // Closed even when load throws.
            in.close();
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String name : p.stringPropertyNames()) {
            // Trims the trailing spaces Properties leaves on a value.
            map.put(name, p.getProperty(name).trim());
        }
        return map;
    }

    private static String read(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the stream in 4 KB chunks until end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoded as a whole after the loop, so a multi-byte character split across two reads
            // comes out intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
