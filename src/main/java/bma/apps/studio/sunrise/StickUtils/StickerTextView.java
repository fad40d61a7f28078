/*
 * A text sticker whose text, colour and typeface are set on a centred text view that fills the
 * item. Its fill can be replaced by a tiled pattern bitmap or a vertical colour gradient on the
 * text paint. Opacity is the text view's alpha, scaled between the bar's 0-255 and the view's 0-1
 * range.
 */
package bma.apps.studio.sunrise.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.sunrise.utils.ColorPalettes;

/**
 * A text sticker, drawn as the add-text screen previewed it: colour, font, and a pattern or
 * gradient fill. Its opacity is the text's alpha.
 */
public class StickerTextView extends StickerView {

    /** In the add-text screen's gradient order, 0..13. */
    private static final int[][] GRADIENTS = {ColorPalettes.getRainbowColors(),
            ColorPalettes.getYellowOrangeColors(), ColorPalettes.getRedBlueColors(),
            ColorPalettes.getOrangePinkColors(), ColorPalettes.getTealGreyColors(),
            ColorPalettes.getCyanBlueColors(), ColorPalettes.getYellowGreenColors(),
            ColorPalettes.getLtBlueGreenColors(), ColorPalettes.getDpOrangeBlueGreyColors(),
            ColorPalettes.getDpOrangePurpleColors(), ColorPalettes.getTealPinkColors(),
            ColorPalettes.getPurpleOrangeColors(), ColorPalettes.getTealLightBlueColors(),
            ColorPalettes.getCyanLightGreenColors()};

    private final TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                           LinearLayout navMenuLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                           LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(36);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addControls();
    }

    public void settext(String text) {
        textView.setText(text);
    }

    public void settextcolor(int color) {
        textView.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Tiles pattern patternPos of BitmapHolder.patterns over the glyphs, when enabled. */
    public void setshader(int patternPos, boolean enabled) {
        // With enabled false nothing is touched; otherwise the drawable is decoded anew on each
        // call and tiled in both directions.
        if (enabled) {
            textView.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    BitmapHolder.patterns.get(patternPos).getResourceId()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** Fills the glyphs with gradient gradientPos, as the add-text preview does, when enabled. */
    public void setColorCombinationShaderAddText(int gradientPos, boolean enabled) {
        if (enabled) {
            // The gradient spans 150 px from the top and then mirrors, so taller text cycles back
            // through the colours; gradientPos must be 0 to 13 or the array access throws
            // ArrayIndexOutOfBoundsException.
            Shader shader = new LinearGradient(0f, 0f, 0f, 150f, GRADIENTS[gradientPos], null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            shader.setLocalMatrix(matrix);
            textView.setLayerType(LAYER_TYPE_SOFTWARE, textView.getPaint());
            textView.getPaint().setShader(shader);
        }
    }

    @Override
    protected int getOpacity() {
        // Round trip example: setOpacity(128) stores 128/255, about 0.502, and this returns
        // round(128.0), which is 128, so the bar reopens where it was left.
        return Math.round(textView.getAlpha() * 255);
    }

    @Override
    protected void setOpacity(int alpha) {
        // Alpha 0 hides the text but leaves the item and its opacity button touchable.
        textView.setAlpha(alpha / 255f);
    }
}
