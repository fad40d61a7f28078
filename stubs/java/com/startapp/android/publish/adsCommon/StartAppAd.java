// Stand-in for the StartApp ad SDK: an interstitial is shown as an "Advertisement" toast.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {

    public static void disableSplash() {
    }

    /**
     * Shows a toast here, unlike StartApp, which displays an interstitial ad.
     */
    public static void showAd(Context context) {
        Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
    }
}
