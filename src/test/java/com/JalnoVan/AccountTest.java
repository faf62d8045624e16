/*
 * Drives the sign-up, login, logout and forgot-password screens under Robolectric against a
 * UserService started for each test. It checks validation messages, what lands in the service's
 * user map and what the screens store in shared preferences. Users are keyed by the country code
 * 91 followed by the mobile number. Most steps click a view and then follow the screen it started;
 * network outcomes arrive later, so those are waited on with await or awaitOpened.
 */
package com.JalnoVan;

import static com.JalnoVan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import userservice.UserService;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    UserService server;

    @Before
    public void setUp() throws Exception {
        // A fresh service for each test means server.users holds only the users this test adds or
        // signs up.
        server = UserService.start();
        // Installed before any screen starts, because Profile_Photo_Activity reads the media store
        // in onCreate.
        Media.install();
    }

    /**
     * Fills all six sign-up fields with valid values, and the number serves as both the mobile and
     * the email's local part. The terms checkbox is left alone, so it stays as the form had it.
     */
    static void fill(SignUpActivity form, String number) {
        type(form, R.id.editText_sign_up_FirstName, "Asha");
        type(form, R.id.editText_sign_up_LastName, "Rao");
        type(form, R.id.editText_sign_up_Email, number + "@example.com");
        type(form, R.id.editText_sign_up_Mobile, number);
        type(form, R.id.editText_sign_up_Password, "secret1");
        type(form, R.id.editText_sign_up_ConPassword, "secret1");
    }

    @Test
    public void signUpWithTermsAndPicture() throws Exception {
        // One picture on external storage gives the photo grid a first child to click.
        image(Environment.getExternalStorageDirectory(), "face.png", Color.RED);
        SignUpActivity form = follow(clickThrough(start(LoginActivity.class), R.id.textView_sign_up), SignUpActivity.class);
        // The form starts with country code 91, which is why the stored key below is 919000000001.
        assertEquals("91", form.str_CountryCode);
        fill(form, "9000000001");
        Terms_and_Conditions_Activity terms = follow(clickThrough(form, R.id.checkBox_sign_up), Terms_and_Conditions_Activity.class);
        form = follow(clickThrough(terms, R.id.button_sign_up_go), SignUpActivity.class);
        // Accepting the terms returns to a sign-up form with the box ticked and the typed mobile
        // still filled in.
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox_sign_up)).isChecked());
        assertEquals("9000000001", ((TextView) form.findViewById(R.id.editText_sign_up_Mobile)).getText().toString());

        // In the picture dialog, item 0 starts a camera request, which is answered here with a 30
        // by 30 bitmap in the data extra.
        click(form, R.id.Imageview_Change_profilepic);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertNotNull(((ImageView) form.findViewById(R.id.imageView_sign_up_user_image)).getDrawable());
        // Item 1 instead opens the photo grid; tapping the grid's first tile sends the pick back
        // to a new sign-up form.
        click(form, R.id.Imageview_Change_profilepic);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        Profile_Photo_Activity photos = follow(form, Profile_Photo_Activity.class);
        ((GridView) photos.findViewById(R.id.imagesGridView)).getChildAt(0).performClick();
        form = follow(photos, SignUpActivity.class);
        assertNotNull(((ImageView) form.findViewById(R.id.imageView_sign_up_user_image)).getDrawable());

        click(form, R.id.button_sign_up_go);
        awaitOpened(form, LoginActivity.class);
        // The email shows the user reached the service under 91 plus the mobile number.
        assertEquals("9000000001@example.com", server.users.get("919000000001").get("email"));

        SignUpActivity again = start(SignUpActivity.class);
        fill(again, "9000000001");
        click(again, R.id.button_sign_up_go);
        // A second sign-up with the same number is refused, and the toast text, surrounding spaces
        // included, must match exactly.
        await(() -> " Contact number/Email is already in use. ".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the clicked activity so that a click can be nested inside follow.
     */
    static <A extends android.app.Activity> A clickThrough(A activity, int id) {
        click(activity, id);
        return activity;
    }

    @Test
    public void signUpFormChecks() {
        // Each check refills the form with fill and then breaks one field, so every assert sees
        // that field's error alone. The order shows the form checks the fields first, then the
        // terms box, then connectivity.
        SignUpActivity form = start(SignUpActivity.class);
        // On an empty form, the first name is the error reported first.
        click(form, R.id.button_sign_up_go);
        assertEquals("please enter the first name", error(form, R.id.editText_sign_up_FirstName));
        fill(form, "9000000002");
        type(form, R.id.editText_sign_up_Email, "not-an-email");
        click(form, R.id.button_sign_up_go);
        assertEquals("please enter the valid email", error(form, R.id.editText_sign_up_Email));
        fill(form, "9000000002");
        type(form, R.id.editText_sign_up_Mobile, "");
        click(form, R.id.button_sign_up_go);
        assertEquals("please enter the valid contact number", error(form, R.id.editText_sign_up_Mobile));
        fill(form, "9000000002");
        type(form, R.id.editText_sign_up_Password, "short");
        click(form, R.id.button_sign_up_go);
        assertEquals("password should be minimum of 6 character", error(form, R.id.editText_sign_up_Password));
        fill(form, "9000000002");
        type(form, R.id.editText_sign_up_ConPassword, "secret2");
        click(form, R.id.button_sign_up_go);
        assertEquals("password must be same as previous", error(form, R.id.editText_sign_up_ConPassword));
        fill(form, "9000000002");
        click(form, R.id.button_sign_up_go);
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.checkBox_sign_up)).setChecked(true);
        // With every field valid and the box ticked, a missing connection is the only failure left
        // to report.
        offline();
        click(form, R.id.button_sign_up_go);
        assertEquals("You are not connected to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInStoresTheSession() throws Exception {
        addUser("9000000003", "secret1");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editText_login_Mobile, "9000000003");
        type(login, R.id.editText_login_Password, "wrong12");
        click(login, R.id.button_login_go);
        // A wrong password is reported on the password field only after the server answers, so the
        // test waits for it.
        await(() -> error(login, R.id.editText_login_Password) != null);

        type(login, R.id.editText_login_Password, "secret1");
        click(login, R.id.button_login_go);
        awaitOpened(login, GetStartedActivity.class);
        // Login stores both username and contact_no as 91 plus the mobile, and stores the password
        // as typed, all in app_database.
        assertEquals("919000000003", prefs("app_database").getString("username", null));
        assertEquals("919000000003", prefs("app_database").getString("contact_no", null));
        assertEquals("secret1", prefs("app_database").getString("password", null));
    }

    @Test
    public void logInFormChecks() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.button_login_go);
        assertEquals("please enter the contact number", error(login, R.id.editText_login_Mobile));
        // Tapping forgot password with no mobile typed starts nothing.
        click(login, R.id.textView_forgot_password);
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        type(login, R.id.editText_login_Mobile, "9000000004");
        click(login, R.id.button_login_go);
        assertEquals("please enter the password", error(login, R.id.editText_login_Password));
        type(login, R.id.editText_login_Password, "secret1");
        offline();
        click(login, R.id.button_login_go);
        assertEquals("You are not connected to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheSessionAndTheFcmId() throws Exception {
        String contact = addUser("9000000005", "secret1");
        logIn(contact, "secret1");
        GetStartedActivity home = start(GetStartedActivity.class);
        click(home, R.id.nevigationimageView);
        // When a user is logged in, the popup's login row reads Logout.
        assertEquals("Logout", ((TextView) home.share_window.getContentView().findViewById(R.id.loginText)).getText().toString());
        home.share_window.getContentView().findViewById(R.id.LoginRelative).performClick();
        opened(home, LoginActivity.class);
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        // Logging out empties app_database, and the server's fcm_id becomes the text null; that
        // change arrives later, so it is awaited.
        assertTrue(prefs("app_database").getAll().isEmpty());
        await(() -> "null".equals(server.users.get(contact).get("fcm_id")));
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        String contact = addUser("9000000006", "secret1");
        LoginActivity login = start(LoginActivity.class);
        // The mobile is typed before tapping forgot password, and the forgot screen finds it in
        // sample_databse under contact_no_for_Forgot_pass as the same key addUser returned.
        type(login, R.id.editText_login_Mobile, "9000000006");
        ForgotPasswordActivity forgot = follow(clickThrough(login, R.id.textView_forgot_password), ForgotPasswordActivity.class);
        assertEquals(contact, prefs("sample_databse").getString("contact_no_for_Forgot_pass", null));

        // The new password is checked for being empty, then for being under 6 characters, then for
        // not matching the repeat field.
        click(forgot, R.id.button_forgot_submit);
        assertEquals("please enter the new password", error(forgot, R.id.editText_forgot_new_password));
        type(forgot, R.id.editText_forgot_new_password, "new");
        click(forgot, R.id.button_forgot_submit);
        assertEquals("password should be minimum of 6 character", error(forgot, R.id.editText_forgot_new_password));
        type(forgot, R.id.editText_forgot_new_password, "newpass1");
        type(forgot, R.id.editText_forgot_re_new_password, "newpass2");
        click(forgot, R.id.button_forgot_submit);
        assertEquals("password must be same as previous", error(forgot, R.id.editText_forgot_re_new_password));
        type(forgot, R.id.editText_forgot_re_new_password, "newpass1");
        click(forgot, R.id.button_forgot_submit);
        // A successful reset opens login, and that screen is started so the new password can be
        // tried on it.
        LoginActivity again = start(LoginActivity.class, awaitOpened(forgot, LoginActivity.class));
        // The service now holds the new password, and logging in with it reaches the home screen.
        assertEquals("newpass1", server.users.get(contact).get("password"));

        type(again, R.id.editText_login_Mobile, "9000000006");
        type(again, R.id.editText_login_Password, "newpass1");
        click(again, R.id.button_login_go);
        awaitOpened(again, GetStartedActivity.class);
    }
}
