/*
 * A clip-art sticker made of one square image view under the shared drag, tap and opacity
 * behaviour, with the opacity bar driving the image alpha.
 */
package bma.apps.studio.sunrise.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A clip-art sticker; its opacity is the image's alpha.
 */
public class ClipArt extends EditorItemView {

    private final ImageView imageView;

    /**
     * Callers pass the nav menu layout before the opacity layout, the reverse of the other item
     * views; the super call puts them back in place.
     */
    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navMenuLayout,
                   LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                   LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
        // 100 dp in pixels: a density of 2.0 gives 200 px.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        addView(imageView, new LayoutParams(size, size));
        addControls();
    }

    @Override
    protected int getOpacity() {
        return imageView.getImageAlpha();
    }

    @Override
    protected void setOpacity(int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
