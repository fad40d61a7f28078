/*
 * Runs the photo editor on a generated 200x200 photo written to the cache dir, and checks each
 * tool through its views and the static BitmapHolder. The tools covered are adding photos via the
 * gallery and crop screens, masks, frames, effects, stickers, text, opacity, the confirm capture
 * and cleanup on close. Child screens are started for a result. Where it matters they are built
 * for real from the started intent, and answer() passes their own result back; elsewhere result()
 * feeds a hand-made intent. open() must run first in each test, since it sets the controller and
 * editor the other helpers read.
 */
package bma.apps.studio.sunrise.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bma.apps.studio.sunrise.AppTestSupport;
import bma.apps.studio.sunrise.ShapeUtils.ShapeView;
import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.wonders.R;

import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The photo editor. The photo is 200x200, a colour per quadrant; masks 0 (circle), 2 (triangle). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Quadrant colours in reading order: top-left, top-right, bottom-left, bottom-right.
     */
    private static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppTestSupport ads = new AppTestSupport();
    private File photo;
    private ActivityController<EditActivity> controller;
    private EditActivity edit;

    @Before
    public void setUp() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Index i walks rows, with x = i % 200 and y = i / 200. i / 20000 is 0 for the top half
        // and 1 for the bottom, and i % 200 / 100 picks the column half. For example (150,150)
        // gives i = 30150 and index 1 * 2 + 1 = 3, yellow; (50,50) gives i = 10050 and index 0,
        // red.
        for (int i = 0; i < 200 * 200; i++) {
            b.setPixel(i % 200, i / 200, QUADRANTS[i / 20000 * 2 + i % 200 / 100]);
        }
        photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so decoding returns the exact quadrant colours the asserts compare.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted up front so storage checks pass without a permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    private ShapeView open(File file) throws Exception {
        // The photo goes in as a file URI string under FINAL_URI.
        controller = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(file).toString())).setup();
        edit = controller.get();
        // Loading shows a dialog; once it is gone the photo has been handled, whether it loaded or
        // failed.
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The edit area has child 0 even with no photo, so the first photo sits at index 1 and
        // later ones at 2 and 3.
        return (ShapeView) edit.editRelative.getChildAt(1);
    }

    /** Clicks the button (none: -1); returns the intent of the screen started for this request. */
    private Intent start(int button, int requestCode) {
        if (button != -1) {
            edit.findViewById(button).performClick();
        }
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // Checking the request code makes a wrong screen fail here rather than in a later assert.
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Passes the finished screen's result back to the editor. */
    private void answer(Intent started, Activity screen) {
        // Result code and data come from what the screen itself set when it finished.
        shadowOf(edit).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void result(int button, int requestCode, Intent data) {
        shadowOf(edit).receiveResult(start(button, requestCode), RESULT_OK, data);
    }

    /** Add button, gallery pick, the crop screen run for real. */
    private void addPhoto(File picked) {
        // Request 1 is the gallery pick. The editor answers it by starting the crop screen under
        // request 203, whose real result is then fed back.
        result(R.id.btn_addNAVMENU, 1, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = start(-1, 203);
        answer(crop, Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
    }

    private static Bitmap masked(ShapeView shape) {
        // The masked photo is the image view's background bitmap, so pixel checks read the cut-out
        // result.
        return ((BitmapDrawable) shape.getImageView().getBackground()).getBitmap();
    }

    private Bitmap res(int id) {
        return BitmapFactory.decodeResource(app.getResources(), id);
    }

    private boolean shows(Drawable drawable, int id) {
        // sameAs compares size, config and pixels, so this confirms which resource is shown, not
        // just that a bitmap is.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(res(id));
    }

    private TextView stickerText(int index) {
        // Each sticker is a container whose first child is the item itself.
        return (TextView) ((ViewGroup) edit.stickerRelative.getChildAt(index)).getChildAt(0);
    }

    @Test
    public void opensThePhotoOnFrameZeroAsShapeZero() throws Exception {
        ShapeView shape = open(photo);
        assertTrue(shows(edit.imageFrame.getDrawable(), R.drawable.frame1));
        // (0,0) lies outside the circle mask and must be transparent, while the quadrant centres
        // keep their colours.
        assertEquals(0, Color.alpha(masked(shape).getPixel(0, 0)));
        assertEquals(Color.RED, masked(shape).getPixel(50, 50));
        assertEquals(Color.YELLOW, masked(shape).getPixel(150, 150));
        // These counts are the children the recyclers laid out: three frames, three shapes and 35
        // effects.
        assertEquals(3, edit.frameRecycler.getChildCount());
        assertEquals(3, edit.shapeRecycler.getChildCount());
        assertEquals(35, edit.effectRecycler.getChildCount());
    }

    @Test
    public void addsPhotosThroughGalleryAndCropUpToThree() throws Exception {
        open(photo);
        // Two adds after the opened photo reach the limit of three.
        addPhoto(photo);
        addPhoto(photo);
        assertEquals(3, BitmapHolder.shapeItems.size());
        assertEquals(Color.RED, masked((ShapeView) edit.editRelative.getChildAt(3)).getPixel(50, 50));

        edit.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        // At the limit, the add button only toasts and starts no gallery screen.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
    }

    @Test
    public void shapePickChangesOnlyTheTappedPhoto() throws Exception {
        ShapeView first = open(photo);
        addPhoto(photo);
        ShapeView second = (ShapeView) edit.editRelative.getChildAt(2);
        Drawable secondBefore = second.getImageView().getBackground();
        // With no photo tapped, the shape tool refuses.
        edit.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());

        first.performClick();
        edit.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals(View.VISIBLE, edit.shapeLayout.getVisibility());
        edit.shapeRecycler.getChildAt(2).performClick();
        assertEquals(2, BitmapHolder.shapeItems.get(0).getShapeIndex());
        // With the triangle mask, (30,100) falls outside and turns transparent, while (60,150) in
        // the lower-left quadrant stays blue.
        assertEquals(0, Color.alpha(masked(first).getPixel(30, 100)));
        assertEquals(Color.BLUE, masked(first).getPixel(60, 150));
        assertEquals(0, BitmapHolder.shapeItems.get(1).getShapeIndex());
        // The same drawable object shows the untapped photo was not masked again.
        assertSame(secondBefore, second.getImageView().getBackground());

        // A tap on the empty edit area drops the selection.
        ShadowToast.reset();
        edit.editRelative.performClick();
        // Shape 0 would reset the first photo; its index staying 2 shows the pick was refused.
        edit.shapeRecycler.getChildAt(0).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BitmapHolder.shapeItems.get(0).getShapeIndex());
    }

    @Test
    public void framePickChangesTheBackground() throws Exception {
        open(photo);
        edit.findViewById(R.id.btn_frameNAVMENU).performClick();
        edit.frameRecycler.getChildAt(2).performClick();
        assertTrue(shows(edit.imageFrame.getDrawable(), R.drawable.frame3));
    }

    @Test
    public void secondEffectReplacesTheFirstAndShapesKeepIt() throws Exception {
        ShapeView shape = open(photo);
        shape.performClick();
        edit.findViewById(R.id.btn_effectNAVMENU).performClick();
        assertEquals(View.VISIBLE, edit.effectLayout.getVisibility());
        // Effect 2 turns the red top-left quadrant cyan.
        edit.effectRecycler.getChildAt(2).performClick();
        assertEquals(Color.CYAN, masked(shape).getPixel(50, 50));

        // Effect 0 picked next must start from the photo, not from the cyan result.
        edit.effectRecycler.getChildAt(0).performClick();
        Bitmap grey = BitmapFactory.decodeFile(photo.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        // The expected image is a mutable copy of the photo file passed with index 0 to
        // EffectFragment.a. The editor's output must match it at (50,50) and keep the mask's
        // transparent corner.
        EffectFragment.a(0, grey);
        assertEquals(grey.getPixel(50, 50), masked(shape).getPixel(50, 50));
        assertEquals(0, Color.alpha(masked(shape).getPixel(0, 0)));

        // A new mask cuts the filtered photo, not the original.
        edit.shapeRecycler.getChildAt(2).performClick();
        // (60,150) lies inside the triangle and matches the expected image; (30,100) lies outside
        // and is transparent.
        assertEquals(grey.getPixel(60, 150), masked(shape).getPixel(60, 150));
        assertEquals(0, Color.alpha(masked(shape).getPixel(30, 100)));
    }

    @Test
    public void stickerPickedInSmileyScreenAppears() throws Exception {
        open(photo);
        // Request 3 opens the sticker screen.
        Intent started = start(R.id.btn_stickerNAVMENU, 3);
        SmileyActivity smiley = Robolectric.buildActivity(SmileyActivity.class, started).setup().get();
        ((ViewGroup) smiley.findViewById(R.id.layout_smiley_category)).getChildAt(2).performClick();
        GridView grid = smiley.findViewById(R.id.grid_smiley);
        // getView builds the item view handed to the click listener, at position and id 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        answer(started, smiley);

        ViewGroup clipArt = (ViewGroup) edit.stickerRelative.getChildAt(0);
        assertTrue(shows(((ImageView) clipArt.getChildAt(0)).getDrawable(), R.drawable.sticker3_2));
    }

    @Test
    public void textMadeInAddTextScreenAppearsWithItsFill() throws Exception {
        open(photo);
        // Request 2 opens the add-text screen, which is then driven as a user would drive it.
        Intent started = start(R.id.btn_textNAVMENU, 2);
        AddtextActivity addText = Robolectric.buildActivity(AddtextActivity.class, started).setup().get();
        addText.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText("Sunny day");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) addText.colorScroll.getChildAt(0)).getChildAt(3).performClick();
        ((ViewGroup) addText.patternScroll.getChildAt(0)).getChildAt(1).performClick();
        addText.findViewById(R.id.btn_confirm).performClick();
        answer(started, addText);

        assertEquals("Sunny day", stickerText(0).getText().toString());
        assertEquals(Color.RED, stickerText(0).getCurrentTextColor());
        // Colour and pattern both arrive: the text is red and carries a bitmap shader.
        assertTrue(stickerText(0).getPaint().getShader() instanceof BitmapShader);

        // The gradient flag gives a gradient; with neither flag the text has no shader.
        result(R.id.btn_textNAVMENU, 2, new Intent().putExtra("TEXT", "a").putExtra("TEXT_SHADER_ENABLED", true));
        result(R.id.btn_textNAVMENU, 2, new Intent().putExtra("TEXT", "b"));
        assertTrue(stickerText(1).getPaint().getShader() instanceof LinearGradient);
        assertNull(stickerText(2).getPaint().getShader());
    }

    @Test
    public void opacityBarSetsTheAlphaOfTheTappedItemOnly() throws Exception {
        ShapeView shape = open(photo);
        shape.performClick();
        // Child 1 of the shape view is its Opacity button.
        TextView opacity = (TextView) shape.getChildAt(1);
        assertEquals("Opacity", opacity.getText().toString());
        opacity.performClick();
        assertEquals(View.VISIBLE, edit.opacityShapeLayout.getVisibility());
        // The opacity bar replaces every other menu panel.
        for (View menu : new View[]{edit.navMenuLayout, edit.shapeLayout, edit.frameLayout, edit.effectLayout}) {
            assertEquals(View.GONE, menu.getVisibility());
        }
        // The bar's progress becomes the drawable's alpha directly.
        edit.opacitySeekBar.setProgress(100);
        assertEquals(100, shape.getImageView().getBackground().getAlpha());

        // A hand-made sticker result under category 1 adds clip art at sticker index 0.
        result(R.id.btn_stickerNAVMENU, 3, new Intent().putExtra("CATAGORY_NAME", "1"));
        ViewGroup clipArt = (ViewGroup) edit.stickerRelative.getChildAt(0);
        clipArt.performClick();
        // The clip art's child 1 opens the bar for it, so the bar now targets the sticker, not the
        // photo.
        clipArt.getChildAt(1).performClick();
        edit.opacitySeekBar.setProgress(40);
        assertEquals(40, ((ImageView) clipArt.getChildAt(0)).getImageAlpha());
        // The photo keeps 100, so the bar changed only the sticker.
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
    }

    /**
     * Confirm opens a yes/no dialog; idling lets the chosen button's work finish before state is
     * read.
     */
    private void confirm(int button) {
        edit.findViewById(R.id.btn_confirmNAVMENU).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmCapturesTheCollageOnlyOnYes() throws Exception {
        open(photo);
        result(R.id.btn_stickerNAVMENU, 3, new Intent().putExtra("CATAGORY_NAME", "3"));
        // Drops the sticker screen still queued from result(), so the null check below sees only
        // what confirm starts.
        shadowOf(edit).clearNextStartedActivities();
        // A 1x1 sentinel: if No leaves BitmapHolder.bitmap alone, it stays this same object.
        Bitmap before = BitmapHolder.bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertSame(before, BitmapHolder.bitmap);
        assertNull(shadowOf(edit).getNextStartedActivity());

        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(FinalActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // Frame at the far corner, the photo (150 px at the top left), the sticker (100 px) over it.
        Bitmap capture = BitmapHolder.bitmap;
        assertEquals(res(R.drawable.frame1).getPixel(0, 0), capture.getPixel(290, 290));
        // 110 and 40 on the 150 px photo map to about 147 and 53 on the 200 px source, which is
        // the top-right quadrant, hence green.
        assertEquals(Color.GREEN, capture.getPixel(110, 40));
        assertEquals(res(R.drawable.sticker3_1).getPixel(60, 60), capture.getPixel(50, 50));
    }

    @Test
    public void closingTheEditorForgetsItsPhotos() throws Exception {
        open(photo);
        // Walking the lifecycle to destroy runs the editor's teardown, which must empty the static
        // list that later tests share.
        controller.pause().stop().destroy();
        assertTrue(BitmapHolder.shapeItems.isEmpty());
    }

    @Test
    public void failedLoadsShowAnErrorAndAddNothing() throws Exception {
        File missing = new File(app.getCacheDir(), "missing.png");
        open(missing);
        // A file that does not exist fails the load, giving an error toast and no photo child.
        assertEquals(app.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, edit.editRelative.getChildCount());
        edit.findViewById(R.id.btn_shapeNAVMENU).performClick();
        // With no photo at all, the shape tool gives a different message than with no selection.
        assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());

        // The crop screen cannot read the picked file, and the editor says so.
        ShadowToast.reset();
        addPhoto(missing);
        assertEquals(app.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        // No photo child is added, so the count stays 1.
        assertEquals(1, edit.editRelative.getChildCount());
    }
}
