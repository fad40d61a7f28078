/*
 * Sends the app's share text to one specific social app per method. Each method first asks
 * PackageManager whether the target package is installed. If it is, the method builds an
 * ACTION_SEND intent pinned to that package, with AppConstants.shareText as EXTRA_TEXT, and
 * launches it through a chooser; if not, it shows a short cyan Snackbar. Package names come from
 * BitmapHolder constants, and any exception from building or starting the intent is printed rather
 * than rethrown.
 */
package bma.apps.studio.sakura.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.sunrise.utils.BitmapHolder;

public class ShareUtils
{

    /* Share with social sites */
    public static void shareToFacebook(final Activity activity)
    {
        try
        {
            // Checked first because the intent below is restricted to this package with
            // setPackage, so without the app no activity could take it.
            if (isAppInstalled(BitmapHolder.FACEBOOK_PACKAGE, activity))
            {
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("text/plain");
                facebookIntent.setPackage(BitmapHolder.FACEBOOK_PACKAGE);
                facebookIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                // createChooser wraps the pinned intent. A failure to start it lands in the catch
                // below instead of reaching the caller.
                activity.startActivity(Intent.createChooser(facebookIntent, "Share with Facebook"));
            }
            else
            {
                SnackbarUtils.showShortCyanMessage(activity, "Facebook Not Installed");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static void shareToTwitter(final Activity activity)
    {
        try
        {
            if (isAppInstalled(BitmapHolder.TWITTER_PACKAGE, activity))
            {
                Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                twitterIntent.setType("text/plain");
                // FLAG_ACTIVITY_NEW_TASK is added to the inner intent here and in the methods
                // below, but not in shareToFacebook.
                twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                twitterIntent.setPackage(BitmapHolder.TWITTER_PACKAGE);
                twitterIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                activity.startActivity(Intent.createChooser(twitterIntent, "Share with Twitter"));
            }
            else
            {
                SnackbarUtils.showShortCyanMessage(activity, "Twitter Not Installed");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static void shareToWhatsApp(final Activity activity)
    {
        try
        {
            if (isAppInstalled(BitmapHolder.WHATSAPP_PACKAGE, activity))
            {
                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                whatsAppIntent.setType("text/plain");
                whatsAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                whatsAppIntent.setPackage(BitmapHolder.WHATSAPP_PACKAGE);
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                activity.startActivity(Intent.createChooser(whatsAppIntent, "Share with WhatsApp"));
            }
            else
            {
                SnackbarUtils.showShortCyanMessage(activity, "WhatsApp Not Installed");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static void shareToInstagram(final Activity activity)
    {
        try
        {
            if (isAppInstalled(BitmapHolder.INSTAGRAM_PACKAGE, activity))
            {
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setType("text/plain");
                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                instagramIntent.setPackage(BitmapHolder.INSTAGRAM_PACKAGE);
                instagramIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                activity.startActivity(Intent.createChooser(instagramIntent, "Share with Instagram"));
            }
            else
            {
                SnackbarUtils.showShortCyanMessage(activity, "Instagram Not Installed");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static void shareToHike(final Activity activity)
    {
        try
        {
            if (isAppInstalled(BitmapHolder.HIKE_PACKAGE, activity))
            {
                Intent hikeIntent = new Intent(Intent.ACTION_SEND);
                hikeIntent.setType("image/*");
                hikeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hikeIntent.setPackage(BitmapHolder.HIKE_PACKAGE);
                hikeIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                activity.startActivity(Intent.createChooser(hikeIntent, "Share with Hike"));
            }
            else
            {
                SnackbarUtils.showShortCyanMessage(activity, "Hike Not Installed");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Probes with getPackageInfo, which returns normally for an installed package and throws
     * NameNotFoundException otherwise; that exception is mapped to false. The GET_ACTIVITIES data
     * is discarded, since only success matters. Other exceptions are not caught here and reach the
     * calling share method's catch.
     */
    private static boolean isAppInstalled(String packageName, Context context)
    {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }
}
