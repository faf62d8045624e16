/*
 * Lists the device's external images newest first, drops paths ending in .webp, and shows the rest
 * in a grid built from the static urlimg list. showSelectButton follows the adapter's checked
 * items: exactly three reveals the next button, one or two update a count label, and more than
 * three clears the selection. The next button writes the checked paths to app_database under a key
 * chosen by which mode flag is set there. It then opens FreeStyle_Activity, CollageActivity or
 * Grid_Activity to match. The ImageLoader singleton is initialised in onCreate before the grid is
 * set up.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

//this Activity is used for Load Images  from gallary.....

public class CustomGallery_Activity extends AppCompatActivity implements View.OnClickListener {

    private static final int CustomGallerySelectId = 1;
    private static Button selectImages;
    private static Button nextimagebutton;
    private static GridView galleryImagesGridView;
    private static ArrayList<String> galleryImageUrls;
    private static GridView_Adapter imagesAdapter;
    ActionBar ac;
    /**
     * This list is static and shared across instances. fetchGalleryImages clears it first so that
     * reopening the screen does not append duplicates, and the grid adapter is built from it.
     */
    private static ArrayList<String> urlimg = new ArrayList<String>();
    SharedPreferences sharedPreferences;
    String Value_For_FreeStyle;
    String Value_For_Collage;
    String Value_For_Gride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = getSupportActionBar();
        ac.hide();
        // Set Layout
        setContentView(R.layout.activity_custom_gallery);

        initViews();

        setListeners();

        fetchGalleryImages();


        // Create configuration for ImageLoader with a 5 MB memory cache
        // UsingFreqLimitedMemoryCache is used for Bitmap caching
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024)).build();

        // Initialize ImageLoader with created configuration
        ImageLoader.getInstance().init(configuration);

        // Set up Gallery GridView and Adapter
        setUpGridView();
    }

    /**
     * <br>
     * Description: Init Views
     */
    private void initViews() {

        selectImages = findViewById(R.id.selectImagesBtn);
        nextimagebutton = findViewById(R.id.nextimagebutton);
        // The next button starts hidden and appears only when showSelectButton sees exactly three
        // checked images.
        nextimagebutton.setVisibility(View.GONE);
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
    }

    /**
     * <br>
     * Description: Fetch image paths from the gallery, newest first,
     * keeping only those that are not .webp stickers
     */
    private void fetchGalleryImages() {
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;

        //Stores all the images from the gallery in Cursor

        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy + " DESC");

        //Create an array to store path to all the images
        galleryImageUrls = new ArrayList<String>();
        urlimg.clear();

        // Each row adds exactly one entry, so galleryImageUrls.get(i) is the path just read for
        // position i. An empty cursor leaves both lists empty.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);


            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            //Store the path of the image
            galleryImageUrls.add(cursor.getString(dataColumnIndex));

            System.out.println("Array path" + galleryImageUrls);


            // Only a lowercase .webp suffix is filtered out; every other path, including other
            // letter cases, goes into urlimg.
            if (!galleryImageUrls.get(i).endsWith(".webp")) {
                System.out.println("copy array :" + galleryImageUrls.get(i));
                urlimg.add(galleryImageUrls.get(i));
                System.out.println("wothout Stickers:" + urlimg);
            }


        }
    }

    /**
     * <br>
     * Description: Set Up GridView and Adapter
     */
    private void setUpGridView() {

        // Gallery images Grid view
        imagesAdapter = new GridView_Adapter(CustomGallery_Activity.this,
                urlimg, true);

        // Set GridView Adapter
        galleryImagesGridView.setAdapter(imagesAdapter);
    }

    /**
     * <br>
     * Description: Set Listeners
     */
    private void setListeners() {


        nextimagebutton.setOnClickListener(this);
    }

    // Function to show and hide select button
    public void showSelectButton() {
        // Get selected images
        ArrayList selectedItems = imagesAdapter.getCheckedItems();

        // Example: 2 checked shows "2 - Images Selected" with next hidden, and 3 hides the label
        // and shows next. 0 only resets the text and leaves visibility as it was.
        if (selectedItems.size() == 3) {
            selectImages.setVisibility(View.GONE);
            nextimagebutton.setVisibility(View.VISIBLE);

        } else if (selectedItems.size() == 0) {
            selectImages.setText("SELECT ANY 3 IMAGES");
        }
        // The single & evaluates both side-effect-free tests, so it behaves like &&. This branch
        // covers only 1 and 2 checked.
        if ((selectedItems.size() > 0) & !(selectedItems.size() >= 3)) {

            selectImages.setText(selectedItems.size() + " - Images Selected");
            selectImages.setVisibility(View.VISIBLE);
            nextimagebutton.setVisibility(View.GONE);
        } else if (selectedItems.size() > 3) {
            // More than three clears the list returned by getCheckedItems and hides both buttons.
            selectedItems.clear();
            Toast.makeText(CustomGallery_Activity.this, " You cannot select more than 3 images.", Toast.LENGTH_SHORT).show();
            selectImages.setVisibility(View.GONE);
            nextimagebutton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered with this listener, and it is visible only when three
        // images are checked.
        if (v.getId() == R.id.nextimagebutton) {
            ArrayList selectedItems = imagesAdapter.getCheckedItems();

            System.out.println("Selected Images in Custome Gallary" + selectedItems);

            sharedPreferences = getSharedPreferences("app_database", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Each flag is read with the string "null" as its default. A flag counts as set only
            // when its value equals its own key name, for example CollageValue = "CollageValue".
            Value_For_FreeStyle = sharedPreferences.getString("FreeStyleValue", "null");
            Value_For_Collage = sharedPreferences.getString("CollageValue", "null");
            Value_For_Gride = sharedPreferences.getString("GrideValue", "null");


            // The three checks are independent ifs. If several flags are set, each one writes its
            // key and starts its activity; if none is set, the click does nothing. The selection
            // is stored in ArrayList.toString form, bracketed and comma-separated.
            if (Value_For_FreeStyle.equals("FreeStyleValue")) {
                editor.putString("FreeStyleValueImageArray", selectedItems.toString());
                editor.commit();
                startActivity(new Intent(CustomGallery_Activity.this, FreeStyle_Activity.class));
            }
            if (Value_For_Collage.equals("CollageValue")) {
                // ImageArray is the key CollageActivity checks to hide its relative view.
                editor.putString("ImageArray", selectedItems.toString());
                editor.commit();
                startActivity(new Intent(CustomGallery_Activity.this, CollageActivity.class));

            }

            if (Value_For_Gride.equals("GrideValue")) {
                editor.putString("GrideImageArray", selectedItems.toString());
                editor.commit();
                startActivity(new Intent(CustomGallery_Activity.this, Grid_Activity.class));

            }


        }
    }

    /**
     * Opens GetStartedActivity without calling super, so this screen is not finished by the back
     * key.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CustomGallery_Activity.this, GetStartedActivity.class));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only requests a collection; the runtime is free to ignore it.
        System.gc();
    }
}
