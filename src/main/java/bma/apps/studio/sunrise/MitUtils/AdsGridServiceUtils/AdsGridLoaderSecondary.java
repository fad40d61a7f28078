/*
 * Fetches promoted apps from the remote ad service with ad type "1" and passes the parsed list to
 * a SecondaryGridAdsListener. It also reports a one-time download count and single clicks. The
 * constructor resolves the base URL, takes the activity as listener if it implements the
 * interface, and calls load when a connection is reported. load may post the count first and then
 * posts the fetch. The fetch response runs parseAds, which fills ads and ends in notifyListener,
 * while recordClick can be called independently at any time.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import bma.apps.studio.sunrise.MitUtils.LoadMakSekure;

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

public class AdsGridLoaderSecondary {

    Activity activity;
    public SecondaryGridAdsListener listener;

    /**
     * Reflects the "success" value of the last response that parsed; while it is 0, notifyListener
     * does nothing.
     */
    private int successValue = 0;
    /**
     * Receives the bodies of count and click responses; this class never reads it.
     */
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";

    private ArrayList<AdsItem> ads;
    private LoadMakSekure secureLoader;

    /**
     * The key and the package-named preferences file are shared with AdsGridLoader and
     * BackAdsDialog, so only the first of them to run posts the download count.
     */
    private static String installPrefKey = "install_pref";

    public interface SecondaryGridAdsListener {
        void onAdsLoaded(ArrayList<AdsItem> ads);
    }

    public AdsGridLoaderSecondary(Activity activity) {
        this.activity = activity;
        secureLoader = new LoadMakSekure(this.activity);
        baseUrl = secureLoader.MitAdsService();
        ads = new ArrayList<>();
        setListener(this.listener);
        // Only an activity that implements SecondaryGridAdsListener is adopted. Any other caller
        // must set a listener before a successful response, because notifyListener does not check
        // for null.
        if (activity instanceof SecondaryGridAdsListener) this.listener = (SecondaryGridAdsListener) activity;
        // Without a connection no request is made here; calling load later retries.
        if (ConnectivityReceiver.isConnected()) {
            load();
        }
    }

    public void setListener(SecondaryGridAdsListener listener) {
        this.listener = listener;
    }

    public void load() {
        // The count is posted only when checkAndMarkFirstRun finds the flag unset. For example,
        // the first call returns false and posts, and the second returns true and skips.
        if (!checkAndMarkFirstRun()) {
            updateDownloadCount();
        }
        fetchAds();
    }

    /**
     * Reads the flag and sets it if absent, returning the old value. Because apply updates the
     * in-memory preferences immediately, a call right after already returns true even before the
     * disk write ends.
     */
    private boolean checkAndMarkFirstRun() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean(installPrefKey, false);
        if (!firstRun) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return firstRun;
    }

    private void notifyListener() {
        // Nothing is sent unless the last response had success 1 and at least one item has been
        // parsed.
        if (successValue == 1 && ads.size() > 0) {
            if (ads != null) listener.onAdsLoaded(ads);
        }
    }

    private void fetchAds() {
        try {
            // Endpoint names are appended straight to the base URL from LoadMakSekure.
            String url = baseUrl + "getad.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley's default delivery puts this on the main thread, so parseAds and the
                    // listener run there.
                    parseAds(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    // The "1" here is the only difference between this request and the one in
                    // AdsGridLoader, which sends "5".
                    params.put("adtype", "1");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAds(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // If "success" is missing, this throws, no item is added and successValue keeps its
            // earlier value.
            successValue = obj.getInt("success");
            if (successValue == 1) {
                JSONArray dataArr = obj.getJSONArray("data");
                // New items join whatever ads already holds, since nothing clears it between
                // loads. An entry missing a field stops the loop with the earlier entries kept and
                // successValue already 1, so the listener is still called with those entries.
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject c = dataArr.getJSONObject(i);
                    String appName = c.getString("app_name");
                    String packagename = c.getString("package_name");
                    String icon = c.getString("app_icon");
                    AdsItem item = new AdsItem();
                    item.setAppName(appName);
                    item.setPackageName(packagename);
                    item.setIconUrl(icon);
                    ads.add(item);
                    // Called with the same list after every entry, so the last call carries all
                    // entries parsed so far.
                    AdsItem.setItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after both success and parse errors; notifyListener checks whether to send.
        notifyListener();
    }

    private void updateDownloadCount() {
        try {
            String url = baseUrl + "updatedownloadcount.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request parameters are built later, on the network thread, so they take this call's own
     * package and not the field, which a later click overwrites.
     */
    public void recordClick(String clickedPackage) {
        // Stores the latest clicked package; the request parameters use the argument instead.
        this.clickedPackage = clickedPackage;
        try {
            String url = baseUrl + "updatecount.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("frompackagename", activity.getPackageName());
                    params.put("clickedpackagename", clickedPackage);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
