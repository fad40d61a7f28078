/*
 * Shows the finished image held in BitmapHolder.bitmap as a preview and offers three actions on
 * it. Saving first goes through the storage-permission flow inherited from
 * RuntimePermissionsActivity; only when onPermissionGranted receives REQUEST_STORAGE_PERMISSION
 * does a confirmation dialog appear, whose SAVE button passes the bitmap to imageTask with "1".
 * The wallpaper button opens the same dialog layout at once and passes "3" instead. Sharing
 * captures the imageLayout view, writes it to a PNG in the app's external pictures folder and
 * sends a FileProvider URI through a chooser. Cancelling either dialog shows a StartApp ad.
 */
package bma.apps.studio.mountain.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.wonders.R;

import com.standlib.imagetasklib.a.b;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Expects BitmapHolder.bitmap to be set before this screen opens; the preview, save and wallpaper
 * paths each check it for null, while share works from the on-screen layout instead.
 */
public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Created in onCreate with the folder name and share text from AppConstants; the save dialog
     * calls it with "1" and the wallpaper dialog with "3".
     */
    b imageTask;
    RelativeLayout imageLayout;
    ImageView saveButton, shareButton, setWallButton;
    ImageView nextButton;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView; requesting one afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        initViews();
        activity = this;
        // Built after initViews and before showPreview; the dialog handlers rely on it, and no
        // click can arrive before onCreate returns, so it always exists by then.
        imageTask = new b(this, AppConstants.folderName, AppConstants.shareText);

        try {

            showPreview();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // Only the save button starts a permission request on this screen, so other codes fall
        // through with no dialog.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {

            AlertDialog.Builder saveDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            LayoutInflater inflater = LayoutInflater.from(this);
            View saveDialogBox = inflater.inflate(R.layout.native_dialoglayout, null);
            TextView titleTextView = (TextView) saveDialogBox.findViewById(R.id.txt_titleAlert);
            TextView messageTextView = (TextView) saveDialogBox.findViewById(R.id.txt_titleMessage);

            titleTextView.setText(R.string.native_confirmationtitle);
            messageTextView.setText(R.string.native_savemessage);

            saveDialogBuilder.setView(saveDialogBox);
            // Not cancelable, so the dialog closes only through SAVE or CANCEL and each path runs
            // its own handler.
            saveDialogBuilder.setCancelable(false);

            saveDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no bitmap held, SAVE just closes the dialog and nothing is handed to
                    // imageTask.
                    if (BitmapHolder.bitmap != null) {
                        imageTask.a(BitmapHolder.bitmap, "1");

                    }
                    dialog.dismiss();
                }
            });
            saveDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    StartAppAd.showAd(FinalActivity.this);

                    dialog.dismiss();
                }
            });

            saveDialogBuilder.show();

        }

    }

    /**
     * Left empty: on denial the base class has already shown its snackbar with a link to the app
     * settings.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void initViews() {

        imageLayout = (RelativeLayout) findViewById(R.id.rel_img);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        setWallButton = (ImageView) findViewById(R.id.btn_setWall);
        nextButton = (ImageView) findViewById(R.id.img_next);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setWallButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Save goes through permissions and continues in onPermissionGranted; share and wallpaper
        // act at once without asking.
        switch (v.getId()) {

            case R.id.btn_save:
                requestStoragePermission();
                break;

            case R.id.btn_share:

                // The shared image is taken from the imageLayout view, not from
                // BitmapHolder.bitmap; createShareUri returns null if writing the file fails,
                // which leads to the toast below.
                Uri uri = createShareUri(BitmapHolder.captureView(imageLayout));
                if (uri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {

                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();

                }
                break;

            // Setting the wallpaper skips the permission flow and goes straight to the same
            // confirmation layout with a different message.
            case R.id.btn_setWall:

                AlertDialog.Builder wallDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(this);
                View wallDialogBox = inflater.inflate(R.layout.native_dialoglayout, null);
                TextView titleText = (TextView) wallDialogBox.findViewById(R.id.txt_titleAlert);
                TextView messageText = (TextView) wallDialogBox.findViewById(R.id.txt_titleMessage);
                titleText.setText(R.string.native_confirmationtitle);
                messageText.setText(R.string.native_wallpapermessage);

                wallDialogBuilder.setView(wallDialogBox);
                wallDialogBuilder.setCancelable(false);

                wallDialogBuilder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (BitmapHolder.bitmap != null) {

                            // Same call as the save dialog, differing only in the "3" argument.
                            imageTask.a(BitmapHolder.bitmap, "3");

                        }
                        dialog.dismiss();
                    }
                });

                wallDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        StartAppAd.showAd(FinalActivity.this);

                        dialog.dismiss();
                    }
                });
                wallDialogBuilder.show();

                break;
        }
    }

    /**
     * Writes the bitmap to a new PNG in the app-specific external Pictures directory and wraps it
     * in a content URI that other apps can read. The millisecond timestamp gives each share its
     * own name, such as share_image_<millis>.png, so earlier files are not overwritten. Returns
     * null when an IOException occurs.
     */
    public Uri createShareUri(Bitmap bitmap) {

        Uri imageUri = null;

        try {

            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");

            // try-with-resources closes the stream before the URI is built, so the file is
            // complete by the time it is shared.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }

            // The authority must match a FileProvider declared in the manifest; otherwise
            // getUriForFile throws IllegalArgumentException, not IOException.
            imageUri = FileProvider.getUriForFile(this, "bma.apps.studio.mountain.provider", file);

        } catch (IOException e) {
            e.printStackTrace();

        }
        return imageUri;
    }

    /**
     * Puts the held bitmap into nextButton as the preview; with none held, the view keeps whatever
     * image its layout gives it.
     */
    private void showPreview() {
        try {

            if (BitmapHolder.bitmap != null) {
                nextButton.setImageBitmap(BitmapHolder.bitmap);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

}
