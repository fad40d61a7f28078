// Stand-in for the image-task library: b saves a bitmap to the gallery or sets it as the wallpaper.
package com.standlib.imagetasklib.a;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class b {

    private final Activity activity;
    private final String folderName;

    public b(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
    }

    /** Task "1" saves the bitmap as a PNG in the gallery, task "3" sets it as the wallpaper. */
    public void a(Bitmap bitmap, String task) {
        try {
            if ("1".equals(task)) {
                save(bitmap);
                toast("Image saved");
            } else if ("3".equals(task)) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                toast("Wallpaper set");
            }
        } catch (Exception e) {
            toast(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void save(Bitmap bitmap) throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        long stamp = System.currentTimeMillis();
        File file;
        // Two saves in the same millisecond get the next free stamp.
        while ((file = new File(folder, "IMG_" + stamp + ".png")).exists()) {
            stamp++;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            // Newer platforms refuse DATA on insert; their media scanner adds the file instead.
            MediaScannerConnection.scanFile(activity, new String[] {file.getAbsolutePath()},
                    new String[] {"image/png"}, null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
