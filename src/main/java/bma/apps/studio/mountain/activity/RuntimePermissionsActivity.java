/*
 * Base activity that runs Android's runtime permission requests and reports the outcome through
 * two abstract callbacks. Subclasses call requestCameraPermission or requestStoragePermission,
 * which both go through requestPermissionsIfNeeded: only the permissions not yet held are
 * requested, and if all are already held onPermissionGranted runs at once with no system dialog.
 * When the system answers, onRequestPermissionsResult calls onPermissionGranted only if every
 * entry was granted; otherwise it shows a snackbar linking to the app's settings page and then
 * calls onPermissionDenied. Request codes 100 and 200 tell the callbacks which flow finished.
 */
package bma.apps.studio.mountain.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import bma.apps.studio.wonders.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    /**
     * Subclasses switch on these two codes in onPermissionGranted to decide what to open.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 200;
    public static final int REQUEST_CAMERA_PERMISSION = 100;

   public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted result is 0, so a zero sum means every permission was granted
        int i = 0;
        for (int result : grantResults) {
            i += result;
        }
        // An empty result array also goes to the denial branch, because the length check fails
        // even though the sum is 0.
        if (grantResults.length > 0 && i == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);

        } else {

            try {
                // Anchored to the content root view, so it works in any subclass layout.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG)
                        .setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Opens this app's details page in system settings, where
                                // permissions can be switched on; the flags start it in a separate
                                // task that is kept out of history and recents.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        }).setActionTextColor(Color.RED);

                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.CYAN);
                snackbar.show();
                onPermissionDenied(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Example: with CAMERA held and both storage permissions missing, deniedPermissions has two
     * entries that each check as -1, so permissionStatus is -2 and only those two are requested
     * under the given code.
     */
    public void requestPermissionsIfNeeded(String[] permissions, int requestCode) {

        String[] deniedPermissions = filterDeniedPermissions(permissions);

        if (deniedPermissions.length != 0) {
            int permissionStatus = 0;
            boolean needShowRationale = false;
            for (String permission : deniedPermissions) {
                int deniedPermission = ContextCompat.checkSelfPermission(RuntimePermissionsActivity.this, permission);
                permissionStatus = permissionStatus + deniedPermission;
                needShowRationale = needShowRationale ||
                        ActivityCompat.shouldShowRequestPermissionRationale(RuntimePermissionsActivity.this, permission);
            }
            // Each permission in the filtered list was not granted a moment earlier, so this sum
            // is nonzero unless one became granted between the two checks.
            if (permissionStatus != 0) {
                ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, deniedPermissions, requestCode);


            } else {
                onPermissionGranted(requestCode);
            }
        } else {
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Keeps the input order and returns an empty array when every permission is already held.
     */
    public String[] filterDeniedPermissions(String[] permissions) {
        List<String> deniedPermissionList = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String requestedPermission = permissions[i];
            if (ContextCompat.checkSelfPermission(getApplicationContext(), requestedPermission) !=
                    PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
        }
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    public void requestCameraPermission() {
        requestPermissionsIfNeeded(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
    }

    public void requestStoragePermission() {
        requestPermissionsIfNeeded(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }


}
