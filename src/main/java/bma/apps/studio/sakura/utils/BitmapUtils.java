/*
 * Decodes images from content URIs or path strings into Bitmaps, and writes a Bitmap to a JPEG in
 * app-private storage, returning a file URI for it. Each method is static and independent of the
 * others. Failures are mostly printed and turned into a null result rather than thrown;
 * decodeSampledBitmap is the exception and lets IOException from the streams propagate.
 */
package bma.apps.studio.sakura.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class BitmapUtils
{

    /**
     * Makes two passes over the same URI. The first reads only the dimensions, and the second
     * decodes with a power-of-two sample size. The stream is reopened for the second pass because
     * the first decode consumes it.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException
    {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        InputStream inStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(inStream, null, opt);
        inStream.close();
        int dHeight, dWidth;
        dWidth = opt.outWidth;
        dHeight = opt.outHeight;
        // For a 4000x3000 image the loop halves to 2000x1500 and doubles the sample to 2, then
        // reaches 1000 wide but only 750 high and stops, so the result is 2. An image under 2000
        // on either side keeps sample 1.
        int sampleSize = 1;

        // Double the sample size while both halved dimensions stay at least 1000
        while ((dWidth /= 2) >= 1000 && (dHeight /= 2) >= 1000)
        {
            sampleSize *= 2;
        }
        // A fresh Options object is used so that inJustDecodeBounds from the bounds pass is not
        // carried into the real decode, which would then return no pixels.
        opt = new BitmapFactory.Options();
        opt.inSampleSize = sampleSize;
        inStream = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(inStream, null, opt);
        inStream.close();
        return bitmap;
    }


    /**
     * Does a single full-size decode. A missing URI, a failed close or any other exception is
     * printed, and the method returns null.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri)
    {
        Bitmap bitmap = null;
        try
        {
            try
            {
                InputStream in = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Treats the URI's string form as a file path. If the full decode runs out of memory, it
     * retries once at half width and half height, which is about a quarter of the pixels. The
     * retry's catch takes only Exception.
     */
    public static Bitmap decodeBitmapFromPath(Uri uri)
    {
        String path = uri.toString();
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeFile(path);
        }
        catch (OutOfMemoryError e)
        {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Writes a JPEG at quality 80. openFileOutput writes into getFilesDir(), the same directory
     * the File was built in, so the returned file URI names what was written. The random int may
     * be negative, giving a name such as Image-42.jpeg, and MODE_PRIVATE overwrites a file of the
     * same name. Returns null if anything throws.
     */
    public static Uri saveBitmapToFile(Context context, Bitmap bitmap)
    {
        Uri imageUri = null;
        try
        {
            File file = new File(context.getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
            try (FileOutputStream out = context.openFileOutput(file.getName(), Context.MODE_PRIVATE))
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            }

            String imagePath = file.getAbsolutePath();
            imageUri = Uri.fromFile(new File(imagePath));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return imageUri;
    }
}
