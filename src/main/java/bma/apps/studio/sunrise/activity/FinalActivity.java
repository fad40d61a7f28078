/*
 * Shows the image held in the static BitmapHolder.bitmap and offers save, set-wallpaper and share
 * actions on it. Save first goes through the base class's storage-permission request. Once that is
 * granted, a confirmation dialog passes the held bitmap to imageSaver.a. Set-wallpaper opens a
 * similar dialog at once, with no permission step. Share captures the imageLayout view, writes it
 * to a PNG in app storage and sends a FileProvider URI to a chooser. Preview, save and wallpaper
 * each skip their work when the held bitmap is null.
 */
package bma.apps.studio.sunrise.activity;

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

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    ImageView nextImage;
    RelativeLayout imageLayout;
    ImageView saveButton, shareButton, setWallButton;
    Activity activity;

    /**
     * Built in onCreate from AppConstants' folder name and share text. The positive buttons of
     * both confirmation dialogs use it.
     */
    b imageSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, or Android throws. That is
        // why it and the fullscreen flag come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        // Must run before showPreview, which writes into nextImage.
        initViews();
        activity = this;
        imageSaver = new b(this, AppConstants.folderName, AppConstants.shareText);

        try {
            showPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base class calls this only once every requested permission is held. That happens either
     * at once, when nothing needed asking, or after the system dialog. Any other request code does
     * nothing here.
     */
    @Override
    public void onPermissionGranted(int requestCode)
    {
        // Saving is the only action gated by a permission here.
        if (requestCode == STORAGE_REQUEST_CODE)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflating with a null parent drops the layout params of the layout's root; the
            // dialog's own container sizes the view instead.
            View convertView = inflater.inflate(R.layout.native_dialoglayout, null);
            TextView txt_alertTitle = (TextView) convertView.findViewById(R.id.txt_titleAlert);
            TextView txt_alertMsg = (TextView) convertView.findViewById(R.id.txt_titleMessage);
            txt_alertTitle.setText(R.string.native_confirmationtitle);
            txt_alertMsg.setText(R.string.native_savemessage);
            alertDialogBuilder.setView(convertView);
            // Not cancelable, so neither back nor an outside tap dismisses it; the user must pick
            // SAVE or CANCEL.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // The save path passes "1" to imageSaver.a, and the wallpaper dialog passes
                    // "3" instead. With no held bitmap, the dialog just closes and nothing is
                    // done.
                    if (BitmapHolder.bitmap != null) {
                        imageSaver.a(BitmapHolder.bitmap, "1");
                    }
                    dialogInterface.dismiss();

                }
            });
            alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining shows a StartApp ad before the dialog closes.
                    StartAppAd.showAd(FinalActivity.this);
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }

    private void initViews() {
        imageLayout = (RelativeLayout) findViewById(R.id.rel_img);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        setWallButton = (ImageView) findViewById(R.id.btn_setWall);
        nextImage = (ImageView) findViewById(R.id.img_next);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setWallButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Nothing is saved here. Saving waits for onPermissionGranted with
                // STORAGE_REQUEST_CODE.
                requestStoragePermission();
                break;
            case R.id.btn_setWall:
                // This dialog opens straight away with no runtime permission. It matches the save
                // dialog except for the message text and the "3" passed to imageSaver.a.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(this);
                View convertView = inflater.inflate(R.layout.native_dialoglayout, null);
                TextView txt_alertTitle = (TextView) convertView.findViewById(R.id.txt_titleAlert);
                TextView txt_alertMsg = (TextView) convertView.findViewById(R.id.txt_titleMessage);
                txt_alertTitle.setText(R.string.native_confirmationtitle);
                txt_alertMsg.setText(R.string.native_wallpapermessage);
                alertDialogBuilder.setView(convertView);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (BitmapHolder.bitmap != null) {
                            imageSaver.a(BitmapHolder.bitmap, "3");
                        }
                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StartAppAd.showAd(FinalActivity.this);
                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.show();
                break;

            case R.id.btn_share:
                // Captures whatever imageLayout currently draws rather than reading
                // BitmapHolder.bitmap. A null URI from bitmapToUri leads to the "Image Not Found"
                // toast.
                Uri uri = bitmapToUri(BitmapHolder.captureView(imageLayout));

                if (uri != null) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    // The text and the image go together, so targets that accept both get the
                    // share text alongside the picture.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharingIntent.setType("image/*");
                    startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                } else {
                    Toast.makeText(FinalActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * method to convert bitmap to uri
     * @param bitmap to convert to uri
     * @return uri of image
     */
    public Uri bitmapToUri(Bitmap bitmap) {
        // Each call writes a new file named share_image_<current millis>.png into the app's
        // external Pictures directory, so two shares only collide within the same millisecond.
        File imageFile;
        Uri uri = null;
        try {
            imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            // The stream is closed even when writing fails; an IOException then returns null.
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                // The quality argument 90 is ignored for PNG, which is lossless, so the full
                // bitmap is written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            }

            // The authority must match a provider declared in the app manifest whose paths cover
            // this directory, or getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "bma.apps.studio.sunrise.provider", imageFile);
            // Creating an uri with file provider

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }


    private void showPreview() {
        try {
            // With no held bitmap, nextImage keeps whatever the layout gave it.
            if (BitmapHolder.bitmap != null) {
                nextImage.setImageBitmap(BitmapHolder.bitmap);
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

    /**
     * Nothing more happens on denial; the base class has already shown its settings snackbar.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }
}
