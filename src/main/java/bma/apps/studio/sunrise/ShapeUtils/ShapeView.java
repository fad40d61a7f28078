package bma.apps.studio.sunrise.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import bma.apps.studio.sunrise.StickUtils.EditorItemView;

/**
 * A photo in the editor, cut to its shape: the masked bitmap is its image view's background, so
 * the editor can swap it when the shape or effect changes; its opacity is that background's alpha.
 */
public class ShapeView extends EditorItemView {

    private final ImageView imageView;

    public ShapeView(Context context, Bitmap shapedBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navMenuLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                     LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
        // 150dp in pixels, e.g. 450x450 px on a density-3 screen.
        int size = (int) (150 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        // As a background, the bitmap is stretched to fill the square view whatever its own aspect
        // ratio.
        imageView.setBackground(new BitmapDrawable(getResources(), shapedBitmap));
        addView(imageView, new LayoutParams(size, size));
        // Added after the image, so the opacity button draws above it.
        addControls();
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected int getOpacity() {
        // The background drawable's alpha, 0-255, the same range as the opacity bar.
        return imageView.getBackground().getAlpha();
    }

    @Override
    protected void setOpacity(int alpha) {
        // Only the photo fades: the border is the parent's foreground and the button is a sibling
        // view.
        imageView.getBackground().setAlpha(alpha);
    }
}
