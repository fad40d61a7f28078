/*
 * Shows a grid of promoted apps fetched from a remote ad service, and reports installs and clicks
 * back to that service. onCreate takes the service base URL from the native LoadMakSekure library
 * and, when ConnectivityReceiver reports a connection, calls loadAds. loadAds posts a one-time
 * download count on the first such launch and then fetches the ad list. The Volley response is
 * parsed into adItems, which showAdsGrid binds to the grid, and each tap posts a click count
 * before opening the store page. All requests go through AppController's queue, and their
 * callbacks update this activity's fields.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bma.apps.studio.sunrise.MitUtils.AppStoreLinks;
import bma.apps.studio.sunrise.MitUtils.LoadMakSekure;
import bma.apps.studio.wonders.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity
{

    /**
     * Flag kept in the preferences file named after the package; it records that the download
     * count was already sent.
     */
    private static String INSTALL_PREF_KEY = "install_pref";
    private ArrayList<AdsItem> adItems;
    /**
     * Last "success" value read from the ad response; showAdsGrid requires it to be 1.
     */
    private int responseSuccess = 0;
    /**
     * Holds the latest reply from either count request and is overwritten by whichever one returns
     * last.
     */
    private String response = "";
    private String clickedPackage = "";
    private Activity activity;
    private GridView adsGridView;
    LinearLayout adsTextLayout;

    private LoadMakSekure makSekure;
    private String adsBaseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        activity = this;

        makSekure = new LoadMakSekure(activity);
        // Every endpoint is this string with a file name appended directly, such as this string
        // plus getad.php.
        adsBaseUrl = makSekure.MitAdsService();

        ImageView btn_Adsback = (ImageView) findViewById(R.id.btn_Adsback);
        RelativeLayout no_internet_layout = (RelativeLayout) findViewById(R.id.no_internet_layout);
        adsTextLayout = (LinearLayout) findViewById(R.id.layout_adstext);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        adItems = new ArrayList<>();
        // Without a connection, only the offline layout shows and no request is made, so the
        // first-launch flag also stays unset until a later connected visit.
        if (ConnectivityReceiver.isConnected())
        {
            no_internet_layout.setVisibility(View.GONE);
            loadAds();
        }
        else
        {
            no_internet_layout.setVisibility(View.VISIBLE);
        }

        btn_Adsback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }


    private void loadAds()
    {
        // checkFirstLaunch returns the flag's old value, so the download count is posted only
        // while the flag was unset, which is the first connected open. Later opens only fetch ads.
        if (!checkFirstLaunch())
        {
            updateDownloadCount();
        }
        fetchAds();
    }


    /**
     * Reads the flag, sets it to true if it is absent, and returns the value read before the
     * write. The first call returns false, and every later call returns true.
     */
    private boolean checkFirstLaunch()
    {
        SharedPreferences pref = activity.getSharedPreferences
                (activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installed = pref.getBoolean(INSTALL_PREF_KEY, false);
        if (!installed)
        {
            SharedPreferences.Editor e = pref.edit();
            e.putBoolean(INSTALL_PREF_KEY, true);
            e.apply();
        }
        return installed;
    }


    /**
     * Posts packagename and adtype 3 as a URL-encoded form to the base URL plus getad.php. A
     * successful response goes to parseAds on the main thread. An error is only logged and leaves
     * the grid hidden.
     */
    private void fetchAds()
    {
        try
        {
            String fetchAdURL = adsBaseUrl + AdsConstants.AD_ENDPOINT_FILE;
            StringRequest request = new StringRequest(Request.Method.POST,
                    fetchAdURL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    parseAds(response);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            })
            {
                // Volley calls getParams when it encodes the body, which happens after this method
                // has returned.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PARAM_PACKAGE_NAME, activity.getPackageName());
                    params.put(AdsConstants.PARAM_AD_TYPE, AdsConstants.AD_TYPE_THREE);
                    return params;
                }


                @Override
                public String getBodyContentType()
                {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Expects an object with an integer success and, when success is 1, a data array of objects
     * with app_name, package_name and app_icon. Bad JSON or a missing key throws JSONException,
     * which stops the loop. Items already added stay in the list, and showAdsGrid still runs.
     */
    private void parseAds(String response)
    {
        try
        {
            JSONObject jObj = new JSONObject(response);
            // If the response is not JSON or lacks success, the field keeps its earlier value,
            // which is 0 on a first load.
            responseSuccess = jObj.getInt("success");
            if (responseSuccess == 1)
            {
                JSONArray array = jObj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject appObject = array.getJSONObject(i);

                    String appname = appObject.getString("app_name");
                    String packagename = appObject.getString("package_name");
                    String iconurl = appObject.getString("app_icon");
                    AdsItem item = new AdsItem();
                    item.setAppName(appname);
                    item.setPackageName(packagename);
                    item.setIconUrl(iconurl);
                    adItems.add(item);
                    // Points the static AdsItem list at adItems itself; repeating this on each
                    // pass changes nothing after the first.
                    AdsItem.setItems(adItems);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        showAdsGrid();
    }


    /**
     * Reveals the grid and its heading only when success is 1 and there is at least one item;
     * otherwise both stay as the layout left them.
     */
    private void showAdsGrid()
    {
        boolean canShow = responseSuccess == 1 && adItems.size() > 0;
        if (canShow && adsGridView != null)
        {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            // The adapter shares adItems, so click positions index the same list that is shown.
            AdsGridAdapter mAdapter = new AdsGridAdapter(activity,
                    R.layout.ads_griditem, adItems);
            adsGridView.setAdapter(mAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The click request is queued asynchronously, so the store opens without
                    // waiting for it.
                    String packageName = adItems.get(position).getPackageName();
                    updateClickCount(packageName);
                    AppStoreLinks.openAppStore(activity, packageName);
                }
            });
        }
    }


    /**
     * Posts this app's package to the base URL plus updatedownloadcount.php. The reply is stored
     * in response, and errors are ignored.
     */
    private void updateDownloadCount()
    {
        try
        {
            String updateDownloadURL = adsBaseUrl + "updatedownloadcount.php";
            StringRequest request = new StringRequest(Request.Method.POST,
                    updateDownloadURL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    TrendingAppActivity.this.response = response;
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PARAM_PACKAGE_NAME, activity.getPackageName());
                    return params;
                }


                @Override
                public String getBodyContentType()
                {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * getParams runs later, when the queue sends the request, so it takes this call's own package
     * and not the field, which a later click overwrites.
     */
    public void updateClickCount(String clickedPackage)
    {
        // The field only tracks the latest click; nothing in this method reads it back.
        this.clickedPackage = clickedPackage;
        try
        {
            // The base URL plus updatecount.php, posted with this app's package as frompackagename
            // and the tapped package as clickedpackagename. Errors are dropped without logging.
            String updateClickURL = adsBaseUrl + "updatecount.php";
            StringRequest request = new StringRequest(Request.Method.POST,
                    updateClickURL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    TrendingAppActivity.this.response = response;
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PARAM_FROM_PACKAGE_NAME, activity.getPackageName());
                    params.put(AdsConstants.PARAM_CLICKED_PACKAGE_NAME, clickedPackage);
                    return params;
                }


                @Override
                public String getBodyContentType()
                {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
