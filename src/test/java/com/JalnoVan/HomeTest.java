/*
 * Checks under Robolectric the splash screen's trial check, the subscription screen's gate, and
 * the home screen's menu, popup and back-key dialog for a user who is not logged in. Dates are
 * compared as day-month-year strings from InappBilling.getDate.
 */
package com.JalnoVan;

import static com.JalnoVan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void trialEndingTodayOpensSubscription() {
        // The same instant is formatted in the calendar's own zone, so 23:30 at GMT is already the
        // next day at GMT+02:00.
        Calendar late = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        late.set(2026, Calendar.DECEMBER, 16, 23, 30);
        assertEquals("16-12-2026", InappBilling.getDate(late));
        late.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        assertEquals("17-12-2026", InappBilling.getDate(late));

        // A trial end date equal to today, in GMT, is stored under TrialEndDate in
        // collage_databse.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        RuntimeEnvironment.getApplication().getSharedPreferences("collage_databse", Context.MODE_PRIVATE).edit()
                .putString("TrialEndDate", InappBilling.getDate(today)).commit();
        SplashActivity splash = start(SplashActivity.class);
        // Running the main looper five seconds ahead lets the splash finish, and this trial state
        // sends it to the subscription screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        follow(splash, InappBilling.class);
    }

    @Test
    public void subscriptionLetsOnlyPaidUsersOn() {
        InappBilling billing = start(InappBilling.class);
        // Without a purchase, the button shows a message and starts nothing.
        click(billing, R.id.button_subscribe);
        assertEquals("Subscription not purchased", ((TextView) billing.findViewById(R.id.textView_billing_message)).getText().toString());
        assertNull(shadowOf(billing).getNextStartedActivity());
        // The grant is static, so the finally block revokes it; otherwise later tests would see a
        // paid user.
        BillingService.grantForTest(Constant.SKU_SUBSCRIPTION, true);
        try {
            click(billing, R.id.button_subscribe);
            opened(billing, GetStartedActivity.class);
            // Once the subscription is bought, both the button and a fresh start of the screen go
            // straight to home.
            opened(start(InappBilling.class), GetStartedActivity.class);
        } finally {
            BillingService.grantForTest(Constant.SKU_SUBSCRIPTION, false);
        }
    }

    @Test
    public void homeAsksPermissionsAndRunsItsButtons() {
        GetStartedActivity home = start(GetStartedActivity.class);
        // Home asks for permissions as soon as it starts, with request code 1088.
        assertEquals(1088, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.menu_item2);
        assertEquals("Coming Soon......", ShadowToast.getTextOfLatestToast());
        click(home, R.id.menu_item3);
        follow(home, MyCollageActivity.class);

        click(home, R.id.nevigationimageView);
        View popup = home.share_window.getContentView();
        assertEquals("Login", ((TextView) popup.findViewById(R.id.loginText)).getText().toString());
        for (int row : new int[]{R.id.SettingRelative, R.id.ProfileRelative}) {
            // Resetting toasts makes each row produce its own Please Login toast, rather than
            // matching the one left by the previous row.
            ShadowToast.reset();
            popup.findViewById(row).performClick();
            assertEquals("   Please Login ...", ShadowToast.getTextOfLatestToast());
            // Without a login, the settings and profile rows start nothing.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        popup.findViewById(R.id.SupportRelative).performClick();
        follow(home, SupportActivity.class);
        popup.findViewById(R.id.LoginRelative).performClick();
        opened(home, LoginActivity.class);

        // Back shows a confirm dialog, and its positive button sends a home-category intent while
        // leaving this activity unfinished.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }
}
