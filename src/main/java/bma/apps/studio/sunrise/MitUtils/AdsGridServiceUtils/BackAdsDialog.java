/*
 * Shows a non-cancelable exit-confirmation dialog that, when online, fetches promoted apps with ad
 * type "2" and fills a grid inside the dialog with them. show inflates the layout, keeps the grid
 * and caption views in fields, starts from an empty ad list and runs the same first-run count
 * report and ad fetch as the grid loaders. The Volley response runs parseAds, which always ends by
 * calling showAdsGrid. Tapping a cell reports the click through recordClick and passes the package
 * to AppStoreLinks.openAppStore. Only the Yes button finishes the activity; No just closes the
 * dialog.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class BackAdsDialog {

    private Activity activity;
    private ArrayList<AdsItem> ads;
    private ListView adsListView;
    /**
     * Set in show; before show runs, showAdsGrid's null check leaves everything untouched.
     */
    private GridView adsGridView;
    /**
     * Made visible together with the grid, only when ads are shown.
     */
    private LinearLayout adsTextLayout;

    /**
     * Taken from the latest parsed response's "success"; showAdsGrid requires it to be 1.
     */
    private int successValue = 0;
    /**
     * Filled by count and click responses and not read anywhere in this class.
     */
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";

    private LoadMakSekure secureLoader;

    /**
     * The key and preferences file are shared with both grid loaders, so the download count is
     * posted only by whichever class runs first.
     */
    private static String installPrefKey = "install_pref";

    /**
     * Only resolves the service base URL; no request is sent until show.
     */
    public BackAdsDialog(Activity activity) {
        this.activity = activity;
        secureLoader = new LoadMakSekure(this.activity);
        baseUrl = secureLoader.MitAdsService();
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);

        ImageView btnNo = view.findViewById(R.id.btn_no_backadsdialog);
        ImageView btnYes = view.findViewById(R.id.btn_yes_backadsdialog);
        adsTextLayout = view.findViewById(R.id.layout_adstext);
        adsGridView = view.findViewById(R.id.ads_gridview);

        dialog.setContentView(view);
        // Back presses and outside touches cannot close the dialog, so the two buttons are the
        // only ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Copies the window's current attributes and overrides only the size: full screen width,
        // with height fitted to the content.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window1 = dialog.getWindow();
        assert window1 != null;
        wmlp.copyFrom(window1.getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(wmlp);

        // Each show starts with an empty list, so the new grid is built only from this request's
        // items.
        ads = new ArrayList<>();

        // Offline, no request is sent, and the grid and caption stay as the layout defines them.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog first, then finishes the activity passed to the constructor.
                activity.finish();
            }
        });
    }

    private void loadAds() {
        // The first-ever run posts the download count, because checkAndMarkFirstRun returns false
        // then; every later run skips it.
        if (!checkAndMarkFirstRun()) {
            updateDownloadCount();
        }
        fetchAds();
    }

    /**
     * Returns the stored flag and sets it when absent. On the first call it returns false and
     * writes true, and every later call returns true. apply updates memory at once, so
     * back-to-back calls agree.
     */
    private boolean checkAndMarkFirstRun() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean(installPrefKey, false);
        if (!firstRun) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return firstRun;
    }

    private void fetchAds() {
        try {
            // The base URL is used as a plain prefix for the endpoint name.
            String url = baseUrl+"getad.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Runs on the main thread under Volley's default delivery, which lets
                            // showAdsGrid touch views directly.
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error Grid Ads", "==>" + error.getMessage());
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    // "2" distinguishes this request from the grid loaders' ad types "5" and "1".
                    params.put("adtype", "2");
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

            // A missing "success" throws here, so no items are added and the grid is not shown.
            successValue = obj.getInt("success");

            if (successValue == 1) {
                JSONArray dataArr = obj.getJSONArray("data");

                // If an entry lacks a field, the loop stops at it. The entries before it stay, and
                // successValue is already 1, so the grid still shows those entries.
                for (int i = 0; i < dataArr.length(); i++) {

                    JSONObject c = dataArr.getJSONObject(i);

                    String appName = c
                            .getString("app_name");

                    String packagename = c
                            .getString("package_name");

                    String icon = c
                            .getString("app_icon");

                    AdsItem item = new AdsItem();

                    item.setAppName(appName);
                    item.setPackageName(packagename);
                    item.setIconUrl(icon);

                    ads.add(item);

                    // Receives the same list after every entry, ending with all entries parsed so
                    // far.
                    AdsItem.setItems(ads);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after both success and parse errors; showAdsGrid decides whether anything
        // appears.
        showAdsGrid();
    }

    private void showAdsGrid() {
        // Requires success 1, at least one item, and a grid view set by show. If the data array is
        // empty, the grid stays hidden even though the response succeeded.
        if (successValue == 1 && ads.size() > 0 && adsGridView != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter get_ads_adapter = new AdsGridAdapter(activity,
                    R.layout.ads_griditem, ads);
            // The adapter is built on ads itself, so grid positions match list indexes.
            adsGridView.setAdapter(get_ads_adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter draws, so the third cell
                    // gives ads.get(2).
                    String clickedPackage = ads.get(position).getPackageName();
                    // The report is only queued here, so opening the store right after does not
                    // wait for it.
                    recordClick(clickedPackage);

                    AppStoreLinks.openAppStore(activity, clickedPackage);
                }
            });
        }
    }

    private void updateDownloadCount() {
        try {
            String url = baseUrl + "updatedownloadcount.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Stores the response body; nothing reads it.
                            lastResponse = response;
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) { /* ignore */ }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Only the app's own package is sent with the count.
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
        // The field only remembers the latest click; the request reads the argument.
        this.clickedPackage = clickedPackage;
        try {
            String url = baseUrl + "updatecount.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            lastResponse = response;
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) { /* ignore */ }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("frompackagename", activity.getPackageName());
                    // Pairs the tapped app with the package of the app showing the dialog.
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
