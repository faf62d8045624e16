/*
 * Hides the action bar and waits for the sign-up button. Its click writes two string keys into the
 * shared "app_database" preferences, then starts SignUpActivity.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Terms screen whose button records acceptance in "app_database" and moves on to sign-up.
 */
public class Terms_and_Conditions_Activity extends AppCompatActivity {



ActionBar ac;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tearms_and__conditions);

        ac=getSupportActionBar();
        ac.hide();

        Button Go = findViewById(R.id.button_sign_up_go);
        Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*we create shared preferences for remember every layout open  */
                SharedPreferences sharedPreferences = getSharedPreferences("app_database", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Marks this screen as visited by storing its own name under a key of the same
                // name.
                String Terms_and_Conditions = "Terms_and_Conditions_Activity";
                editor.putString("Terms_and_Conditions_Activity", Terms_and_Conditions);

                /*we are storing checkbox value */
                String CheckBox = sharedPreferences.getString("checkbox", "null");
                // Copies whatever "checkbox" currently holds into "CheckboxValue", or the text
                // "null" when it was never set. The read sees the stored state, not the put still
                // pending in this editor.
                editor.putString("CheckboxValue", CheckBox);
                // commit writes synchronously before SignUpActivity starts, so the new screen can
                // read both keys at once.
                editor.commit();
                System.out.println("Tcheckbox in terms and condition : " + CheckBox);
                Intent intent = new Intent(Terms_and_Conditions_Activity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }
}
