// Stand-in for the image-task library: g removes a media entry through the content resolver.
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class g {

    /** Deletes the entry at this Uri; a null Uri is skipped. */
    public static void b(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            Log.e("g", "Cannot delete " + uri, e);
        }
    }
}
