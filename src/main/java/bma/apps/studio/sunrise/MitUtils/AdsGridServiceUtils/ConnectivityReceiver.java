package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the ads code and the settings links, read through the application object.
 */
public class ConnectivityReceiver {

    /** True when there is an active network that is connected or connecting. */
    public static boolean isConnected() {
        // The cast holds because CONNECTIVITY_SERVICE returns a ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network still connecting counts
        // as online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
