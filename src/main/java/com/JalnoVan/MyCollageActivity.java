/*
 * Lists every file in the JalnoVan folder of external storage, where saveAndOpen writes, and shows
 * them in a GridView through GridView_Adapter after setting up the shared ImageLoader.
 */
package com.JalnoVan;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the collages saved in the JalnoVan folder of external storage.
 */
public class MyCollageActivity extends AppCompatActivity {

    ActionBar ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ac = getSupportActionBar();
        ac.hide();

        // The global ImageLoader is initialized before the adapter is created, so it is ready when
        // the grid loads images.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext()).build());

        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JalnoVan").listFiles();
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty.
        if (files != null) {
            for (File file : files) {
                // Every entry is added, in the order listFiles returns them.
                paths.add(file.getAbsolutePath());
            }
        }
        ((GridView) findViewById(R.id.imagesGridView)).setAdapter(new GridView_Adapter(this, paths, false));
    }
}
