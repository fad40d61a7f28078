/*
 * Adds to the shared editor item only a public setControlItemsHidden, which passes straight to
 * hideControls to take off the border and the opacity button.
 */
package bma.apps.studio.sunrise.StickUtils;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

/**
 * A sticker on the editor's sticker layer.
 */
public abstract class StickerView extends EditorItemView {

    protected StickerView(Context context, SeekBar opacitySeekBar, View opacityLayout, View... menus) {
        super(context, opacitySeekBar, opacityLayout, menus);
    }

    public void setControlItemsHidden() {
        hideControls();
    }
}
