/*
 * Stands between the expired trial and the home screen. onCreate asks BillingService whether
 * Constant.SKU_SUBSCRIPTION is owned and, if it is, goes straight to GetStartedActivity. Otherwise
 * the subscribe button calls purchase, then either goes home or shows a message. getDate formats a
 * Calendar as a day-month-year string.
 */
package com.JalnoVan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Subscription screen shown once the trial has ended. The user goes on to GetStartedActivity only
 * when the store reports the weekly subscription paid.
 */
public class InappBilling extends AppCompatActivity {

    ActionBar ac;
    TextView textView_billing_message;

    /** The calendar's date as dd-MM-yyyy, read in the calendar's own time zone. */
    public static String getDate(Calendar cal) {
        // Locale.US keeps the digits ASCII whatever the device locale; day 5 of month 3 becomes
        // "05-03-" followed by the year.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Without this, an instant late in the evening in the calendar's zone could format as the
        // next day in the device's zone.
        format.setTimeZone(cal.getTimeZone());
        return format.format(cal.getTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_billing);
        ac = getSupportActionBar();
        ac.hide();
        textView_billing_message = findViewById(R.id.textView_billing_message);

        if (BillingService.isOwned(Constant.SKU_SUBSCRIPTION)) {
            openHome();
            // Returning skips wiring the button on an activity that is already finishing.
            return;
        }
        Button subscribe = findViewById(R.id.button_subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BillingService.purchase(Constant.SKU_SUBSCRIPTION, Constant.REQUEST_BUY_SUBSCRIPTION)) {
                    openHome();
                } else {
                    textView_billing_message.setText("Subscription not purchased");
                }
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(InappBilling.this, GetStartedActivity.class));
        // Finishing removes this screen from the back stack, so back from home does not return
        // here.
        finish();
    }
}
