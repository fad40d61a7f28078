/*
 * Reads and writes single booleans, strings and ints in the app's default SharedPreferences. Every
 * setter uses apply(), so the in-memory value changes at once and the disk write happens in the
 * background. Getters return the stored value, or a fallback when the key is absent.
 */
package bma.apps.studio.sakura.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils
{

    /**
     * Plain string key for a stored frame position, kept in the same default preferences file as
     * every other value here.
     */
    public static final String SELECTED_FRAME_POSITION_KEY = "prf_selected_frame_position";


    public static void setBoolean(final Context context, final String key, final boolean value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public static boolean getBoolean(final Context context, String key, boolean defaultValue)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(key, defaultValue);
    }


    /**
     * Unlike the boolean and int helpers, the string pair takes the key first and the context
     * last.
     */
    public static void setString(final String key, final String value, final Context context)
    {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * Returns an empty string when the key was never set, so callers cannot tell an unset key from
     * a stored empty value.
     */
    public static String getString(final String key, final Context context)
    {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(key, "");
    }


    public static void setInt(final Context context, final String key, final int value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public static int getInt(final Context context, final String key, int defaultValue)
    {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt(key, defaultValue);
    }


    /**
     * Writes with apply(), exactly like setBoolean, so it does not wait for a synchronous commit.
     */
    public static void commitBoolean(final Context context, final String key, final boolean value)
    {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * The defaultValue argument is ignored, and an absent key yields false.
     */
    public static boolean getBooleanOrFalse(final Context context, String key, boolean defaultValue)
    {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(key, false);
    }
}
