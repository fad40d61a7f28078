package bma.apps.studio.sunrise.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the path of an image Uri into a file path: a file Uri's path is one already; a media
 * Uri's path (/external/images/media/ID) is looked up in the MediaStore.
 */
public class UriPathResolver {

    public static String resolvePath(Context context, String uriPath) {
        // A path that already names an existing file comes back unchanged, without a query.
        if (new File(uriPath).exists()) {
            return uriPath;
        }
        // The id is the last segment, e.g. 42 from /external/images/media/42.
        String id = Uri.parse(uriPath).getLastPathSegment();
        // try-with-resources closes the cursor, and also accepts a null one.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + " = ?",
                new String[]{id}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // With no matching row the input comes back, and it may not be a file path.
        return uriPath;
    }
}
