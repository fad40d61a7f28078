package bma.apps.studio.sunrise.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import bma.apps.studio.sunrise.AppTestSupport;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsItem;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.wonders.R;

import com.standlib.crop.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Records each ad request as a map of form fields, by script name.
     */
    @Rule
    public final AppTestSupport ads = new AppTestSupport();

    private MainActivity startHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.ads_gridview);
        // The ads load in the background; the grid turns visible only when they arrive.
        AppTestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        return home;
    }

    /** The home on a device with a camera, its permissions granted. */
    private MainActivity startHomeWithCamera() throws Exception {
        // Camera and both storage grants, so the capture starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return startHome();
    }

    private static byte[] photo(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank PNG; only its size matters to the crop.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Runs the crop screen the home asked for and hands its answer back; returns the editor intent. */
    private static Intent cropAndOpenEditor(MainActivity home) {
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // 203 is the crop screen's request code.
        assertEquals(203, crop.requestCode);
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen's own result is handed back to the home, which then opens the editor.
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeGridShowsTheServedAppsAndATapCountsTheClickAndOpensTheStorePage() throws Exception {
        MainActivity home = startHome();
        GridView grid = home.findViewById(R.id.ads_gridview);

        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_adstext).getVisibility());
        // The home grid asks for ad type 1.
        assertEquals("1", ads.requests("getad.php").get(0).get("adtype"));
        assertEquals(3, grid.getAdapter().getCount());
        // The served list holds three apps; position 1 is the collage app.
        assertEquals("Photo Collage Grid", ((AdsItem) grid.getAdapter().getItem(1)).getAppName());

        // Position 1 and id 1, with no view.
        grid.performItemClick(null, 1, 1);
        // The click count is posted in the background, so wait for it.
        AppTestSupport.idleUntil(() -> ads.requests("updatecount.php").size() == 1);
        assertEquals("com.example.collagegrid", ads.requests("updatecount.php").get(0).get("clickedpackagename"));
        // The report names the clicked app and this app's own package.
        assertEquals("bma.apps.studio.sunrise", ads.requests("updatecount.php").get(0).get("frompackagename"));
        assertEquals(Uri.parse("market://details?id=com.example.collagegrid"),
                shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void onlyTheFirstStartPostsTheInstallCount() throws Exception {
        startHome();
        AppTestSupport.idleUntil(() -> ads.requests("updatedownloadcount.php").size() == 1);
        assertEquals("bma.apps.studio.sunrise", ads.requests("updatedownloadcount.php").get(0).get("packagename"));

        startHome();
        // Time for any stray install post to arrive before the count is checked.
        Thread.sleep(300);
        // Every start fetches ads, but the install is counted once.
        assertEquals(2, ads.requests("getad.php").size());
        assertEquals(1, ads.requests("updatedownloadcount.php").size());
    }

    @Test
    public void cameraPhotoIsCroppedSquareAndOpensTheEditor() throws Exception {
        MainActivity home = startHomeWithCamera();

        home.findViewById(R.id.btn_cameraCS).performClick();
        IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photoUri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera writing a 300 by 200 photo to the given Uri.
        shadowOf(home.getContentResolver()).registerInputStream(photoUri, new ByteArrayInputStream(photo(300, 200)));
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent editor = cropAndOpenEditor(home);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(editor.getStringExtra("FINAL_URI")).getPath());
        // Cropped square to the smaller side: 300 by 200 gives 200 by 200.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        // The system may end the home while the camera is in front: a new home gets the photo.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btn_cameraCS).performClick();
        photoUri = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(home.getContentResolver()).registerInputStream(photoUri, new ByteArrayInputStream(photo(300, 200)));
        Bundle state = new Bundle();
        // The state is saved before the home is destroyed, as the system does.
        controller.pause().saveInstanceState(state).stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // Request code 0 and no data: the new home must take the photo Uri from the saved state.
        again.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(EditActivity.class.getName(), cropAndOpenEditor(again).getComponent().getClassName());
    }

    @Test
    public void cancelledCaptureDeletesItsMediaEntryAndNoCameraShowsAToast() throws Exception {
        MainActivity home = startHomeWithCamera();
        home.findViewById(R.id.btn_cameraCS).performClick();
        IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        Uri photoUri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // The media entry made for the capture is deleted once the capture is cancelled.
        assertEquals(photoUri, shadowOf(home.getContentResolver()).getDeletedUris().get(0));
        // A cancelled capture starts no crop.
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());

        // With no camera feature, the click only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        home.findViewById(R.id.btn_cameraCS).performClick();
        assertEquals("Sorry! Your device doesn't support Camera.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickIsCroppedAndOpensTheEditorAndAnUnreadablePickSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainActivity home = startHome();
        File picked = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(photo(120, 160));
        }

        home.findViewById(R.id.btn_galleryCS).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = cropAndOpenEditor(home);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // A 120 by 160 pick crops to 120 by 120.
        assertEquals(120, BitmapFactory.decodeFile(Uri.parse(editor.getStringExtra("FINAL_URI")).getPath()).getHeight());

        home.findViewById(R.id.btn_galleryCS).performClick();
        pick = shadowOf(home).getNextStartedActivityForResult();
        // A path with no file behind it cannot be read.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nothing.png"))));
        // The crop screen stays the last screen started: the editor is not opened.
        assertEquals(CropImageActivity.class.getName(), cropAndOpenEditor(home).getComponent().getClassName());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedPermissionShowsTheSnackbarWithItsSettingAction() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.btn_galleryCS).performClick();
        // Without storage granted, the click asks for permission with code 200 instead of opening
        // the picker.
        assertEquals(200, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // One denial among the answers is enough to show the snackbar.
        home.onRequestPermissionsResult(200, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        TextView message = home.findViewById(android.R.id.content).findViewById(R.id.snackbar_text);
        assertEquals(home.getString(R.string.runtime_permission_msg), message.getText().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());

        ((ViewGroup) message.getParent()).getChildAt(1).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The action opens this app's details page in the system settings.
        assertEquals(Uri.parse("package:bma.apps.studio.sunrise"), settings.getData());
    }

    @Test
    public void homeButtonsOpenCreationsSettingsAndPromotedAppsAndShareTheApp() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.btn_mycreationCS).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_settingsCS).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_hotApp).performClick();
        assertEquals(TrendingAppActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitAndBackShowTheDialogWithItsGridNoKeepsTheAppYesFinishesIt() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.img_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.ads_gridview);
        AppTestSupport.idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(3, grid.getAdapter().getCount());
        // The exit dialog fetches its own list, ad type 2.
        assertTrue(ads.requests("getad.php").stream().anyMatch(form -> "2".equals(form.get("adtype"))));

        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        // No closes the dialog and keeps the home open.
        assertFalse(home.isFinishing());

        // Back shows the exit dialog again.
        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(home.isFinishing());
    }
}
