/*
 * Tries three ways in order and returns at the first that works; the result is "" only when the
 * copy also fails.
 */
package image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked picture's Uri into a file path: the file itself for file Uris, the media store's
 * path where it has one, otherwise a copy in the app's cache folder.
 */
public class ImagePathResolver {
    private static ImagePathResolver instance;

    public static synchronized ImagePathResolver getInstance() {
        if (instance == null) {
            instance = new ImagePathResolver();
        }
        return instance;
    }

    public String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try {
            // A query that throws, returns null or has no readable DATA path falls through to the
            // copy below.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // The path is returned only when that file can be read, so a stale or
                    // inaccessible store path also leads to the copy.
                    if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null
                            && new File(cursor.getString(column)).canRead()) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The millisecond time in the name, as in picked_<millis>.jpg, gives each copy its own
        // file.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
