package bma.apps.studio.sunrise.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Store pages: the store app through the market scheme, or the store's web page when no store app
 * handles it.
 */
public class AppStoreLinks {

    public static void openAppStore(Activity activity, String packageName) {
        open(activity, "details?id=" + packageName, "apps/details?id=" + packageName);
    }

    public static void rateApp(Activity activity) {
        openAppStore(activity, activity.getPackageName());
    }

    /**
     * Searches the store for the maker's apps by the package name's prefix, which all of them
     * share (bma.apps.studio for bma.apps.studio.sunrise).
     */
    public static void openMoreApps(Activity activity) {
        String packageName = activity.getPackageName();
        // A package name without a dot makes lastIndexOf return -1, and substring then throws.
        // Uri.encode escapes characters that are unsafe in a query and leaves dots as they are.
        String query = Uri.encode(packageName.substring(0, packageName.lastIndexOf('.')));
        // The web search adds c=apps so that only apps are listed.
        open(activity, "search?q=" + query, "search?q=" + query + "&c=apps");
    }

    private static void open(Activity activity, String marketPath, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/" + webPath)));
        }
    }
}
