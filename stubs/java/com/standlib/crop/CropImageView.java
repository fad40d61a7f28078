// Stand-in for the crop library: CropImageView only carries the guidelines mode.
package com.standlib.crop;

public class CropImageView {

    /** When the crop guidelines show. */
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
