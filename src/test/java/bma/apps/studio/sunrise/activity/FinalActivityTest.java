/*
 * Checks the final screen and the My creations grid. The final screen shows BitmapHolder.bitmap
 * and saves it, sets it as wallpaper or shares it; the grid lists what was saved. setUp stores a
 * 120x120 solid bitmap as the edited image, and saves land in the public Pictures folder under
 * AppConstants.folderName, read back through saved(). Storage permission is driven two ways: by
 * answering the request through onRequestPermissionsResult, or by granting it on the application
 * so the save dialog opens at once.
 */
package bma.apps.studio.sunrise.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.wonders.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The final screen (preview, save, wallpaper, share, storage permission) and My creations. */
@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Where saved images are expected to land.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), AppConstants.folderName);
    private Bitmap edited;

    @Before
    public void setUp() {
        // A solid colour makes every pixel comparable and the centre pixel predictable.
        edited = filled(Color.rgb(30, 160, 90));
        BitmapHolder.bitmap = edited;
    }

    @Test
    public void previewShowsTheEditedImage() {
        ImageView preview = start().findViewById(R.id.img_next);
        // The same object shows the preview uses the held bitmap itself.
        assertSame(edited, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void saveAsksForStorageThenSavesOrCancels() {
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Without permission, the save dialog must wait for the answer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Answering the request alone, without granting on the app, is enough to bring up the
        // dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        click(cancelled, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
        // Cancel writes nothing and shows the ad toast.
        assertEquals(0, saved().length);

        // Granting on the app lets the next save skip the request and open a fresh dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.btn_save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(cancelled, dialog);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, saved().length);
        // The saved file decodes to the same pixels, so nothing was scaled or recoloured.
        assertSamePixels(edited, BitmapFactory.decodeFile(saved()[0].getPath()));
    }

    @Test
    public void setMakesTheImageTheWallpaper() {
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_setWall).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // FLAG_SYSTEM reads the home-screen wallpaper the shadow recorded.
        assertSamePixels(edited, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheOnScreenImageThroughTheProvider() throws Exception {
        // Native graphics let the view be drawn and the PNG decoded for pixel comparison.
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        File[] written = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, written.length);
        // The name must be share_image_, a run of digits, then .png.
        assertTrue(written[0].getName().matches("share_image_\\d+\\.png"));
        byte[] bytes;
        try (InputStream in = activity.getContentResolver().openInputStream(
                (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Reading through the content resolver shows the stream URI resolves to that file's
            // bytes.
            bytes = in.readAllBytes();
        }
        assertArrayEquals(Files.readAllBytes(written[0].toPath()), bytes);

        View image = activity.findViewById(R.id.rel_img);
        Bitmap onScreen = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // The shared image is compared with the view's rendering, not with the raw bitmap, since
        // the share must match what is on screen.
        image.draw(new Canvas(onScreen));
        Bitmap shared = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertSamePixels(onScreen, shared);
        // The held bitmap is one colour, so any of its pixels must appear at the centre of the
        // share.
        assertEquals(edited.getPixel(0, 0), shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
    }

    @Test
    public void myCreationsListsSavedImagesNewestFirst() {
        // Before any save, the empty message shows and the grid has no items.
        CreationActivity empty = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_creation).getVisibility());
        assertEquals(0, ((GridView) empty.findViewById(R.id.grid_creation)).getAdapter().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FinalActivity activity = start();
        Bitmap second = filled(Color.rgb(200, 40, 120));
        for (Bitmap bitmap : new Bitmap[] {edited, second}) {
            BitmapHolder.bitmap = bitmap;
            activity.findViewById(R.id.btn_save).performClick();
            click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        }

        // The second pass is as if both saves fell in one clock tick of the file system.
        for (boolean sameTick : new boolean[] {false, true}) {
            // In the tied pass the order cannot come from modification time, yet the second save
            // must still come first.
            for (File file : sameTick ? saved() : new File[0]) {
                assertTrue(file.setLastModified(1000000L));
            }
            CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
            assertEquals(View.GONE, creations.findViewById(R.id.txt_no_creation).getVisibility());
            GridView grid = creations.findViewById(R.id.grid_creation);
            ListAdapter adapter = grid.getAdapter();
            assertEquals(2, adapter.getCount());
            // Newest first: the second save leads.
            Bitmap[] expected = {second, edited};
            for (int i = 0; i < 2; i++) {
                ImageView shown = (ImageView) adapter.getView(i, null, grid);
                assertSamePixels(expected[i], ((BitmapDrawable) shown.getDrawable()).getBitmap());
            }
        }
    }

    /** Any denial among the results, or none at all (an interrupted request), counts as denied. */
    @Test
    public void anyDeniedStorageAnswerShowsTheSnackbarAndNoDialog() {
        // Each row is one answer, and the empty one is sent with no permission names.
        int[][] answers = {{PERMISSION_DENIED, PERMISSION_DENIED}, {PERMISSION_GRANTED, PERMISSION_DENIED},
                {PERMISSION_DENIED, PERMISSION_GRANTED}, {}};
        for (int[] answer : answers) {
            FinalActivity activity = start();
            activity.findViewById(R.id.btn_save).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode,
                    answer.length == 0 ? new String[0] : request.requestedPermissions, answer);
            // A denial must never open the save dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // Searching from the content view finds the snackbar's text view.
            TextView message = activity.findViewById(android.R.id.content).findViewById(R.id.snackbar_text);
            assertEquals(activity.getString(R.string.runtime_permission_msg), message.getText().toString());
        }
    }

    private FinalActivity start() {
        return Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
    }

    private File[] saved() {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder does not exist, which counts as nothing saved.
        return files == null ? new File[0] : files;
    }

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's posted work run, so the dialog is dismissed before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        int w = expected.getWidth(), h = expected.getHeight();
        // Sizes are compared as a WxH string so a mismatch reads plainly in the failure message.
        assertEquals(w + "x" + h, actual.getWidth() + "x" + actual.getHeight());
        int[] want = new int[w * h], got = new int[w * h];
        expected.getPixels(want, 0, w, 0, 0, w, h);
        // Both reads use w as the stride, and run only after the sizes have matched.
        actual.getPixels(got, 0, w, 0, 0, w, h);
        assertArrayEquals(want, got);
    }
}
