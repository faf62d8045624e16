/*
 * Builds a collage screen with three jobs. A container shows one of five fragments, picked by
 * tapping relative_1 to relative_4 or relative5. The camera view takes up to two shots. The done
 * button saves a snapshot of parentLayout1 and hands its path to AddHashTagActivityTwo. Each
 * captured thumbnail is PNG-encoded, turned into Base64 and stored in the Camera_databse
 * preferences under a key chosen by the static count, after which the activity restarts itself.
 * The camera listener, onActivityResult and onBackPressed all share count, and onBackPressed
 * resets it to 1. The saved path goes into app_database, the same file onCreate reads the gallery
 * selection from.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// this class is use to select images from camera and collage them into one image

public class CollageActivity extends AppCompatActivity {

    ImageView Camera;
    Button button_collage_done;
    /**
     * relative_1 to relative_4 and relative5 each swap a different fragment into parentLayout.
     * relative is hidden once a gallery selection exists, and parentLayout1 is the view whose
     * drawing becomes the saved JPEG.
     */
    RelativeLayout relative, relative_1, relative_2, relative_3, relative_4, parentLayout1, relative5;
    ActionBar ac;
    /**
     * The literal string "null" is passed as the getString default, so equals against it, rather
     * than a null check, detects that ImageArray was never stored.
     */
    public static final String Default = "null";
    /**
     * onActivityResult ignores any result whose request code differs from this one.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 123;
    /**
     * Next capture slot: 1 stores under CameraImageArray, 2 under CameracapturedImage, and 3 or
     * more refuses further shots. It is static so it outlives the finish-and-restart in
     * onActivityResult.
     */
    static int count = 1;
    SharedPreferences sharedPreferences;
    String ImageList;
    String Imagepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);

        ac = getSupportActionBar();
        ac.hide();

        button_collage_done = findViewById(R.id.button_collage_done);

        relative_1 = findViewById(R.id.relative1);
        relative_2 = findViewById(R.id.relative2);

        relative_3 = findViewById(R.id.relative3);
        relative_4 = findViewById(R.id.relative4);

        relative = findViewById(R.id.relative);
        relative5 = findViewById(R.id.relative5);
        Camera = findViewById(R.id.Camera);
        parentLayout1 = findViewById(R.id.parentLayout1);

