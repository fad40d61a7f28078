/*
 * Plain holder for one advertised app's name, package and icon URL, plus a static list that
 * TrendingAppActivity points at its parsed ads.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdsItem
{

    /**
     * Process-wide and shared by every caller. setItems replaces the reference rather than copying
     * the list.
     */
    public static ArrayList<AdsItem> items = new ArrayList<>();
    /**
     * The fields start as empty strings, not null.
     */
    String appName = "";
    String packageName = "";
    String iconUrl = "";


    public static ArrayList<AdsItem> getItems()
    {
        return items;
    }


    public static void setItems(ArrayList<AdsItem> items)
    {
        AdsItem.items = items;
    }


    public String getAppName()
    {
        return appName;
    }


    public void setAppName(String appName)
    {
        this.appName = appName;
    }


    public String getPackageName()
    {
        return packageName;
    }


    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }


    public String getIconUrl()
    {
        return iconUrl;
    }


    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }
}
