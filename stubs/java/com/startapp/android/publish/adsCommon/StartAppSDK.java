// Stand-in for the StartApp ad SDK: initialisation only records that it happened.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    static boolean initialised;

    /**
     * Ignores appId and returnAds; the StartApp SDK starts ad loading.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        initialised = true;
    }
}
