// Stand-in for the support library's FileProvider: shares files under the app's files, cache and external dirs as content:// URIs, read-only.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class FileProvider extends ContentProvider {
    private static final String[] NAMES = {"files", "cache", "external_files", "external_cache"};

    private static File[] roots(Context c) {
        return new File[]{c.getFilesDir(), c.getCacheDir(), c.getExternalFilesDir(null), c.getExternalCacheDir()};
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        File[] roots = roots(context);
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] == null) continue;
            String root = canonical(roots[i]) + "/";
            if (path.startsWith(root)) {
                return new Uri.Builder().scheme("content").authority(authority).appendPath(NAMES[i])
                        .appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    // The path must stay under its root once resolved.
    private File fileFor(Uri uri) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        int i = Arrays.asList(NAMES).indexOf(name);
        File root = i < 0 ? null : roots(getContext())[i];
        if (root == null) throw new FileNotFoundException("No root for " + uri);
        File f = new File(root, uri.getPath().substring(name.length() + 2));
        if (!canonical(f).startsWith(canonical(root) + "/")) throw new SecurityException("Resolved path jumped beyond root");
        return f;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
