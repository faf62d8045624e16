/*
 * Starts a new collage. The gallery button sets "CollageValue" in "app_database" and opens
 * CustomGallery_Activity. The camera button launches the system capture intent; a successful
 * result clears earlier selections and shots, resets CollageActivity.count to 1, and starts
 * CollageActivity with the photo as extra "name".
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start of a collage: three images from the gallery, or a photo from the camera that fills the
 * template and takes up to two more shots in CollageActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Identifies the camera result in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    ActionBar ac;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ac = getSupportActionBar();
        ac.hide();
        sharedPreferences = getSharedPreferences("app_database", Context.MODE_PRIVATE);

        findViewById(R.id.galleryRelative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is in place before the gallery
                // screen starts.
                sharedPreferences.edit().putString("CollageValue", "CollageValue").commit();
                startActivity(new Intent(MainActivity.this, CustomGallery_Activity.class));
            }
        });
        findViewById(R.id.cameraRelative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is given, so the camera returns only a small bitmap in the "data"
                // extra, which is what gets passed on.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves all stored state untouched.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The templates show the "name" photo only while no gallery selection or earlier shot is stored.
            sharedPreferences.edit().remove("ImageArray").commit();
            // Clears every earlier shot stored in "Camera_databse".
            getSharedPreferences("Camera_databse", MODE_PRIVATE).edit().clear().commit();
            // This photo counts as the first shot, leaving room for up to two more.
            CollageActivity.count = 1;
            Intent intent = new Intent(MainActivity.this, CollageActivity.class);
            intent.putExtra("name", (Bitmap) data.getExtras().get("data"));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts GetStartedActivity without calling super, so this activity is not finished.
        startActivity(new Intent(MainActivity.this, GetStartedActivity.class));
    }
}
