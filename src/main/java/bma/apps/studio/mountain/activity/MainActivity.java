/*
 * Home screen that turns a camera shot or a gallery pick into a square crop and hands it to
 * EditActivity. The camera and gallery buttons first pass through the inherited permission flow;
 * onPermissionGranted then launches the capture under request code 0 or the picker under 1.
 * onActivityResult sends either image to the CropImage screen with a fixed 1:1 ratio, and the crop
 * result, handled under 203, opens the editor with the cropped URI as a string extra. The camera
 * target URI is kept in a field and saved across recreation, because the result handler reads it
 * from there and not from the returned intent. Other buttons open screens, share text or show an
 * exit ad dialog, and a StartApp ad grid is filled once its listener method receives items.
 */
package bma.apps.studio.mountain.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bma.apps.studio.sunrise.MitUtils.AppStoreLinks;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsItem;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridLoaderSecondary;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import bma.apps.studio.sunrise.activity.CreationActivity;
import bma.apps.studio.sunrise.activity.EditActivity;
import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.wonders.R;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, AdsGridLoaderSecondary.SecondaryGridAdsListener {

    ImageView cameraButton, galleryButton, creationButton, settingsButton, hotAppButton, shareButton, exitButton;
    GridView adsGrid;
    AdsGridLoaderSecondary adsLoader;
    Activity activity;
    /**
     * Set by openCamera just before the capture starts and read back when request code 0 returns;
     * null until the camera has been opened once.
     */
    private Uri cameraImageUri;
    LinearLayout adsTextLayout;
    /**
     * Shown by both the exit icon and the back key, so back never finishes this screen directly.
     */
    BackAdsDialog exitAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // The camera's result can reach a new instance of this screen, so its target URI comes
        // back from the saved state.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        initViews();

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        StartAppAd.disableSplash();

        // Created with this activity, which implements SecondaryGridAdsListener; onAdsLoaded below
        // is the listener method that fills the grid.
        adsLoader = new AdsGridLoaderSecondary(activity);
        exitAd = new BackAdsDialog(activity);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null; getParcelable then gives null back on restore.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    private void initViews() {

        cameraButton = (ImageView) findViewById(R.id.btn_cameraCS);
        galleryButton = (ImageView) findViewById(R.id.btn_galleryCS);
        creationButton = (ImageView) findViewById(R.id.btn_mycreationCS);
        settingsButton = (ImageView) findViewById(R.id.btn_settingsCS);

        hotAppButton = (ImageView) findViewById(R.id.img_hotApp);
        shareButton = (ImageView) findViewById(R.id.img_share);
        exitButton = (ImageView) findViewById(R.id.img_exit);

        adsGrid = (GridView) findViewById(R.id.ads_gridview);
        adsTextLayout = (LinearLayout) findViewById(R.id.layout_adstext);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        hotAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Camera and gallery do not open straight away; they request permissions and continue
            // in onPermissionGranted once everything is held.
            case R.id.btn_cameraCS:
                requestCameraPermission();
                break;
            case R.id.btn_galleryCS:
                requestStoragePermission();
                break;
            case R.id.btn_mycreationCS:
                Intent creationIntent = new Intent(getApplicationContext(), CreationActivity.class);
                startActivity(creationIntent);
                break;
            case R.id.btn_settingsCS:
                Intent settingIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.img_exit:

                if (exitAd != null) {

                    exitAd.show();
                }

                break;
            case R.id.img_hotApp:

                Intent hotAppIntent = new Intent(getApplicationContext(), TrendingAppActivity.class);
                startActivity(hotAppIntent);

                break;
            case R.id.img_share:
                try {


                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                    startActivity(Intent.createChooser(sendIntent, "Share"));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // The request code tells which button started the flow: the camera code leads to the
        // capture and the storage code to the gallery picker.
        switch (requestCode) {

            case REQUEST_CAMERA_PERMISSION:

                openCamera();

                break;
            case REQUEST_STORAGE_PERMISSION:

                openGallery();

                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void openCamera() {
        try {
            // A fresh MediaStore entry is created on each capture and passed as EXTRA_OUTPUT, so
            // the camera app writes the full photo to that URI.
            if (hasCamera()) {
                cameraImageUri = createCameraImageUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, 0);
            } else {
                Toast.makeText(this, "Sorry! Your device doesn't support Camera.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Inserts an image row with only a title and description into the shared external images
     * collection and returns its URI; ContentResolver.insert can return null, and the camera then
     * gets no output target.
     */
    private Uri createCameraImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private boolean hasCamera() {
        // The double negation reduces to hasSystemFeature(FEATURE_CAMERA).
        return !(!getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA));

    }

    private void openGallery() {

        try {

            // ACTION_PICK on the images collection, narrowed to image MIME types; the result comes
            // back under request code 1.
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera result: on success the photo written to cameraImageUri is cropped; on any other
        // result code that URI, created before the capture, is passed to g.b along with the
        // application context.
        if (requestCode == 0) {
            try {
                if (resultCode == RESULT_OK) {
                    startCrop(cameraImageUri);
                } else {
                    com.standlib.imagetasklib.bitmaputils.g.b(this.getApplicationContext(), this.cameraImageUri);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Gallery picks are handled only on success, when data.getData() holds the chosen image
        // URI; a cancelled pick is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                Uri selectedImage = data.getData();
                startCrop(selectedImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Crop results arrive under 203; the result object is read before the result code is
        // checked, and a result code of 204 shows a generic error toast.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    openEditor(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (resultCode == 204) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Opens the crop screen with guidelines on and a fixed 1:1 aspect, so the crop box stays
     * square; its result returns to onActivityResult.
     */
    private void startCrop(Uri imageUri) {

        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                .c(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this);

    }

    /**
     * The URI travels as a String under the FINAL_URI extra, not as a Uri.
     */
    private void openEditor(Uri selectedImage) {
        Intent intent = new Intent(getApplicationContext(), EditActivity.class);
        intent.putExtra("FINAL_URI", selectedImage.toString());
        startActivity(intent);
    }

    @Override
    public void requestCameraPermission() {
        // The camera flow asks for both storage permissions too, so all three must be granted
        // before openCamera runs.
        requestPermissionsIfNeeded(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void requestStoragePermission() {
        requestPermissionsIfNeeded(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onBackPressed() {

        if (exitAd != null) {
            exitAd.show();
        }

    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> ads) {
        // A null list leaves the grid and its header text as they are; any non-null list, even an
        // empty one, makes both visible.
        if (ads != null) {


            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);


            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // The position indexes the same list given to the adapter; the click is
                    // recorded before the store page opens.
                    String packageName = ads.get(position).getPackageName();
                    adsLoader.recordClick(packageName);
                    AppStoreLinks.openAppStore(activity, packageName);
                }
            });

        }
    }

}