//        Admob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // This runs on every creation, including the self-restart after a capture, so the
        // container starts from SimpleFragmentOne each time.
        SimpleFragmentOne simpleFragmentOne = new SimpleFragmentOne();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.parentLayout, simpleFragmentOne);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the state was already saved, unlike the plain
        // commit used by most tiles; the change can then be lost on restore.
        transaction.commitAllowingStateLoss();


        //        Shared Preferance Code
        String mypreference = "app_database";
        sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        ImageList = sharedPreferences.getString("ImageArray", Default);
        // Once a gallery selection is stored under "ImageArray" in "app_database", the view
        // relative is hidden.
        if (!ImageList.equals(Default)) {
            relative.setVisibility(View.INVISIBLE);
        }


        // Each tile listener builds a fresh fragment and replaces the container, pushing onto the
        // back stack. Because onBackPressed is overridden without super, the back key never pops
        // that stack here.
        relative_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create new fragment and transaction
                Fragment newFragment = new SimpleFragmentOne();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the parentLayout container with this fragment,
                // and add the transaction to the back stack

                transaction.replace(R.id.parentLayout, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commitAllowingStateLoss();
            }
        });


        relative_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag fragment2 lets findFragmentByTag locate this instance later.
                Fragment newFragment = new SimpleFragmentTwo();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Replace whatever is in the parentLayout container with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.parentLayout, newFragment, "fragment2");
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });


        relative_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create new fragment and transaction
                Fragment newFragment = new SimpleFragmenThree();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Replace whatever is in the parentLayout container with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.parentLayout, newFragment, "fragment3");
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
                SimpleFragmenThree fragmentThree = (SimpleFragmenThree) getSupportFragmentManager().findFragmentByTag("fragment3");
                if (fragmentThree != null && fragmentThree.isVisible()) {
                    System.out.println("Fragment Three is visible");
                } else {
                    System.out.println("Fragment Three is  not visible");
                }
            }
        });

        relative_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create new fragment and transaction
                Fragment newFragment = new SimpleFragmentFour();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the parentLayout container with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.parentLayout, newFragment, "fragment4");
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });

        relative5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create new fragment and transaction
                Fragment newFragment = new SimpleFragmentFive();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Replace whatever is in the parentLayout container with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.parentLayout, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });

        Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("count" + count);

                // The two ifs split on count: at 1 or 2 the camera opens; from 3 on, after two
                // taken shots, only the toast shows.
                if (count >= 3) {
                    Toast.makeText(CollageActivity.this, "No More Images Added in Collage", Toast.LENGTH_SHORT).show();
                }
                if (count <= 2) {
                    // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap in
                    // the data extra, which is what onActivityResult reads.
                    Intent SelectImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(SelectImage, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            }
        });

        button_collage_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File file = null;
                try {
                    // Saves into a JalnoVan folder at the root of external storage. mkdirs returns
                    // false when the folder already exists; that result is not checked, and an
                    // existing folder is reused.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "JalnoVan";
                    File dir = new File(path);
                    dir.mkdirs();

                    // The name is fixed, so each save overwrites the previous collage.
                    String fileName = "JalnoVan.jpg";
                    file = new File(dir, fileName);
                    FileOutputStream out = new FileOutputStream(file);

                    // Takes the drawing cache as a snapshot of parentLayout1 as it is currently
                    // drawn, then encodes it as JPEG at quality 100.
                    parentLayout1.buildDrawingCache();
                    parentLayout1.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                    out.close();


                } catch (FileNotFoundException e1) {
                    // Either failure shows a toast and returns before the path is stored or the
                    // next screen is opened.
                    e1.printStackTrace();
                    Toast.makeText(CollageActivity.this, "Unable to save the collage", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Toast.makeText(CollageActivity.this, "Unable to save the collage", Toast.LENGTH_SHORT).show();
                    return;
                }

                // file is non-null here because both catch blocks return.
                Imagepath = file.toString();
                Intent SaveAndShareIntent = new Intent(CollageActivity.this, AddHashTagActivityTwo.class);
                // "app_database" is the same file onCreate reads; AddHashTagActivityTwo reads
                // "Imagepath" there.
                SharedPreferences preference = getSharedPreferences("app_database", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putString("Imagepath", Imagepath);
                // commit writes synchronously, so the path is on disk before AddHashTagActivityTwo
                // starts and reads it.
                editor.commit();
                // Asks the media scanner to index the new JPEG so gallery apps can list it; the
                // callback only logs the path and content URI.
                MediaScannerConnection.scanFile(CollageActivity.this,
                        new String[] { file.toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                System.out.println("Imagepath  :  " + Imagepath);
                startActivity(SaveAndShareIntent);
            }
        });

    }

    /**
     * Acts only on a successful result for this request code; a cancelled or failed capture falls
     * through and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // Both branches encode the thumbnail the same way and differ only in the key. Count 1
            // writes CameraImageArray and count 2 writes CameracapturedImage, so the second shot
            // never overwrites the first.
            if (count == 1) {

                Bitmap capturedBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect. The bytes become Base64
                // text because preferences hold only strings and primitives.
                capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                String mypreference = "Camera_databse";
                SharedPreferences sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("CameraImageArray", encodedImage);
                editor.commit();
                System.out.println("BipmapencodeToString" + encodedImage);
            } else if (count == 2) {
                Bitmap capturedBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                String mypreference = "Camera_databse";
                SharedPreferences sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("CameracapturedImage", encodedImage);
                editor.commit();
                System.out.println("BipmapencodeToString" + encodedImage);
            }

            // Relaunches with its own intent and no transition so onCreate rebuilds the screen
            // after the new image is stored. finish comes before startActivity, so the old
            // instance leaves the stack.
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
            // count is static so it survives the restart above. It advances only on a taken
            // shot; a cancelled capture keeps its slot.
            count++;
        }
    }

    /**
     * Resets the slot counter so the next collage starts at slot 1, then opens MainActivity. super
     * is not called, so this activity is not finished by the back key.
     */
    @Override
    public void onBackPressed() {
        count = 1;
        startActivity(new Intent(CollageActivity.this, MainActivity.class));
    }

}
