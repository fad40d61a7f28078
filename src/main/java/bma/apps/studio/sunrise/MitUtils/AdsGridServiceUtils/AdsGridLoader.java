/*
 * Requests a list of promoted apps from a remote ad service and passes the parsed list to a
 * listener. It also reports a one-time download count and single ad clicks to the same service.
 * The constructor resolves the service base URL, adopts the activity as listener when it
 * implements GridAdsListener, and calls load when ConnectivityReceiver reports a connection. load
 * posts the count only while the shared first-run flag is unset, then posts the ad fetch, whose
 * Volley response runs parseAds and then notifyListener. recordClick stands apart and can be
 * called at any time after construction.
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

public class AdsGridLoader {

    Activity activity;
    public GridAdsListener listener;

    /**
     * Copied from the latest parsed response's "success" field; it stays 0 until a response
     * parses, which keeps notifyListener silent before then.
     */
    private int successValue = 0;
    /**
     * Holds the raw body of the latest count or click response; nothing in this class reads it
     * back.
     */
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";

    private ArrayList<AdsItem> ads;
    private LoadMakSekure secureLoader;

    /**
     * The same key is read and set by AdsGridLoaderSecondary and BackAdsDialog, in the same
     * preferences file named after the package, so whichever of them runs first sends the download
     * count and the others skip it.
     */
    private static String installPrefKey = "install_pref";

    public interface GridAdsListener {
        void onAdsLoaded(ArrayList<AdsItem> ads);
    }

    public AdsGridLoader(Activity activity) {
        this.activity = activity;
        secureLoader = new LoadMakSekure(this.activity);
        baseUrl = secureLoader.MitAdsService();
        ads = new ArrayList<>();
        setListener(this.listener);
        // The activity becomes the listener only when it implements the interface; otherwise a
        // listener has to be given through setListener before a successful response arrives, since
        // notifyListener calls it directly.
        if (activity instanceof GridAdsListener) this.listener = (GridAdsListener) activity;
        // Offline, nothing is sent; load can be called again later.
        if (ConnectivityReceiver.isConnected()) {
            load();
        }
    }

    public void setListener(GridAdsListener listener) {
        this.listener = listener;
    }

    public void load() {
        // checkAndMarkFirstRun returns false only while the flag is unset. The first call gets
        // false and posts the count, and every later call gets true and skips it.
        if (!checkAndMarkFirstRun()) {
            updateDownloadCount();
        }
        fetchAds();
    }

    /**
     * Returns the flag as it was before marking: an absent key gives false and writes true, so the
     * next call returns true. apply writes to disk asynchronously but updates the in-memory
     * preferences at once, so an immediate second call already sees true.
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
        // Sends only when the latest response reported success 1 and at least one item has been
        // parsed; a failure or an empty data array sends nothing.
        if (successValue == 1 && ads.size() > 0) {
            if (ads != null) listener.onAdsLoaded(ads);
        }
    }

    private void fetchAds() {
        try {
            // baseUrl from LoadMakSekure is used as a plain prefix, so endpoint names are appended
            // to it directly.
            String url = baseUrl + "getad.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers responses on the main thread by default, so parsing and the
                    // listener callback run there.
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
                    // This "5" sets this loader's request apart from the other ad fetches in this
                    // package, which send "1" and "2".
                    params.put("adtype", "5");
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
            // A missing or non-integer "success" throws before any item is added, which leaves
            // successValue at its earlier value.
            successValue = obj.getInt("success");
            if (successValue == 1) {
                JSONArray dataArr = obj.getJSONArray("data");
                // Items are appended to ads, and load never clears it, so a second load adds to
                // the items already held. If one entry lacks a field, the exception ends the loop
                // there, but the earlier entries stay and successValue is already 1. The listener
                // still gets the partial list.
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
                    // The same growing list goes to AdsItem.setItems after each entry, so the last
                    // call passes everything parsed so far.
                    AdsItem.setItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse error too; the checks in notifyListener decide whether anything is
        // sent.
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
        // The field keeps only the latest clicked package; the request below does not read it.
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
