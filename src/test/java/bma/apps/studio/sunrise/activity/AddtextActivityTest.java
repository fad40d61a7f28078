/*
 * Exercises the add-text screen through its views. A dialog sets the preview text, rows of styles,
 * solid colours, gradients and patterns restyle the preview, and confirm returns the choices as
 * extras in the result intent. Panels are checked only through their visibility. Each case builds
 * a fresh activity with start(), so no choice carries over between cases. Dialog helpers reach
 * dialogs through the latest AlertDialog shadow and flush the main looper after pressing a button,
 * so that whatever the button's handler posted has run before the next assert.
 */
package bma.apps.studio.sunrise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bma.apps.studio.wonders.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {

    @Test
    public void dialogTextReplacesPreviewAndEmptyOkAsksAgain() {
        AddtextActivity a = start();
        typeAndOk(a, "Sunrise");
        assertEquals("Sunrise", preview(a).getText().toString());

        a.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = first.findViewById(R.id.edt_addtext);
        // Pressing OK without typing anything is the empty-input case.
        ok(first);
        assertEquals("* Text Required", input.getError().toString());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object proves the prompt was opened again rather than left as it was.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertEquals("Sunrise", preview(a).getText().toString());
    }

    /** NATIVE: the real Typeface caches by asset, so one font file gives one object. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachStyleGivesPreviewItsOwnTypeface() {
        AddtextActivity a = start();
        Typeface initial = preview(a).getTypeface();
        // Keys are compared by identity, not equals. So 15 entries means 15 distinct Typeface
        // objects; two styles sharing one object would collapse into one key and drop the count.
        IdentityHashMap<Typeface, Integer> seen = new IdentityHashMap<>();
        for (int i = 0; i < 15; i++) {
            row(a, R.id.hscrollview_style).getChildAt(i).performClick();
            seen.put(preview(a).getTypeface(), i);
        }
        assertEquals(15, row(a, R.id.hscrollview_style).getChildCount());
        assertEquals(15, seen.size());
        // The starting typeface must be the very object style 0 yields, so the preview opens in
        // the first style.
        assertEquals(Integer.valueOf(0), seen.get(initial));
    }

    @Test
    public void swatchColoursPreview() {
        AddtextActivity a = start();
        View swatch = row(a, R.id.hscrollview_color).getChildAt(3);
        swatch.performClick();
        // Each swatch carries its colour int as its tag; child 3's tag is red, as the next line
        // pins down.
        assertEquals((int) (Integer) swatch.getTag(), preview(a).getCurrentTextColor());
        assertEquals(Color.RED, preview(a).getCurrentTextColor());
    }

    @Test
    public void gradientAndPatternShadePreviewAndSwatchClearsThem() {
        AddtextActivity a = start();
        // The orange-pink gradient button reports as shader position 3, with the pattern reported
        // off.
        a.findViewById(R.id.btn_orangepinkcolorADDTEXT).performClick();
        assertTrue(preview(a).getPaint().getShader() instanceof LinearGradient);
        Intent r = confirm(a);
        assertTrue(r.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        assertEquals(3, r.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(r.getBooleanExtra("TEXT_PATTERN_ENABLED", true));

        a = start();
        // Pattern child 9 reports as pattern position 9, so positions map one to one onto row
        // children.
        row(a, R.id.hscrollview_pattern).getChildAt(9).performClick();
        assertTrue(preview(a).getPaint().getShader() instanceof BitmapShader);
        r = confirm(a);
        assertTrue(r.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertFalse(r.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertEquals(9, r.getIntExtra("TEXT_PATTERN_POS", -1));

        // A gradient after a pattern reports only the gradient; a swatch clears shader and both.
        a = start();
        row(a, R.id.hscrollview_pattern).getChildAt(9).performClick();
        a.findViewById(R.id.btn_orangepinkcolorADDTEXT).performClick();
        assertTrue(preview(a).getPaint().getShader() instanceof LinearGradient);
        r = confirm(a);
        assertFalse(r.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertTrue(r.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        // Picking a solid swatch after the gradient must drop the shader so the plain colour
        // shows.
        row(a, R.id.hscrollview_color).getChildAt(3).performClick();
        assertNull(preview(a).getPaint().getShader());
        r = confirm(a);
        assertFalse(r.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertFalse(r.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertEquals(Color.RED, r.getIntExtra("TEXT_COLOR", 0));
    }

    @Test
    public void confirmReturnsChosenValuesAndBlackByDefault() {
        AddtextActivity a = start();
        typeAndOk(a, "Sunrise");
        row(a, R.id.hscrollview_style).getChildAt(4).performClick();
        row(a, R.id.hscrollview_color).getChildAt(3).performClick();
        // The red-blue gradient is shader position 2. Picking it after the red swatch turns the
        // shader on while TEXT_COLOR stays red.
        a.findViewById(R.id.btn_redbluecolorADDTEXT).performClick();
        Intent r = confirm(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals("Sunrise", r.getStringExtra("TEXT"));
        assertEquals(Color.RED, r.getIntExtra("TEXT_COLOR", 0));
        assertEquals(4, r.getIntExtra("TEXT_TYPEFACE_POS", -1));
        // No pattern was picked, so its position stays 0 and it is reported as off.
        assertEquals(0, r.getIntExtra("TEXT_PATTERN_POS", -1));
        assertFalse(r.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertEquals(2, r.getIntExtra("TEXT_SHADER_POS", -1));
        assertTrue(r.getBooleanExtra("TEXT_SHADER_ENABLED", false));

        // A screen confirmed without any change returns the default text and black.
        r = confirm(start());
        assertEquals(Color.BLACK, r.getIntExtra("TEXT_COLOR", 0));
        assertEquals("hello", r.getStringExtra("TEXT"));
    }

    @Test
    public void backReturnsNoResult() {
        AddtextActivity a = start();
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
        // Only the back button is checked for the ad toast; the system back path is checked just
        // for the cancelled result.
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());

        a = start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void panelButtonsOpenTheirRowAndCloseOthers() {
        AddtextActivity a = start();
        List<View> panels = new ArrayList<>();
        int[] ids = {R.id.hscrollview_style, R.id.layout_colorplatteADDTEXT, R.id.hscrollview_pattern,
                R.id.layout_multicolorplatteADDTEXT};
        for (int id : ids) {
            panels.add(a.findViewById(id));
        }
        // The four panels share one area: each button opens its own panel and closes the rest.
        a.findViewById(R.id.btn_setstyletext).performClick();
        assertShown(panels, 0);
        a.findViewById(R.id.btn_setcolortext).performClick();
        assertShown(panels, 1);
        // The gradient palette is reached from the open solid palette and replaces it, and its
        // back button returns to the solid one.
        a.findViewById(R.id.btn_multicolorcolorselectADDTEXT).performClick();
        assertShown(panels, 3);
        a.findViewById(R.id.btn_backmulticolorplatterADDTEXT).performClick();
        assertShown(panels, 1);
        a.findViewById(R.id.btn_multicolorcolorselectADDTEXT).performClick();
        a.findViewById(R.id.btn_setpatterntext).performClick();
        assertShown(panels, 2);
        // Pressing the button of the panel already open closes it, leaving none visible.
        a.findViewById(R.id.btn_setpatterntext).performClick();
        assertShown(panels, -1);
    }

    @Test
    public void gradientPaletteOpensOnlyFromSolidPaletteAndBackOnlyFromItself() {
        AddtextActivity a = start();
        List<View> panels = new ArrayList<>();
        panels.add(a.findViewById(R.id.layout_colorplatteADDTEXT));
        panels.add(a.findViewById(R.id.layout_multicolorplatteADDTEXT));
        // With the solid palette closed, the gradient and its back button have no effect.
        a.findViewById(R.id.btn_multicolorcolorselectADDTEXT).performClick();
        assertShown(panels, -1);
        a.findViewById(R.id.btn_backmulticolorplatterADDTEXT).performClick();
        assertShown(panels, -1);
        a.findViewById(R.id.btn_setcolortext).performClick();
        // The solid palette's own back button closes it without opening anything else.
        a.findViewById(R.id.btn_backcolorplatterADDTEXT).performClick();
        assertShown(panels, -1);
    }

    private static AddtextActivity start() {
        return Robolectric.buildActivity(AddtextActivity.class).setup().get();
    }

    private static TextView preview(Activity a) {
        return a.findViewById(R.id.txt_previewtext);
    }

    /** The row of views the activity adds into the given scroll view. */
    private static ViewGroup row(Activity a, int scrollId) {
        // Each horizontal scroll view holds one child, and that child's children are the clickable
        // items.
        return (ViewGroup) ((ViewGroup) a.findViewById(scrollId)).getChildAt(0);
    }

    private static void typeAndOk(Activity a, String text) {
        a.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText(text);
        ok(dialog);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Flushes work posted by the button so the dialog's outcome is visible to the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent confirm(Activity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        // Robolectric gives null here if confirm set no result.
        return shadowOf(a).getResultIntent();
    }

    /** Only panel {@code shown} is visible (-1: none). */
    private static void assertShown(List<View> panels, int shown) {
        // The panel index goes into the message so a failure names the wrong panel.
        for (int i = 0; i < panels.size(); i++) {
            assertEquals("panel " + i, i == shown ? View.VISIBLE : View.GONE, panels.get(i).getVisibility());
        }
    }
}
