/*
 * Shows the support layout with the action bar hidden; no input is handled and no other screen is
 * started from here.
 */
package com.JalnoVan;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    ActionBar ac;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);


        ac=getSupportActionBar();
        ac.hide();
    }
}
