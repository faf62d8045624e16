/*
 * Shows the stored "username" from "app_database" and the picture whose path is under
 * "ImageArrayForUpdate", using a built-in icon when none is set. The change button sets a flag and
 * opens Profile_Photo_Activity. Both values are read only in onCreate.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the logged-in user's number and profile picture; the picture is changed through
 * Profile_Photo_Activity, which comes back here through GetOnUpdateProfile().
 */
public class ProfileActivity extends AppCompatActivity {

    ActionBar ac;
    CircleImageView imageView_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ac = getSupportActionBar();
        ac.hide();

        // final so the click listener can capture it.
        final SharedPreferences app_database = getSharedPreferences("app_database", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.textView_profile_number)).setText(app_database.getString("username", "null"));
        imageView_profile = findViewById(R.id.imageView_profile);
        // The string "null" is the default and means no picture has been chosen.
        String picture = app_database.getString("ImageArrayForUpdate", "null");
        if (picture.equals("null")) {
            imageView_profile.setImageResource(R.drawable.icons_account);
        } else {
            // Decodes the stored file path.
            imageView_profile.setImageBitmap(BitmapFactory.decodeFile(picture));
        }

        findViewById(R.id.button_change_profile_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile-picture grid reads this flag in "app_database" to come back here.
                app_database.edit().putString("ProfileActivity", "ProfileActivityValue").commit();
                // The picture shown here is read only in onCreate, so a new one appears when this
                // activity is created again.
                startActivity(new Intent(ProfileActivity.this, Profile_Photo_Activity.class));
            }
        });
    }
}
