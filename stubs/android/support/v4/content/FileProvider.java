/*
 * Stand-in for the support library's FileProvider: shares files under the folders its paths file names
 * (meta-data android.support.FILE_PROVIDER_PATHS, e.g. res/xml/file_provider.xml) as content:// uris
 * (content://<authority>/<path name>/<file path below it>), opening them through the platform's ParcelFileDescriptor.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    private Map<String, File> mRoots;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        mRoots = getRoots(context, info.authority.split(";")[0]);
    }

    /** The content:// uri of a file under one of the provider's folders. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> best = null;
        // The paths file is parsed again on every call here; the library caches the roots per
        // authority.
        for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
                if (best == null || rootPath.length() > best.getValue().getPath().length()) {
                    best = root;
                }
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = best.getValue().getPath();
        String rest = path.substring(rootPath.endsWith("/") ? rootPath.length() : Math.min(path.length(), rootPath.length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(rest, "/")).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                values.put(column, file.getName());
            } else if (OpenableColumns.SIZE.equals(column)) {
                values.put(column, file.length());
            }
        }
        MatrixCursor cursor = new MatrixCursor(values.keySet().toArray(new String[0]), 1);
        cursor.addRow(values.values().toArray());
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = getFileForUri(uri);
        int dot = file.getName().lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    private File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int slash = path.indexOf('/', 1);
        File root = mRoots.get(Uri.decode(path.substring(1, slash < 0 ? path.length() : slash)));
        if (root == null || slash < 0) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, Uri.decode(path.substring(slash + 1)));
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!file.getPath().startsWith(root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    /** The folders of the authority's paths file, by their names. */
    private static Map<String, File> getRoots(Context context, String authority) {
        try {
            return parseRoots(context, authority);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " of " + authority, e);
        }
    }

    private static Map<String, File> parseRoots(Context context, String authority) throws Exception {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        Map<String, File> roots = new LinkedHashMap<String, File>();
        for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT; ) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            File base = baseOf(context, in.getName());
            if (base != null) {
                String path = in.getAttributeValue(null, "path");
                File root = path == null ? base : new File(base, path);
                // A missing or empty name is kept here; the library throws
                // IllegalArgumentException for it.
                roots.put(in.getAttributeValue(null, "name"), root.getCanonicalFile());
            }
        }
        return roots;
    }

    private static File baseOf(Context context, String tag) {
        if ("root-path".equals(tag)) {
            return new File("/");
        } else if ("files-path".equals(tag)) {
            return context.getFilesDir();
        } else if ("cache-path".equals(tag)) {
            return context.getCacheDir();
        } else if ("external-path".equals(tag)) {
            return Environment.getExternalStorageDirectory();
        } else if ("external-files-path".equals(tag)) {
            return context.getExternalFilesDir(null);
        } else if ("external-cache-path".equals(tag)) {
            return context.getExternalCacheDir();
        }
        return null;
    }
}
