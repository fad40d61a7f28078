package bma.apps.studio.sunrise.ShapeUtils;

/**
 * Entry type of BitmapHolder.otherShapeItems, a list nothing fills yet.
 */
public class OtherShapeItem {
}
