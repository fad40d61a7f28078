/*
 * Home screen that turns a camera shot or gallery pick into a square crop and hands it to
 * EditActivity. The camera and gallery buttons first request permissions through the base class.
 * onPermissionGranted then starts the capture or pick with request code 0 or 1. onActivityResult
 * sends either image to the crop screen, whose result comes back under code 203 and opens the
 * editor with the cropped URI. cameraImageUri is the one piece of state that spans these calls,
 * and it is kept across recreation through the saved instance state. The screen also starts
 * StartApp and shows a promoted-apps grid when ads load. Both back and the exit button open an
 * exit dialog.
 */
package bma.apps.studio.sunrise.activity;

import android.Manifest;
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
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsGridLoaderSecondary;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.AdsItem;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import bma.apps.studio.sunrise.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.wonders.R;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, AdsGridLoaderSecondary.SecondaryGridAdsListener {

    ImageView cameraButton, galleryButton, creationButton, settingsButton, hotAppButton, shareButton, exitButton;
    /**
     * MediaStore entry created just before the camera launches. The camera writes the photo into
     * it, and onActivityResult crops it on success.
     */
    private Uri cameraImageUri;
    LinearLayout adsTextLayout;
    GridView adsGridView;
    Activity activity;
    BackAdsDialog exitDialog;
    AdsGridLoaderSecondary adsGridLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // The camera's result can reach a new instance of this screen, so its capture URI comes
        // back from the saved state.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        initViews();

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        // Both helpers take this activity. This class implements SecondaryGridAdsListener through
        // onAdsLoaded.
        adsGridLoader = new AdsGridLoaderSecondary(activity);
        exitDialog = new BackAdsDialog(activity);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated instance can still find the camera's output. It is null when no
        // capture has been started.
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
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cameraCS:
                // The camera needs camera and storage permissions. onPermissionGranted with
                // CAMERA_REQUEST_CODE opens it.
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
            case R.id.img_hotApp:
                Intent moreAppIntent = new Intent(getApplicationContext(),TrendingAppActivity.class);
                startActivity(moreAppIntent);
                break;
            case R.id.img_exit:
                // exitDialog is assigned in onCreate. The same check guards onBackPressed.
                if (exitDialog!=null){
                    exitDialog.show();
                }
                break;
            case R.id.img_share:
                try {
                    // Shares only the text in AppConstants.shareText, with no image.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                    startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // Runs once every permission of a request is held. This may happen synchronously from
        // requestPermissionsIfNeeded when they were already granted.
        switch (requestCode) {

            case CAMERA_REQUEST_CODE:
                openCamera();
                break;

            case STORAGE_REQUEST_CODE:
                // perform action when allow permission success
                openGallery();
                break;
            default:
        }
    }


    private void openCamera() {
        try {
            if (hasCamera()) {
                // A new MediaStore row is inserted on every launch and replaces the URI of any
                // earlier attempt. insert can return null, and then the camera gets no output
                // location.
                cameraImageUri = createImageUri();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // Request code 0 marks the camera result in onActivityResult.
                startActivityForResult(cameraIntent, 0);
            } else {
                Toast.makeText(MainActivity.this, "Sorry! Your device doesn't support Camera.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method to create uri of captured Image
     *
     * @return uri of captured Image
     */
    private Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
        return MainActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * FEATURE_CAMERA reports a camera facing away from the screen. A device with only a front
     * camera returns false and gets the toast.
     */
    private boolean hasCamera() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    private void openGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            // Request code 1 marks the gallery result; the picked image's URI comes back in
            // data.getData().
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three request-code checks are separate ifs, and each code matches only one of them.
     * Example: a gallery pick returns code 1 with RESULT_OK, skips the camera block and calls
     * startCrop(data.getData()). The crop screen later returns here with 203.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On any result but RESULT_OK the pre-inserted image entry is handed to cleanup.
        if (requestCode == 0) {
            try {
                if (resultCode == RESULT_OK) {
                    startCrop(cameraImageUri);
                } else {
                    com.standlib.imagetasklib.bitmaputils.g.b(getApplicationContext(), cameraImageUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // A null data would throw here; the exception is caught, so a failed pick only
                    // logs.
                    startCrop(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The crop outcome is read through CropImage.getActivityResult. A result code of 204 shows
        // a toast, and any other non-OK code, such as a cancel, does nothing.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    openEditor(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                Toast.makeText(MainActivity.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * start cropping activity for pre-acquired Image
     *
     * @param imageUri
     */
    private void startCrop(Uri imageUri) {
        // Guidelines are shown and the aspect ratio is fixed at 1:1, so every crop is square. The
        // crop screen reports back to this activity's onActivityResult.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .c(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(MainActivity.this);
    }


    private void openEditor(Uri croppedUri) {
        // starting editing activity
        Intent editIntent = new Intent(getApplicationContext(), EditActivity.class);
        // The cropped URI travels as a String under the key "FINAL_URI", so the editor must read
        // that same key.
        editIntent.putExtra("FINAL_URI", croppedUri.toString());
        startActivity(editIntent);
    }

    /**
     * These overrides repeat the base versions.
     */
    @Override
    public void requestCameraPermission(){
        // Both storage permissions ride along with CAMERA under one code, so the camera opens only
        // when all three are granted.
        requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
    }


    @Override
    public void requestStoragePermission(){
        requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {

        // Back is not passed to super, so it never closes the screen directly; it only shows the
        // exit dialog.
        if (exitDialog!=null){
            exitDialog.show();
        }

    }

    /**
     * Denial leaves the screen as it is after the base class's snackbar.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> ads) {

        // A null list leaves the grid and its label untouched. Any non-null list, even an empty
        // one, makes both visible.
        if (ads != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adsAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adsAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the same list the adapter was built from, so the package
                    // matches the tapped tile. The click is recorded before the store opens.
                    String packageName = ads.get(i).getPackageName();
                    adsGridLoader.recordClick(packageName);
                    AppStoreLinks.openAppStore(activity, packageName);
                }
            });

        }
    }
}
