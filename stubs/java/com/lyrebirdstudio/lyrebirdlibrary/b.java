// Stand-in for the effects library: b holds the names shown in the effects row.
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {

    /** The 34 effect names in EffectFragment's index order, then "Original" at index 34. */
    public static final String[] a = {
            "Grayscale", "Sepia", "Invert", "Bright", "Dark", "Contrast", "Fade", "Vivid",
            "Muted", "Warm", "Cool", "Red", "Green", "Blue", "Swap BGR", "Swap GBR", "Swap BRG",
            "Ruby", "Cyan", "Vintage", "Gold", "Night", "Purple", "Emerald", "Noir", "Magenta",
            "Cross", "Posterize", "Threshold", "Solarize", "Glow", "Shade", "Drama", "Lomo",
            "Original"
    };
}
