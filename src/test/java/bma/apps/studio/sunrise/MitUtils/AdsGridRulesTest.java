/*
 * Drives real screens under Robolectric against the local ads service that AppTestSupport starts,
 * and checks three rules. The download count is posted once however many screens load ads. An
 * unreachable service keeps the home grid and its heading hidden. The store links fall back to the
 * web page when there is no store app.
 */
package bma.apps.studio.sunrise.MitUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import bma.apps.studio.sunrise.AppTestSupport;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import bma.apps.studio.sunrise.activity.MainActivity;
import bma.apps.studio.sunrise.activity.SettingsActivity;
import bma.apps.studio.wonders.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the ads grids and store links rest on, across screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsGridRulesTest {

    @Rule
    public final AppTestSupport ads = new AppTestSupport();

    @Test
    public void theInstallCountIsPostedOnceWhicheverScreenAsksFirst() throws Exception {
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Robolectric.buildActivity(TrendingAppActivity.class).setup();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        new BackAdsDialog(home).show();
        // The four screens opened above are expected to make four getad.php requests; waiting for
        // them ensures every screen has asked before the count is checked.
        AppTestSupport.idleUntil(() -> ads.requests("getad.php").size() == 4);
        // The dialog's grid turning visible means its ads reply has been handled too.
        AppTestSupport.idleUntil(() -> ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.ads_gridview))
                .getVisibility() == View.VISIBLE);
        assertEquals(1, ads.requests("updatedownloadcount.php").size());
    }

    @Test
    public void anUnreachableServiceLeavesTheGridAndItsHeadingHidden() throws Exception {
        ads.stop();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failed request finishes on a background thread; the sleep gives it time, and the
        // idle delivers its result before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.ads_gridview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_adstext).getVisibility());
    }

    @Test
    public void withoutAStoreAppTheStoreLinksOpenTheStoreWebPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves. The market Uri therefore fails, and only the web Uri registered
        // just below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.colorsplash"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);

        AppStoreLinks.openAppStore(home, "com.example.colorsplash");
        // The started activity carries the web page Uri built from the package name.
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
