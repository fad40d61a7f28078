/*
 * Holds fixed app data as public static fields: the share message, the save folder name, and
 * resource id arrays for frames, masks and the eight sticker categories.
 */
package bma.apps.studio.sunrise.utils;

import bma.apps.studio.sunrise.BuildConfig;
import bma.apps.studio.wonders.R;

/**
 * The share text, the folder saved images go to, and the editor's frames, masks and stickers.
 * Thumbnails use the same drawables as the full images.
 */
public class AppConstants {

    /**
     * Built from BuildConfig.APPLICATION_ID, so the store link in the message follows the build's
     * application id.
     */
    public static final String shareText = "Put your photos into shapes over frames with Shape Photo Editor: "
            + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    /** Folder under the device's pictures folder. */
    public static final String folderName = "Shape Photo Editor";

    public static final Integer[] frameResources = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
    /**
     * The same array object as frameResources, not a copy, so a write to one element is seen
     * through both names.
     */
    public static final Integer[] frameThumbs = frameResources;

    public static final Integer[] maskResources = {R.drawable.mask1, R.drawable.mask2, R.drawable.mask3};
    /**
     * Likewise shares its array with maskResources.
     */
    public static final Integer[] shapeThumbs = maskResources;

    /**
     * Each category's order is the sticker position SmileyActivity returns for it.
     */
    public static final Integer[] smileyCategory1 = {R.drawable.sticker1_1, R.drawable.sticker1_2};
    public static final Integer[] smileyCategory2 = {R.drawable.sticker2_1, R.drawable.sticker2_2};
    public static final Integer[] smileyCategory3 = {R.drawable.sticker3_1, R.drawable.sticker3_2};
    public static final Integer[] smileyCategory4 = {R.drawable.sticker4_1, R.drawable.sticker4_2};
    public static final Integer[] smileyCategory5 = {R.drawable.sticker5_1, R.drawable.sticker5_2};
    public static final Integer[] smileyCategory6 = {R.drawable.sticker6_1, R.drawable.sticker6_2};
    public static final Integer[] smileyCategory7 = {R.drawable.sticker7_1, R.drawable.sticker7_2};
    public static final Integer[] smileyCategory8 = {R.drawable.sticker8_1, R.drawable.sticker8_2};
}
