/*
 * Settings screen with rate, more-apps and privacy-policy buttons, four social-share buttons and a
 * promoted-apps grid. Every one of these buttons first checks ConnectivityReceiver.isConnected().
 * When that reports no connection, the tap does nothing and no message appears. A StartApp ad is
 * shown on each creation of the screen. The toolbar's back arrow and the back key both just finish
 * the activity. onAdsLoaded, the GridAdsListener callback, fills the grid and sends taps to the
 * app store after recording them.
 */
package bma.apps.studio.sunrise.activity;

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

import bma.apps.studio.sunrise.MitUtils.AppStoreLinks;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsItem;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import bma.apps.studio.sakura.utils.ShareUtils;
import bma.apps.studio.wonders.R;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener,
        AdsGridLoader.GridAdsListener {

    Toolbar toolbar;

    TextView rateButton;
    ImageView facebookButton, instagramButton, twitterButton, whatsappButton;
    LinearLayout moreAppsButton;
    TextView privacyButton;
    Activity activity;
    /**
     * Created in onCreate with this activity. onAdsLoaded also uses it to record grid clicks.
     */
    AdsGridLoader adsGridLoader;

    LinearLayout adsLayout;
    GridView adsGridView;

    LinearLayout bottomLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initViews has to run before setSupportActionBar, which needs the toolbar it finds. The
        // click handlers read activity only when tapped, so assigning it afterwards still works.
        initViews();
        activity = this;
        // Shows a StartApp ad every time onCreate runs, including after recreation.
        StartAppAd.showAd(this);
        setSupportActionBar(toolbar);
        adsGridLoader = new AdsGridLoader(activity);


        // The action bar exists once setSupportActionBar has installed the toolbar. Without it,
        // the title and back arrow setup are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            // The arrow finishes this screen directly rather than going through parent-activity up
            // navigation.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        rateButton = (TextView) findViewById(R.id.btn_ratenowST);
        moreAppsButton = (LinearLayout) findViewById(R.id.btn_moreappsST);
        privacyButton = (TextView) findViewById(R.id.btn_privacyST);
        facebookButton = (ImageView) findViewById(R.id.btn_facebookST);
        twitterButton = (ImageView) findViewById(R.id.btn_twitterST);
        whatsappButton = (ImageView) findViewById(R.id.btn_whatsappST);
        instagramButton = (ImageView) findViewById(R.id.btn_instagramST);
        adsLayout = (LinearLayout) findViewById(R.id.layout_adsview_setting);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);

        rateButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Online, the policy URL from string resources opens in whatever app handles
                // ACTION_VIEW; offline, the tap is ignored.
                if (ConnectivityReceiver.isConnected()) {

                    String url = getString(R.string.privacy_url);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Each case is gated on connectivity the same way. AppStoreLinks and ShareUtils receive
        // this activity as their context.
        switch (view.getId()) {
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
            case R.id.btn_instagramST:
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareToInstagram(activity);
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
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.
        finish();
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> ads) {

        // Same handling as MainActivity.onAdsLoaded: a null list leaves the views untouched, while
        // a non-null one shows both the layout and the grid.
        if (ads != null) {
            adsLayout.setVisibility(View.VISIBLE);
            adsGridView.setVisibility(View.VISIBLE);
            AdsGridAdapter adsAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adsAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the list the adapter was built from. The click is
                    // recorded before the store opens.
                    String packageName = ads.get(i).getPackageName();
                    adsGridLoader.recordClick(packageName);
                    AppStoreLinks.openAppStore(activity, packageName);
                }
            });

        }
    }
}
