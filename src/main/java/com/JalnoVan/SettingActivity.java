/*
 * Hides the action bar and, on a tap of the matching row, opens the password screen or the
 * mobile-number screen.
 */
package com.JalnoVan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Settings of a logged-in user: change password and change mobile number.
 */
public class SettingActivity extends AppCompatActivity {

    ActionBar ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ac = getSupportActionBar();
        ac.hide();

        // Each row only starts its screen on top of this one; the intent carries no data.
        findViewById(R.id.ChangePasswordRelative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is not finished, so Back from either screen returns here.
                startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
            }
        });
        findViewById(R.id.ChangeMobileRelative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ChangeMobileNumberActivity.class));
            }
        });
    }
}
