/*
 * Lists every image path in the device's external media store, newest taken first, and hands the
 * list to a grid adapter together with this screen. The adapter uses this screen to get back to
 * sign-up or to the profile. Both return methods start the target screen anew and then finish this
 * one.
 */
package com.JalnoVan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Grid of the gallery's images for picking a profile picture. The adapter stores the pick and
 * calls back the screen that asked for it.
 */
public class Profile_Photo_Activity extends AppCompatActivity {

    ActionBar ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ac = getSupportActionBar();
        ac.hide();

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext()).build());

        ArrayList<String> paths = new ArrayList<String>();
        // managedQuery ties the cursor to this activity's lifecycle, so the cursor is not closed
        // here; only the DATA column, the file path, is read from each row.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        ((GridView) findViewById(R.id.imagesGridView)).setAdapter(new GridView_Adapter_For_Profile_Pic(this, paths, this));
    }

    /** Back to sign-up, which shows the picked picture. */
    public void getOnFragment() {
        startActivity(new Intent(Profile_Photo_Activity.this, SignUpActivity.class));
        // Finishing keeps the grid off the back stack, so Back from the reopened screen does not
        // come back here.
        finish();
    }

    /** Back to the profile, which shows the picked picture. */
    public void GetOnUpdateProfile() {
        startActivity(new Intent(Profile_Photo_Activity.this, ProfileActivity.class));
        finish();
    }
}
