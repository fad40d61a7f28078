/*
 * Settings screen with links to rate the app, view more apps, open the privacy page and share to
 * four social apps, plus a grid of promoted apps. Each link action first checks
 * ConnectivityReceiver.isConnected() and does nothing, with no message, when offline. onCreate
 * shows a StartApp ad, installs the toolbar as the action bar with a back arrow that finishes the
 * screen, and creates an AdsGridLoader bound to this activity. onAdsLoaded then reveals and fills
 * the grid, recording each click before opening the store page.
 */
package bma.apps.studio.mountain.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bma.apps.studio.sakura.utils.ShareUtils;
import bma.apps.studio.sunrise.MitUtils.AppStoreLinks;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsItem;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import bma.apps.studio.wonders.R;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdsGridLoader.GridAdsListener {

    TextView rateNowButton, privacyButton;
    ImageView facebookButton, twitterButton, whatsappButton, instagramButton;
    AdsGridLoader adsLoader;
    Toolbar toolbar;
    GridView adsGrid;
    LinearLayout adsViewLayout,adsContainer;
    LinearLayout moreAppsButton;
    /**
     * Assigned in onCreate after initViews has attached the listeners; clicks cannot arrive until
     * onCreate returns, so handlers always see it set.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run before setSupportActionBar, which needs the toolbar field filled.
        initViews();
        activity = this;

        StartAppAd.showAd(this);
        // Installs the toolbar as the action bar, so getSupportActionBar() below returns it for the title
        // and the up arrow.
        setSupportActionBar(toolbar);

        adsLoader = new AdsGridLoader(activity);

        // When no action bar is available, the toolbar keeps its default title and gets no back
        // arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            // The arrow finishes the screen directly instead of going through onBackPressed; both
            // end the same way here.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.setting_toolbar);

        rateNowButton = (TextView) findViewById(R.id.btn_ratenowST);
        moreAppsButton = (LinearLayout) findViewById(R.id.btn_moreappsST);
        privacyButton = (TextView) findViewById(R.id.btn_privacyST);

        facebookButton = (ImageView) findViewById(R.id.btn_facebookST);
        twitterButton = (ImageView) findViewById(R.id.btn_twitterST);
        whatsappButton = (ImageView) findViewById(R.id.btn_whatsappST);
        instagramButton = (ImageView) findViewById(R.id.btn_instagramST);

        adsViewLayout = (LinearLayout) findViewById(R.id.layout_adsview_setting);
        adsGrid = (GridView) findViewById(R.id.ads_gridview);

        rateNowButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);

        // Privacy has its own listener rather than a case in the shared onClick; the URL comes
        // from a string resource and opens in whatever app handles ACTION_VIEW.
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectivityReceiver.isConnected()) {

                    String privacyurl = getString(R.string.privacy_url);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyurl));
                    startActivity(i);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Every case is gated on connectivity, and each helper receives the activity as its
        // context.
        switch (v.getId()) {
            case R.id.btn_ratenowST:
                if (ConnectivityReceiver.isConnected()) {
                    AppStoreLinks.rateApp(activity);
                }
                break;
            case R.id.btn_moreappsST:
                if (ConnectivityReceiver.isConnected()) {
                    AppStoreLinks.openMoreApps(activity);
                }
                break;
            case R.id.btn_facebookST:
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareToFacebook(activity);
                }
                break;
            case R.id.btn_twitterST:
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareToTwitter(activity);
                }
                break;
            case R.id.btn_whatsappST:
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareToWhatsApp(activity);
                }
                break;
            case R.id.btn_instagramST:
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareToInstagram(activity);
                }
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // Finishes without calling super; for a single activity this has the same effect as the
        // default back behaviour.
        finish();
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> ads) {
        // A null list leaves the ad section hidden; any non-null list, even an empty one, makes
        // the layout and grid visible.
        if (ads != null) {
            adsViewLayout.setVisibility(View.VISIBLE);
            adsGrid.setVisibility(View.VISIBLE);

            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the same list given to the adapter; the click is
                    // recorded before the store page opens.
                    String packageName = ads.get(position).getPackageName();
                    adsLoader.recordClick(packageName);

                    AppStoreLinks.openAppStore(activity, packageName);
                }
            });

        }
    }
}
