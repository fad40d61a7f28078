/*
 * String constants for the ad grid's HTTP form posts: the ad endpoint file name appended to the
 * base URL, the form field names, the ad type codes and the body content type. TrendingAppActivity
 * sends ad type 3 when it fetches ads.
 */
package bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils;

public class AdsConstants
{

    public static final String AD_ENDPOINT_FILE = "getad.php";
    public static final String PARAM_PACKAGE_NAME = "packagename";
    public static final String PARAM_AD_TYPE = "adtype";
    public static final String AD_TYPE_ONE = "1";
    public static final String AD_TYPE_TWO = "2";
    public static final String AD_TYPE_FIVE = "5";
    public static final String AD_TYPE_THREE = "3";
    public static final String PARAM_FROM_PACKAGE_NAME = "frompackagename";
    public static final String PARAM_CLICKED_PACKAGE_NAME = "clickedpackagename";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
}
