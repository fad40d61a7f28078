/*
 * Supplies colour lists as opaque ARGB ints, building a fresh list or array on each call, so
 * callers can change what they get without affecting later calls. The int[] gradients are the stop
 * colours that StickerTextView feeds to LinearGradient.
 */
package bma.apps.studio.sunrise.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Solid swatches and the gradients of the add-text screen, as ARGB colours.
 */
public class ColorPalettes {

    /**
     * Fourteen swatches; literal values and Color constants alike carry alpha FF, so every swatch
     * is fully opaque.
     */
    public static ArrayList<Integer> getColors() {
        return new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
                0xFFFF9800, Color.YELLOW, Color.GREEN, 0xFF009688, Color.CYAN, Color.BLUE,
                0xFF9C27B0, Color.MAGENTA, 0xFFE91E63, 0xFF795548));
    }

    /**
     * Six stops, the only gradient with more than two. With null positions LinearGradient spaces
     * them evenly, so each band is a fifth of the 150 px span, 30 px.
     */
    public static int[] getRainbowColors() {
        return new int[]{Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0};
    }

    /**
     * Two stops, start colour then end colour; swapping them reverses the fill direction.
     */
    public static int[] getYellowOrangeColors() {
        return new int[]{0xFFFFEB3B, 0xFFFF9800};
    }

    public static int[] getRedBlueColors() {
        return new int[]{0xFFF44336, 0xFF2196F3};
    }

    public static int[] getOrangePinkColors() {
        return new int[]{0xFFFF9800, 0xFFE91E63};
    }

    public static int[] getTealGreyColors() {
        return new int[]{0xFF009688, 0xFF9E9E9E};
    }

    public static int[] getCyanBlueColors() {
        return new int[]{0xFF00BCD4, 0xFF2196F3};
    }

    public static int[] getYellowGreenColors() {
        return new int[]{0xFFFFEB3B, 0xFF4CAF50};
    }

    public static int[] getLtBlueGreenColors() {
        return new int[]{0xFF03A9F4, 0xFF4CAF50};
    }

    public static int[] getDpOrangeBlueGreyColors() {
        return new int[]{0xFFFF5722, 0xFF607D8B};
    }

    public static int[] getDpOrangePurpleColors() {
        return new int[]{0xFFFF5722, 0xFF9C27B0};
    }

    public static int[] getTealPinkColors() {
        return new int[]{0xFF009688, 0xFFE91E63};
    }

    public static int[] getPurpleOrangeColors() {
        return new int[]{0xFF9C27B0, 0xFFFF9800};
    }

    public static int[] getTealLightBlueColors() {
        return new int[]{0xFF009688, 0xFF03A9F4};
    }

    public static int[] getCyanLightGreenColors() {
        return new int[]{0xFF00BCD4, 0xFF8BC34A};
    }
}
