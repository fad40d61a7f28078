/*
 * Base activity that routes runtime permission requests into two callbacks, onPermissionGranted
 * and onPermissionDenied, keyed by request code. requestPermissionsIfNeeded first drops
 * permissions that are already held. If none remain, it calls onPermissionGranted at once;
 * otherwise it asks the system, and the answer returns through onRequestPermissionsResult. That
 * method calls onPermissionGranted only when every permission in the request was granted.
 * Otherwise it shows a snackbar linking to the app's settings page and then calls
 * onPermissionDenied.
 */
package bma.apps.studio.sunrise.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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

public abstract class RuntimePermissionsActivity extends AppCompatActivity
{
    /**
     * Request codes passed to requestPermissionsIfNeeded and echoed back to onPermissionGranted.
     */
    public static final int CAMERA_REQUEST_CODE = 100;
    /**
     * The two codes must stay distinct, since subclasses switch on them in onPermissionGranted.
     */
    public static final int STORAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all were
        // granted. Example: results {0, -1} sum to -1 and take the denied path. An empty array, as
        // when the request is interrupted, also goes there through the length check.
        int someAccepted = 0;
        for (int i : grantResults) {
            someAccepted = someAccepted + i;
        }
        // Check for Permissions result
        if (grantResults.length > 0 && someAccepted == PackageManager.PERMISSION_GRANTED)
        { // Successfully completed
            onPermissionGranted(requestCode);
        }
        else
        {
            try {
                // The snackbar attaches to the activity's content view. Its SETTING action opens
                // this app's page in the system settings, addressed by a package: URI.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG)
                        .setAction("SETTING", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                // Launches the settings page in its own task and keeps it out of
                                // both the back stack and the recents list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        }).setActionTextColor(Color.RED);
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.CYAN);
                snackbar.show();
                // Runs only after the snackbar has been shown. An exception while building it is
                // caught and skips this call.
                onPermissionDenied(requestCode);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void requestPermissionsIfNeeded(String[] permissions, int requestCode)
    {
        // get those that need to be requested
        permissions = filterDeniedPermissions(permissions);
        if (permissions.length != 0)
        {
            // find if there are no permissions/permissions that should have a rationale

            int permissionStatus = 0;
            boolean permissionRationale = false;
            for (String p : permissions)
            {
                // The check results are summed the same way as in onRequestPermissionsResult,
                // where 0 means all granted.
                permissionStatus += ContextCompat.checkSelfPermission(this, p);

                permissionRationale = permissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, p);
            }
            // request permissions
            if (permissionStatus != PackageManager.PERMISSION_GRANTED)
            {
                // The answer comes later through onRequestPermissionsResult with this same
                // requestCode.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
            else
            {
                onPermissionGranted(requestCode);
            }

        }
        else
        {
            // if permissions are already granted continue

            onPermissionGranted(requestCode);
        }
    }

    /**
     * Called directly from requestPermissionsIfNeeded when nothing needs asking, or later from
     * onRequestPermissionsResult.
     */
    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);



    /**
     * Keeps the input order and any duplicates. Returns a zero-length array when every permission
     * is already held.
     */
    public String[] filterDeniedPermissions(String[] permissions)
    {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++)
        {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                denied.add(permissions[i]);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * The camera request also includes both storage permissions, all under CAMERA_REQUEST_CODE.
     */
    public void requestCameraPermission(){
        requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
    }


    public void requestStoragePermission(){
        requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

}
