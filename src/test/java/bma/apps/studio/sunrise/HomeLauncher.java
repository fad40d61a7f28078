/*
 * Runs as a JUnit test that finds the launcher activity through the package manager and builds it
 * with Robolectric. It waits for the ads grid to appear, then prints every visible clickable view
 * and every ads grid entry. It has no assertions; a timeout or an exception is what fails it.
 */
package bma.apps.studio.sunrise;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsItem;
import bma.apps.studio.wonders.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does (README): the ads service stand-in runs, Robolectric creates the
 * manifest's launcher activity, and the home screen's controls and ads are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

    @Rule
    public final AppTestSupport ads = new AppTestSupport();

    @Test
    public void start() throws Exception {
        System.out.println("Ads service stand-in at " + ads.baseUrl());
        // Null if the manifest names no launcher activity, in which case the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        GridView grid = home.findViewById(R.id.ads_gridview);
        // Waits up to ten seconds, idling the main looper, for the ads answer to make the grid
        // visible.
        AppTestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE);

        System.out.println("Home screen controls:");
        printControls(home.findViewById(android.R.id.content));
        System.out.println("Ads grid:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            AdsItem item = (AdsItem) grid.getAdapter().getItem(i);
            System.out.println("  " + item.getAppName() + " (" + item.getPackageName() + ")");
        }
    }

    private static void printControls(View view) {
        // Hidden subtrees and the grid's own cells are skipped; the grid's entries are printed
        // from its adapter instead.
        if (view.getVisibility() != View.VISIBLE || view instanceof GridView) {
            return;
        }
        if (view.isClickable()) {
            CharSequence word = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            // A clickable view without an id makes getResourceEntryName throw
            // Resources.NotFoundException.
            System.out.println("  [" + word + "] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
