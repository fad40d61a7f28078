package bma.apps.studio.sunrise.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import adsservice.AdsServiceStub;
import bma.apps.studio.sunrise.AppTestSupport;
import bma.apps.studio.sunrise.ShapeUtils.ShapeView;
import bma.apps.studio.sunrise.StickUtils.ClipArt;
import bma.apps.studio.sunrise.StickUtils.StickerTextView;
import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.wonders.R;

import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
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

/** The photo editor, from MainActivity's hand-over to the confirm dialog. Masks need real drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /** The photo's quadrants: top-left, top-right, bottom-left, bottom-right. */
    private static final int[] QUAD = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private final Application app = RuntimeEnvironment.getApplication();
    private AdsServiceStub ads;
    private File photo;
    private ActivityController<EditActivity> controller;

    @Before
    public void setUp() throws Exception {
        ads = AppTestSupport.startAdsService();
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                b.setPixel(x, y, QUAD[y / 100 * 2 + x / 100]);
            }
        }
        photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(ads);
    }

    private EditActivity open(String uri) throws Exception {
        controller = Robolectric.buildActivity(EditActivity.class,
                new Intent(app, EditActivity.class).putExtra("FINAL_URI", uri)).setup();
        EditActivity edit = controller.get();
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return edit;
    }

    private EditActivity open() throws Exception {
        return open(Uri.fromFile(photo).toString());
    }

    /** Add button, gallery pick of the photo, the crop screen run for real, its result back. */
    private void addPhoto(EditActivity edit, Uri picked) {
        ShadowActivity s = shadowOf(edit);
        edit.findViewById(R.id.btn_addNAVMENU).performClick();
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        s.receiveResult(pick.intent, RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        s.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Clicks the button and hands the screen it starts this result. */
    private void result(EditActivity edit, int button, Intent data) {
        edit.findViewById(button).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, RESULT_OK, data);
    }

    private static Bitmap background(ShapeView shape) {
        return ((BitmapDrawable) shape.getImageView().getBackground()).getBitmap();
    }

    private boolean shows(Drawable drawable, int res) {
        return ((BitmapDrawable) drawable).getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), res));
    }

    private static View opacityButton(ViewGroup item) {
        View button = item.getChildAt(item.getChildCount() - 1);
        assertEquals("Opacity", ((TextView) button).getText().toString());
        return button;
    }

    @Test
    public void opensThePhotoOnFrameZeroAsShapeZero() throws Exception {
        EditActivity edit = open();
        assertTrue(shows(edit.imageFrame.getDrawable(), R.drawable.frame1));
        assertEquals(2, edit.editRelative.getChildCount());
        Bitmap masked = background((ShapeView) edit.editRelative.getChildAt(1));
        // Mask 0 is a circle: the corner is cut away, the inside keeps the photo.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
        assertEquals(Color.RED, masked.getPixel(50, 50));
        assertEquals(Color.YELLOW, masked.getPixel(150, 150));
        assertEquals(3, edit.frameRecycler.getChildCount());
        assertEquals(3, edit.shapeRecycler.getChildCount());
        assertEquals(35, edit.effectRecycler.getChildCount());
    }

    @Test
    public void addsPhotosThroughGalleryAndCropUpToThree() throws Exception {
        EditActivity edit = open();
        addPhoto(edit, Uri.fromFile(photo));
        addPhoto(edit, Uri.fromFile(photo));
        assertEquals(4, edit.editRelative.getChildCount());
        assertEquals(3, BitmapHolder.shapeItems.size());
        assertEquals(Color.RED, background((ShapeView) edit.editRelative.getChildAt(3)).getPixel(50, 50));

        edit.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
    }

    @Test
    public void shapePickChangesOnlyTheTappedPhoto() throws Exception {
        EditActivity edit = open();
        addPhoto(edit, Uri.fromFile(photo));
        ShapeView first = (ShapeView) edit.editRelative.getChildAt(1);
        ShapeView second = (ShapeView) edit.editRelative.getChildAt(2);
        Drawable secondBefore = second.getImageView().getBackground();
        edit.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());

        first.performClick();
        edit.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals(View.VISIBLE, edit.shapeLayout.getVisibility());
        edit.shapeRecycler.getChildAt(2).performClick();
        // Mask 2 is a triangle: (30, 100) is outside it, but inside the circle.
        assertEquals(2, BitmapHolder.shapeItems.get(0).getShapeIndex());
        assertEquals(0, Color.alpha(background(first).getPixel(30, 100)));
        assertEquals(Color.BLUE, background(first).getPixel(60, 150));
        assertEquals(0, BitmapHolder.shapeItems.get(1).getShapeIndex());
        assertSame(secondBefore, second.getImageView().getBackground());

        // A tap on the empty edit area drops the selection.
        edit.editRelative.performClick();
        edit.shapeRecycler.getChildAt(0).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BitmapHolder.shapeItems.get(0).getShapeIndex());
    }

    @Test
    public void framePickChangesTheBackground() throws Exception {
        EditActivity edit = open();
        edit.findViewById(R.id.btn_frameNAVMENU).performClick();
        assertEquals(View.VISIBLE, edit.frameLayout.getVisibility());
        edit.frameRecycler.getChildAt(2).performClick();
        assertTrue(shows(edit.imageFrame.getDrawable(), R.drawable.frame3));
    }

    @Test
    public void secondEffectReplacesTheFirstAndKeepsTheMask() throws Exception {
        EditActivity edit = open();
        ShapeView shape = (ShapeView) edit.editRelative.getChildAt(1);
        shape.performClick();
        edit.findViewById(R.id.btn_effectNAVMENU).performClick();
        assertEquals(View.VISIBLE, edit.effectLayout.getVisibility());
        edit.effectRecycler.getChildAt(2).performClick();
        assertEquals(Color.CYAN, background(shape).getPixel(50, 50));

        edit.effectRecycler.getChildAt(0).performClick();
        Bitmap grey = BitmapFactory.decodeFile(photo.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        EffectFragment.a(0, grey);
        assertEquals(grey.getPixel(50, 50), background(shape).getPixel(50, 50));
        assertEquals(grey.getPixel(150, 150), background(shape).getPixel(150, 150));
        assertEquals(0, Color.alpha(background(shape).getPixel(0, 0)));
    }

    @Test
    public void stickerPickedInSmileyScreenAppears() throws Exception {
        EditActivity edit = open();
        edit.findViewById(R.id.btn_stickerNAVMENU).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        SmileyActivity smiley = Robolectric.buildActivity(SmileyActivity.class, started.intent).setup().get();
        ((ViewGroup) smiley.findViewById(R.id.layout_smiley_category)).getChildAt(2).performClick();
        GridView grid = smiley.findViewById(R.id.grid_smiley);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        shadowOf(edit).receiveResult(started.intent, shadowOf(smiley).getResultCode(), shadowOf(smiley).getResultIntent());

        ClipArt clipArt = (ClipArt) edit.stickerRelative.getChildAt(0);
        assertTrue(shows(((ImageView) clipArt.getChildAt(0)).getDrawable(), R.drawable.sticker3_2));
    }

    @Test
    public void textTypedInAddTextScreenAppears() throws Exception {
        EditActivity edit = open();
        edit.findViewById(R.id.btn_textNAVMENU).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        AddtextActivity addText = Robolectric.buildActivity(AddtextActivity.class, started.intent).setup().get();
        addText.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText("Sunny day");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) addText.colorScroll.getChildAt(0)).getChildAt(3).performClick();
        addText.findViewById(R.id.btn_confirm).performClick();
        shadowOf(edit).receiveResult(started.intent, shadowOf(addText).getResultCode(), shadowOf(addText).getResultIntent());

        TextView text = (TextView) ((StickerTextView) edit.stickerRelative.getChildAt(0)).getChildAt(0);
        assertEquals("Sunny day", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
    }

    @Test
    public void opacityBarSetsTheAlphaOfTheTappedItemOnly() throws Exception {
        EditActivity edit = open();
        ShapeView shape = (ShapeView) edit.editRelative.getChildAt(1);
        shape.performClick();
        opacityButton(shape).performClick();
        assertEquals(View.VISIBLE, edit.opacityShapeLayout.getVisibility());
        for (View menu : new View[]{edit.navMenuLayout, edit.shapeLayout, edit.frameLayout, edit.effectLayout}) {
            assertEquals(View.GONE, menu.getVisibility());
        }
        edit.opacitySeekBar.setProgress(100);
        assertEquals(100, shape.getImageView().getBackground().getAlpha());

        result(edit, R.id.btn_stickerNAVMENU, new Intent().putExtra("CATAGORY_NAME", "1"));
        ClipArt clipArt = (ClipArt) edit.stickerRelative.getChildAt(0);
        clipArt.performClick();
        opacityButton(clipArt).performClick();
        edit.opacitySeekBar.setProgress(40);
        assertEquals(40, ((ImageView) clipArt.getChildAt(0)).getImageAlpha());
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
    }

    @Test
    public void confirmCapturesTheCollageOnlyOnYes() throws Exception {
        EditActivity edit = open();
        result(edit, R.id.btn_stickerNAVMENU, new Intent().putExtra("CATAGORY_NAME", "3"));
        while (shadowOf(edit).getNextStartedActivity() != null) {
            // Drops the sticker screen's start.
        }
        Bitmap before = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        BitmapHolder.bitmap = before;
        edit.findViewById(R.id.btn_confirmNAVMENU).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, BitmapHolder.bitmap);
        assertNull(shadowOf(edit).getNextStartedActivity());

        edit.findViewById(R.id.btn_confirmNAVMENU).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap capture = BitmapHolder.bitmap;
        assertEquals(FinalActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        int frame = BitmapFactory.decodeResource(app.getResources(), R.drawable.frame1).getPixel(0, 0);
        int sticker = BitmapFactory.decodeResource(app.getResources(), R.drawable.sticker3_1).getPixel(60, 60);
        assertEquals(frame, capture.getPixel(290, 290));
        assertEquals(Color.GREEN, capture.getPixel(110, 40));
        assertEquals(sticker, capture.getPixel(50, 50));
    }

    @Test
    public void shapeChangeKeepsTheEffect() throws Exception {
        EditActivity edit = open();
        ShapeView shape = (ShapeView) edit.editRelative.getChildAt(1);
        shape.performClick();
        edit.effectRecycler.getChildAt(2).performClick();
        edit.shapeRecycler.getChildAt(2).performClick();
        assertEquals(Color.YELLOW, background(shape).getPixel(60, 150));
        assertEquals(0, Color.alpha(background(shape).getPixel(30, 100)));
    }

    @Test
    public void closingTheEditorForgetsItsPhotos() throws Exception {
        EditActivity edit = open();
        addPhoto(edit, Uri.fromFile(photo));
        addPhoto(edit, Uri.fromFile(photo));
        controller.pause().stop().destroy();
        assertTrue(BitmapHolder.shapeItems.isEmpty());
        // A new editor holds its own photo only, so it may add two more.
        edit = open();
        addPhoto(edit, Uri.fromFile(photo));
        addPhoto(edit, Uri.fromFile(photo));
        assertEquals(4, edit.editRelative.getChildCount());
    }

    @Test
    public void textFlagsGiveTheStickerAPatternOrAGradient() throws Exception {
        EditActivity edit = open();
        edit.findViewById(R.id.btn_textNAVMENU).performClick();
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        AddtextActivity addText = Robolectric.buildActivity(AddtextActivity.class, started).setup().get();
        ((ViewGroup) addText.patternScroll.getChildAt(0)).getChildAt(1).performClick();
        addText.findViewById(R.id.btn_confirm).performClick();
        shadowOf(edit).receiveResult(started, RESULT_OK, shadowOf(addText).getResultIntent());
        result(edit, R.id.btn_textNAVMENU, new Intent().putExtra("TEXT", "b").putExtra("TEXT_SHADER_POS", 2)
                .putExtra("TEXT_SHADER_ENABLED", true));
        result(edit, R.id.btn_textNAVMENU, new Intent().putExtra("TEXT", "c"));

        assertTrue(paintShader(edit, 0) instanceof BitmapShader);
        assertTrue(paintShader(edit, 1) instanceof LinearGradient);
        assertNull(paintShader(edit, 2));
    }

    private static Object paintShader(EditActivity edit, int sticker) {
        return ((TextView) ((ViewGroup) edit.stickerRelative.getChildAt(sticker)).getChildAt(0)).getPaint().getShader();
    }

    @Test
    public void failedLoadsShowAnErrorAndAddNothing() throws Exception {
        EditActivity edit = open(Uri.fromFile(new File(app.getCacheDir(), "missing.png")).toString());
        assertEquals(app.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, edit.editRelative.getChildCount());
        edit.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());

        // A picked file that is no image: the crop screen fails, and the editor says so.
        ShadowToast.reset();
        addPhoto(edit, Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        assertEquals(app.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, edit.editRelative.getChildCount());
    }
}
