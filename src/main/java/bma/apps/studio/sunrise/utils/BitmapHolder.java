/*
 * Holds app-wide static data, including the shape and pattern lists, font asset names and social
 * app package names. It also has helpers that decode resources at a reduced size and render views
 * into bitmaps. loadScaledBitmap reads the bounds first and then decodes with the sample size that
 * calculateInSampleSize picks. The capture helpers return null instead of throwing when a bitmap
 * cannot be made.
 */
package bma.apps.studio.sunrise.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import bma.apps.studio.sunrise.ShapeUtils.OtherShapeItem;
import bma.apps.studio.sunrise.ShapeUtils.PatternItem;
import bma.apps.studio.sunrise.ShapeUtils.ShapeItem;

import java.util.ArrayList;

/**
 * Shared mutable static state: the shape and pattern lists and bitmap are visible to every caller.
 */
public class BitmapHolder
{

    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    public static ArrayList<OtherShapeItem> otherShapeItems = new ArrayList<>();
    public static ArrayList<PatternItem> patterns = new ArrayList<>();
    public static Bitmap bitmap;
    /**
     * Fifteen font file names. Asset lookup is case-sensitive, so style4.TTF names a file with an
     * upper-case extension.
     */
    public static String[] fonts =
            {"style1.ttf", "style2.ttf", "style3.ttf"
                    , "style4.TTF", "style5.ttf", "style6.ttf"
                    , "style7.ttf", "style8.ttf", "style9.ttf"
                    , "style10.ttf", "style11.ttf", "style12.ttf"
                    , "style13.ttf", "style14.ttf", "style15.ttf"
            };
    /**
     * Package names that ShareUtils checks for and targets when sharing.
     */
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";


    public static final String HIKE_PACKAGE = "com.bsb.hike";


    public static Bitmap loadScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset on the same Options object, or the second decode would also return only
        // bounds.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * The full dimensions are used, and the smaller rounded ratio is chosen. For 4000x3000 into
     * 1000x1000 the ratios are 3 and 4, giving 3. A zero required size makes the division infinite.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image within both limits keeps sample 1; for example, 800x600 into 1000x1000 returns
        // 1.
        if (height > reqHeight || width > reqWidth)
        {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Draws orginalView and then v over it at the canvas origin, into a bitmap the size of
     * orginalView. v is drawn in its own coordinates, so its layout offset is not applied, and
     * anything beyond orginalView's size is clipped. A view with zero width or height makes
     * createBitmap throw; that, like running out of memory, is caught and yields null.
     */
    public static Bitmap captureViews(View orginalView, View v)
    {
        Bitmap b = null;
        try
        {
            b = Bitmap.createBitmap(orginalView.getWidth(), orginalView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            orginalView.draw(c);
            v.draw(c);
        }
        catch (Exception | OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Works like captureViews for a single view. It returns null when the view has no size yet or
     * memory runs out.
     */
    public static Bitmap captureView(View view)
    {
        Bitmap b = null;
        try
        {
            b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.draw(c);
        }
        catch (Exception | OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return b;
    }
}
