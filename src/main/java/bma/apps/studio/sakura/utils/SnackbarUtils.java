/*
 * Shows a Snackbar over the activity's content view and recolors its message text, either short
 * with cyan text or long with white text. Failures, such as a missing content view or text view,
 * are printed and nothing is shown.
 */
package bma.apps.studio.sakura.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import bma.apps.studio.wonders.R;

public class SnackbarUtils
{


    public static void showShortCyanMessage(Activity activity, String msg)
    {

        try
        {
            // The message view is found by the snackbar_text id and cast to TextView before its
            // color is set.
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.CYAN);
            snackbar.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static void showLongMessage(Activity activity, String msg)
    {

        try
        {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
