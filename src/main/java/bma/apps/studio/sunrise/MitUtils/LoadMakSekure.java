/*
 * Loads the MakSekure native library; MitAdsService returns the string that TrendingAppActivity
 * uses as its ad base URL.
 */
package bma.apps.studio.sunrise.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    static {
        System.loadLibrary("MakSekure");
    }

    public native String MitAdsService();

    Context context;

    public LoadMakSekure(Context context) {
        this.context = context;
    }



}
