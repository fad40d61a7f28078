/*
 * Lists the files in the app's pictures folder and shows them in a grid, newest first, or shows a
 * no-creations message when the list is empty. Each cell decodes its file through
 * BitmapUtils.decodeSampledBitmap when the grid asks for it.
 */
package bma.apps.studio.sunrise.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bma.apps.studio.sakura.utils.BitmapUtils;
import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.wonders.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * My creations: the images saved into the pictures folder AppConstants.folderName, newest first,
 * or a message when there are none.
 */
public class CreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        GridView creationGrid = (GridView) findViewById(R.id.grid_creation);
        TextView noCreationText = (TextView) findViewById(R.id.txt_no_creation);

        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConstants.folderName).listFiles();
        // listFiles gives null when the folder is missing or unreadable, which counts as no
        // creations; the rest is copied into a growable list, since ArrayAdapter's add and remove
        // would throw on the fixed-size Arrays.asList view.
        List<File> creations = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        // Saved names carry their time, so they order files saved within the same clock tick.
        Collections.sort(creations, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts newer files first: with a at 1000 ms and b at 2000 ms
                // the result is positive, so b sorts ahead.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
        noCreationText.setVisibility(creations.isEmpty() ? View.VISIBLE : View.GONE);

        // Resource id 0 is never inflated because getView builds its own image views.
        creationGrid.setAdapter(new ArrayAdapter<File>(this, 0, creations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are cast to image views, which holds because every cell this
                // adapter makes is one.
                ImageView creation = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                creation.setAdjustViewBounds(true);
                try {
                    creation.setImageBitmap(BitmapUtils.decodeSampledBitmap(getContext(), Uri.fromFile(getItem(position))));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return creation;
            }
        });
    }
}
