/*
 * Shows a full-screen splash, then after five seconds routes the user by a stored trial end date.
 * If that date equals today's date, the billing screen opens; otherwise the get-started screen
 * opens. The back key instead offers to leave for the home screen, which also cancels the pending
 * routing.
 */
package com.JalnoVan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.TimeZone;

public class SplashActivity extends AppCompatActivity {

    ActionBar ac;
    Calendar cal;

    /**
     * The handler is created with the activity, so it posts to the main thread. Sharing this one
     * instance lets the exit dialog cancel the delayed routing.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ac = getSupportActionBar();
        ac.hide();
        // Runs once, 5000 ms after creation, unless the exit dialog's Yes button removes it first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SharedPreferences preferences1 = getSharedPreferences("collage_databse", MODE_PRIVATE);
                cal = Calendar.getInstance();
                // Today's date is taken in GMT, so near midnight it can differ from the device's
                // local day. The stored end date must come from the same InappBilling.getDate
                // format to match.
                cal.setTimeZone(TimeZone.getTimeZone("GMT"));

                System.out.println("current date: " + InappBilling.getDate(cal));
                String enddate = InappBilling.getDate(cal);

                String EndDate = preferences1.getString("TrialEndDate", "null");
                // This is plain string equality, so only the exact end day leads to billing. A
                // missing key is read as the text "null".
                if (EndDate.equals(enddate)) {
                    Intent mainIntent = new Intent(SplashActivity.this, InappBilling.class);
                    SplashActivity.this.startActivity(mainIntent);
                } else {
                    Intent mainIntent = new Intent(SplashActivity.this, GetStartedActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                }
            }
        }, 5000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it never closes the splash directly; the dialog
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {

        new AlertDialog.Builder(this)
                .setTitle("Exit From Application")
                .setMessage("Do you want to Exit..??")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Launches the home screen and ends the splash, so its delayed start of the
                        // next screen no longer runs.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        handler.removeCallbacksAndMessages(null);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    // "No" only closes the dialog; the pending routing stays scheduled.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

}
