package bma.apps.studio.sunrise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import bma.apps.studio.sunrise.AppTestSupport;
import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.wonders.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final AppTestSupport ads = new AppTestSupport();

    /**
     * Registers the package as installed, so the social buttons find it.
     */
    private static void install(SettingsActivity settings, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(settings.getPackageManager()).installPackage(info);
    }

    @Test
    public void opensWithAnAdItsToolbarAndItsGridWhoseTapCountsTheClickAndOpensTheStorePage() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opening the settings screen shows the ad toast.
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
        assertEquals("Settings", settings.getActionBar().getTitle());

        GridView grid = settings.findViewById(R.id.ads_gridview);
        AppTestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_adsview_setting).getVisibility());
        // The settings grid asks for ad type 5.
        assertEquals("5", ads.requests("getad.php").get(0).get("adtype"));
        // Position 2 is the video trimmer app.
        grid.performItemClick(null, 2, 2);
        AppTestSupport.idleUntil(() -> ads.requests("updatecount.php").size() == 1);
        assertEquals("com.example.videotrimmer", ads.requests("updatecount.php").get(0).get("clickedpackagename"));
        assertEquals(Uri.parse("market://details?id=com.example.videotrimmer"),
                shadowOf(settings).getNextStartedActivity().getData());

        Toolbar toolbar = settings.findViewById(R.id.setting_toolbar);
        // The toolbar's navigation button is its only ImageButton child; clicking it finishes the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateMoreAppsAndPrivacyOpenTheirPages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_ratenowST).performClick();
        assertEquals(Uri.parse("market://details?id=bma.apps.studio.sunrise"), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.btn_moreappsST).performClick();
        assertEquals(Uri.parse("market://search?q=bma.apps.studio"), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.btn_privacyST).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(settings.getString(R.string.privacy_url)), privacy.getData());
    }

    @Test
    public void eachSocialButtonSharesThroughItsAppOrSaysItIsNotInstalled() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_instagramST).performClick();
        // With Instagram not installed, no share starts and a snackbar says so.
        assertNull(shadowOf(settings).getNextStartedActivity());
        TextView message = settings.findViewById(android.R.id.content).findViewById(R.id.snackbar_text);
        assertEquals("Instagram Not Installed", message.getText().toString());

        // Matched by index: each app is installed just before its button is clicked.
        int[] buttons = {R.id.btn_facebookST, R.id.btn_instagramST, R.id.btn_twitterST, R.id.btn_whatsappST};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            install(settings, apps[i]);
            settings.findViewById(buttons[i]).performClick();
            // The chooser wraps a send intent aimed at that one package.
            Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(apps[i], share.getPackage());
            assertEquals(AppConstants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void offlineTheLinksDoNothingAndNoAdsAreAsked() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Facebook is installed, so its silence comes from being offline, not from a missing app.
        install(settings, "com.facebook.katana");
        int[] links = {R.id.btn_ratenowST, R.id.btn_moreappsST, R.id.btn_privacyST, R.id.btn_facebookST,
                R.id.btn_instagramST, R.id.btn_twitterST, R.id.btn_whatsappST};
        for (int link : links) {
            settings.findViewById(link).performClick();
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Offline, even the missing-app snackbar is not shown.
        assertNull(settings.findViewById(android.R.id.content).findViewById(R.id.snackbar_text));
        // Time for any stray ad request to arrive before checking that none did.
        Thread.sleep(200);
        assertTrue(ads.requests("getad.php").isEmpty());
        // Offline, the ad area stays hidden.
        assertEquals(View.GONE, ((ViewGroup) settings.findViewById(R.id.layout_adsview_setting)).getVisibility());
    }
}
