/*
 * Shows three images from earlier screens as collage pieces and lets the user pick a background
 * from a row of tiles. It then saves the composed result as a JPEG and moves on to
 * AddHashTagActivityTwo. display() reads the image paths from the "app_database" preferences and
 * attaches a MultiTouchListener to each CollageView. The OK button renders collageBgView to a file
 * and writes that file's path back to the same preferences under "Imagepath" before the next
 * screen starts. A banner ad is requested after the images are placed.
 */
package com.JalnoVan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FreeStyle_Activity extends AppCompatActivity {
    /**
     * The relative tiles swap the picture in imageView; collageBgView is the view whose drawing is
     * saved by the OK button.
     */
    RelativeLayout relative1, relative2, relative3, relative4, relative5, relative6,relative7,relative8,collageBgView;
    ImageView imageView,collageBgView1;
    Button button_ok;
    ActionBar ac;
    String Imagepath_In_FreeStyle_Activity;
    SharedPreferences sharedPreferences;
    CollageView collageView1, collageView2, collageView3;
    String FreestyleImageList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_style);
        ac = getSupportActionBar();
        ac.hide();

        collageBgView=findViewById(R.id.collageBgView);
        imageView=findViewById(R.id.imageView);

        button_ok=findViewById(R.id.button_ok);
        relative1=findViewById(R.id.relative1);
        relative2=findViewById(R.id.relative2);
        relative3=findViewById(R.id.relative3);
        relative4=findViewById(R.id.relative4);
        relative5=findViewById(R.id.relative5);
        relative7=findViewById(R.id.relative7);
        relative8=findViewById(R.id.relative8);

        collageView1 = findViewById(R.id.collageView1);
        collageView2 = findViewById(R.id.collageView2);
        collageView3 = findViewById(R.id.collageView3);
        // display() catches its own exceptions, so a failure to show the images only raises a
        // toast and the ad setup below still runs.
        display();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each tile replaces the picture in imageView; tiles do not map in numeric order, e.g.
        // relative1 shows w8 and relative2 shows w1.
        relative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w8);
            }
        });
        relative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w1);
            }
        });
        relative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w2);
            }
        });
        relative4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w3);
            }
        });

        relative5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w4);
            }
        });
        relative7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w6);
            }
        });
        relative8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageResource(R.mipmap.w7);
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = null;
                FileOutputStream outputFile;

                try {

                    // mkdirs returns false when the folder already exists, which does not stop the
                    // save; only the FileOutputStream below decides whether writing can go ahead.
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/JalnoVan");
                    dir.mkdirs();
                    // Fixed name, so each save overwrites the previous collage.
                    String fileName = "JalnoVan.jpg";
                    file = new File(dir, fileName);

                    outputFile = new FileOutputStream(file);
                    // buildDrawingCache renders the view into a bitmap that getDrawingCache
                    // returns; JPEG at quality 100 gives the least compression loss but stores no
                    // transparency.
                    collageBgView.buildDrawingCache();
                    collageBgView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, outputFile);
                    outputFile.flush();
                    outputFile.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(FreeStyle_Activity.this, "Unable to save the collage", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(FreeStyle_Activity.this, "Unable to save the collage", Toast.LENGTH_SHORT).show();
                    return;
                }
                Imagepath_In_FreeStyle_Activity = file.toString();
                Intent intent = new Intent(FreeStyle_Activity.this, AddHashTagActivityTwo.class);
                SharedPreferences.Editor editor = getSharedPreferences(
                        "app_database", MODE_PRIVATE).edit();
                editor.putString("Imagepath", Imagepath_In_FreeStyle_Activity);
                // commit writes synchronously, so the path is on disk before AddHashTagActivityTwo
                // is started.
                editor.commit();
                // Asks the media scanner to index the new file so gallery apps can list it; the
                // callback only logs the path and content URI.
                MediaScannerConnection.scanFile(FreeStyle_Activity.this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                System.out.println("Imagepath  :  " + Imagepath_In_FreeStyle_Activity);
                // Started without finish(), so this screen stays in the back stack.
                startActivity(intent);

            }
        });

    }

    /**
     * Any exception inside, such as a missing key or fewer than three paths, ends in one toast and
     * leaves the collage views empty. With the default "null", substring(1, 3) gives "ul", the
     * split yields one element, and get(1) throws IndexOutOfBoundsException.
     */
    public void display() {

        try {

            sharedPreferences = getSharedPreferences("app_database", MODE_PRIVATE);
            FreestyleImageList = sharedPreferences.getString("FreeStyleValueImageArray","null");
            System.out.println("ImageArray In Frestyle  :" + FreestyleImageList);
            // stored value looks like "[path1, path2, path3]"; strip the brackets and split
            List<String> FreeStylelist= Arrays.asList(FreestyleImageList.substring(1,FreestyleImageList.length()-1).split(", "));
            System.out.print("Freestyle list : "+FreeStylelist);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap
            // memory at the cost of alpha and colour depth.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Only the first three paths are used; any further entries are ignored.
            Bitmap bitmap0 = CollageView.decodeFile(FreeStylelist.get(0), options);
            Bitmap bitmap1 = CollageView.decodeFile(FreeStylelist.get(1), options);
            Bitmap bitmap2 = CollageView.decodeFile(FreeStylelist.get(2), options);
            collageView1.setImageBitmap(bitmap0);
            collageView2.setImageBitmap(bitmap1);
            collageView3.setImageBitmap(bitmap2);
            // Each view gets its own new MultiTouchListener, so no listener instance is shared
            // between the pieces.
            collageView1.setOnTouchListener(new MultiTouchListener());
            collageView2.setOnTouchListener(new MultiTouchListener());
            collageView3.setOnTouchListener(new MultiTouchListener());

            // Only a hint to the runtime after decoding three bitmaps; a collection is not
            // guaranteed.
            System.gc();
        }catch (Exception e){
            Toast.makeText(this, "Unable to show the images", Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onBackPressed() {
        Intent intent = new Intent(FreeStyle_Activity.this, GetStartedActivity.class);
        startActivity(intent);

    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

}
