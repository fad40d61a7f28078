/*
 * Builds one numbered button per row of CATEGORIES and a grid whose adapter is replaced each time
 * a button switches category, with categoryName tracking the category on show. A grid tap returns
 * that name and the tapped index, then closes the screen.
 */
package bma.apps.studio.sunrise.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.wonders.R;

/**
 * Sticker picker: eight categories, "1" to "8", each a grid of stickers. A pick returns the
 * category as CATAGORY_NAME and the sticker's index in it as SELECT_SMILEY_POSITION.
 */
public class SmileyActivity extends AppCompatActivity {

    /**
     * Row order is the category number minus one: button "3" shows smileyCategory3, at index 2.
     */
    private static final Integer[][] CATEGORIES = {AppConstants.smileyCategory1, AppConstants.smileyCategory2,
            AppConstants.smileyCategory3, AppConstants.smileyCategory4, AppConstants.smileyCategory5,
            AppConstants.smileyCategory6, AppConstants.smileyCategory7, AppConstants.smileyCategory8};

    GridView smileyGrid;
    /**
     * Shown first by onCreate and read by the grid's click listener, so it names the category
     * whose stickers are on screen.
     */
    String categoryName = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.layout_smiley_category);
        smileyGrid = (GridView) findViewById(R.id.grid_smiley);

        // Counting from 1 to CATEGORIES.length keeps every name a valid row; a new row added here
        // gets its own button.
        for (int i = 1; i <= CATEGORIES.length; i++) {
            final String name = String.valueOf(i);
            Button categoryButton = new Button(this);
            categoryButton.setText(name);
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(name);
                }
            });
            categoryLayout.addView(categoryButton);
        }

        smileyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("CATAGORY_NAME", categoryName);
                // The position is within the current category: the second sticker of "3" returns
                // "3" and 1, which is smileyCategory3[1]. The extra keys must be read under these
                // exact spellings.
                result.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        showCategory(categoryName);
    }

    private void showCategory(String name) {
        categoryName = name;
        smileyGrid.setAdapter(new ArrayAdapter<Integer>(this, 0, CATEGORIES[Integer.parseInt(name) - 1]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView sticker = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                sticker.setImageResource(getItem(position));
                // Adjusting view bounds keeps each sticker's aspect ratio in its cell.
                sticker.setAdjustViewBounds(true);
                return sticker;
            }
        });
    }
}
