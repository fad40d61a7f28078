/*
 * Holds one editor photo's state as plain fields with getters and setters and no logic of its own,
 * so keeping the view, the bitmaps and the indexes in step is left to whoever sets them.
 */
package bma.apps.studio.sunrise.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo in the editor: its view, its id, the unmasked original, the current (effect) bitmap
 * and the mask index it is cut to.
 */
public class ShapeItem {

    /**
     * Until a setter runs, the view and bitmaps are null and both ints are 0, so a zero here does
     * not show that setShapeId or setShapeIndex was ever called.
     */
    private ImageView imageView;
    private int shapeId;
    private Bitmap originalBitmap;
    private Bitmap shapedBitmap;
    private Bitmap currentBitmap;
    private int shapeIndex;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getShapeId() {
        return shapeId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setShapedBitmap(Bitmap shapedBitmap) {
        this.shapedBitmap = shapedBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }
}
