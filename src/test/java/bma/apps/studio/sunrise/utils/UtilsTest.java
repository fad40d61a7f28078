package bma.apps.studio.sunrise.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import bma.apps.studio.sakura.utils.BitmapUtils;
import bma.apps.studio.wonders.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image rules the editor, the add-text screen and My creations rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A media store holding one image, id 7, at /sdcard/DCIM/seven.png. */
    public static class OneImageMediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One column, named by the caller's projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // args[0] is the id taken from the path; only 7 gives a row.
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/seven.png"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFilePathStaysAndAMediaPathResolvesToItsFile() throws Exception {
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        // A plain file path comes back unchanged.
        assertEquals(file.getPath(), UriPathResolver.resolvePath(context, file.getPath()));

        // Serves the media store authority with the single-image provider.
        Robolectric.setupContentProvider(OneImageMediaStore.class, MediaStore.AUTHORITY);
        assertEquals("/sdcard/DCIM/seven.png", UriPathResolver.resolvePath(context, "/external/images/media/7"));
        // An id with no row comes back as the same path.
        assertEquals("/external/images/media/8", UriPathResolver.resolvePath(context, "/external/images/media/8"));
    }

    @Test
    public void scaledDecodesSampleByTheSmallerRoundedRatio() throws Exception {
        // A 300 px pattern thumbnail asked at 90 px: ratio 3.3, sampled by 3.
        assertEquals(100, BitmapHolder.loadScaledBitmap(context.getResources(), R.drawable.frame1, 90, 90).getWidth());

        // My creations halve a saved image while both halves stay at least 1000 px.
        File big = new File(context.getCacheDir(), "big.png");
        // 1998 halved is 999, under 1000, so it stays whole; 2000 halves to 1000.
        for (int side : new int[]{1998, 2000}) {
            try (FileOutputStream out = new FileOutputStream(big)) {
                Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertEquals(side == 2000 ? 1000 : 1998,
                    BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(big)).getWidth());
        }
    }
}
