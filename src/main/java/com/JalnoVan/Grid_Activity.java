/*
 * Fills three CollageViews from the image paths stored under "GrideImageArray" in "app_database"
 * and saves the gridCard view through AddHashTagActivityTwo.saveAndOpen; back returns to
 * GetStartedActivity.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Cards mode: the three images picked in the gallery, in a card that is saved like the other
 * collages.
 */
public class Grid_Activity extends AppCompatActivity {

    ActionBar ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ac = getSupportActionBar();
        ac.hide();

        // stored value looks like "[path1, path2, path3]"; strip the brackets and split
        String GrideImageList = getSharedPreferences("app_database", Context.MODE_PRIVATE).getString("GrideImageArray", "[]");
        // For "[/a.jpg, /b.jpg, /c.jpg]" the brackets are stripped and the ", " split gives three
        // paths.
        List<String> gridList = Arrays.asList(GrideImageList.substring(1, GrideImageList.length() - 1).split(", "));
        int[] views = {R.id.grid_image1, R.id.grid_image2, R.id.grid_image3};
        // Stops at whichever runs out first: fewer paths leave later views empty, and extra paths
        // are ignored.
        for (int i = 0; i < views.length && i < gridList.size(); i++) {
            ((CollageView) findViewById(views[i])).setImageBitmap(CollageView.decodeFile(gridList.get(i), new BitmapFactory.Options()));
        }

        findViewById(R.id.button_grid_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddHashTagActivityTwo.saveAndOpen(Grid_Activity.this, findViewById(R.id.gridCard));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts GetStartedActivity without calling super, so this activity is not finished.
        startActivity(new Intent(Grid_Activity.this, GetStartedActivity.class));
    }
}
