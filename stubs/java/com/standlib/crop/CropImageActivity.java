// Stand-in for the crop library: the crop screen cuts the largest centred rectangle of the asked
// aspect ratio, with no UI, and returns it as a PNG file in the cache folder.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri source = request.getParcelableExtra(CropImage.EXTRA_SOURCE);
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            if (request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false)) {
                int ax = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
                int ay = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int cw = w;
                int ch = h;
                // Full height when the image is wider than the aspect, else full width.
                if ((long) w * ay > (long) h * ax) {
                    cw = Math.max(1, h * ax / ay);
                } else {
                    ch = Math.max(1, w * ay / ax);
                }
                bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(204, result);
        }
        finish();
    }
}
