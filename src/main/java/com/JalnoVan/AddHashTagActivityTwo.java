/*
 * Lets a finished image be saved and shared. saveAndOpen renders a view into a JPEG in the
 * JalnoVan folder of external storage, stores its path under "Imagepath" in "app_database" and
 * starts this activity. onCreate reads that path back and shows the decoded image, and the share
 * button sends the file as a FileProvider URI with the typed text. The preference is the only link
 * between the two halves, so saveAndOpen must commit it before starting the activity.
 */
package com.JalnoVan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the saved collage ("Imagepath") and shares it with the hashtags the user types.
 */
public class AddHashTagActivityTwo extends AppCompatActivity {

    ActionBar ac;
    EditText editText_hashtag;

    /**
     * Saves the view as JalnoVan/JalnoVan.jpg, as CollageActivity and FreeStyle_Activity save
     * theirs, and opens this screen on it.
     */
    static void saveAndOpen(Activity activity, View view) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JalnoVan");
        dir.mkdirs();
        File file = new File(dir, "JalnoVan.jpg");
        // The bitmap takes the view's current size, so the view must already be laid out; draw
        // captures its children at their present positions, scale and rotation.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file name is fixed, so every save overwrites the previous image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to save the collage", Toast.LENGTH_SHORT).show();
            // Returning here leaves the path unset and does not open the share screen.
            return;
        }
        // commit writes synchronously, so the path is stored before onCreate of the new activity
        // reads it.
        activity.getSharedPreferences("app_database", Context.MODE_PRIVATE).edit().putString("Imagepath", file.toString()).commit();
        // Lets the media store index the new file.
        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, null);
        activity.startActivity(new Intent(activity, AddHashTagActivityTwo.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hash_tag);
        ac = getSupportActionBar();
        ac.hide();

        // When nothing was saved, the default is the string "null".
        final String Imagepath = getSharedPreferences("app_database", Context.MODE_PRIVATE).getString("Imagepath", "null");
        ((ImageView) findViewById(R.id.imageView_hashtag)).setImageBitmap(BitmapFactory.decodeFile(Imagepath));
        editText_hashtag = findViewById(R.id.editText_hashtag);

        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The authority string must match the FileProvider the app declares, or
                // getUriForFile throws.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AddHashTagActivityTwo.this,
                        "com.JalnoVan.fileprovider", new File(Imagepath)));
                share.putExtra(Intent.EXTRA_TEXT, editText_hashtag.getText().toString());
                // Lets the receiving app read the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
    }
}
