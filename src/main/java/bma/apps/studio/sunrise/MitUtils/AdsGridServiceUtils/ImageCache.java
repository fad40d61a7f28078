package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The cache size and item sizes are both in kilobytes, so the LRU limit counts memory and not
 * entries.
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache
{

    public ImageCache() {
        this(defaultCacheSize());
    }

    /** Constructor with LRU cache size */
    public ImageCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /** Cache size in kilobytes: an eighth of the maximum VM memory. */
    public static int defaultCacheSize() {
        // Example: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        return(int)(Runtime.getRuntime().maxMemory() / 1024) / 8;
    }
    
    /** Measure item size in kilobytes rather than units which is more 
     * practical for a bitmap cache */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeOfBitmap(key, bitmap);
    }

    protected int sizeOfBitmap(String url, Bitmap bitmap) {
        // Bitmaps under 1 KB measure 0, so they never count towards the limit.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
