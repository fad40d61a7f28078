/*
 * Drives the trending-apps screen under Robolectric. With a connection, the grid must be filled
 * from the getad.php request, a tap on a tile must report the click to updatecount.php and open
 * that app's store page, and the back button must finish the screen. With no network, the screen
 * must show the offline layout and send no request at all. The ads rule returns requests by
 * endpoint name, each as a map of its parameters.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import bma.apps.studio.sunrise.AppTestSupport;
import bma.apps.studio.wonders.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppActivityTest {

    @Rule
    public final AppTestSupport ads = new AppTestSupport();

    @Test
    public void listsThePromotedAppsAndATapCountsTheClickAndOpensTheStorePage() throws Exception {
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        GridView grid = trending.findViewById(R.id.ads_gridview);
        // The grid turns visible some time after setup, so the test waits on that visibility
        // before asserting.
        AppTestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals("3", ads.requests("getad.php").get(0).get("adtype"));
        assertEquals(3, grid.getAdapter().getCount());

        // Position 0 is the first tile, and the next asserts expect its package in both the click
        // report and the store link.
        grid.performItemClick(null, 0, 0);
        AppTestSupport.idleUntil(() -> ads.requests("updatecount.php").size() == 1);
        assertEquals("com.example.colorsplash", ads.requests("updatecount.php").get(0).get("clickedpackagename"));
        assertEquals(Uri.parse("market://details?id=com.example.colorsplash"),
                shadowOf(trending).getNextStartedActivity().getData());

        trending.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(trending.isFinishing());
    }

    @Test
    public void offlineShowsTheNoInternetLayoutAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is made to look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
        // A fixed wait is used because success means no request ever arrives, so there is no
        // condition to poll for.
        Thread.sleep(200);
        assertTrue(ads.requests("getad.php").isEmpty());
    }
}
