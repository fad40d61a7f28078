/*
 * Application subclass that acts as a process singleton. It lazily creates one Volley
 * RequestQueue, and an ImageLoader backed by the LRU ImageCache. Callers reach it through
 * getInstance, which returns null until onCreate has run.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = "AppController";

    private RequestQueue requestQueue;

    private static AppController instance;
    private ImageLoader imageLoader;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect, so that the queue field exists before the loader is built on
        // it.
        getRequestQueue();
        if (imageLoader == null) {
            // ImageCache's default size is one eighth of the VM's maximum memory, counted in
            // kilobytes.
            imageLoader = new ImageLoader(requestQueue, new ImageCache());
        }

        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Always uses the default tag, so cancelPendingRequests(TAG) also covers requests added
        // this way.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // There is nothing to cancel if no request was ever queued.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
