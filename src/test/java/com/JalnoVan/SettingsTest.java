/*
 * These tests run the settings screens against the in-process UserService, reading its users map
 * to see what a request stored. Each test seeds a user with addUser, then writes a session into
 * app_database with logIn, so no login screen is needed. It then types into a form, clicks submit
 * and checks one of three outcomes. Local validation errors are set during click's idle, so they
 * are asserted at once. Results that need the service's reply are waited for with await or
 * awaitOpened, since that reply reaches the main looper later. Each test uses its own numbers, so
 * users left in the running service do not collide.
 */
package com.JalnoVan;

import static com.JalnoVan.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import userservice.UserService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The tests read this map directly; start hands back the service already running, if there is
     * one.
     */
    UserService server;

    @Before
    public void setUp() throws Exception {
        server = UserService.start();
        // Empties the fake media store, so only images made in this test are listed.
        Media.install();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = start(SettingActivity.class);
        // opened removes the intent it checks, so the second row's screen is read fresh after the
        // first.
        click(settings, R.id.ChangePasswordRelative);
        opened(settings, ChangePasswordActivity.class);
        click(settings, R.id.ChangeMobileRelative);
        opened(settings, ChangeMobileNumberActivity.class);
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        // Stored under "919000000010", the key the later lookups in server.users use.
        String contact = addUser("9000000010", "secret1");
        logIn(contact, "secret1");
        ChangePasswordActivity form = start(ChangePasswordActivity.class);
        // With every field empty, the first error lands on the current-password field, and no
        // request is sent.
        click(form, R.id.button_change_password_submit);
        assertEquals("please enter the Current password", error(form, R.id.editText_change_old_password));
        type(form, R.id.editText_change_old_password, "wrong12");
        // "new" has 3 characters, under the 6-character minimum.
        type(form, R.id.editText_change_new_password, "new");
        click(form, R.id.button_change_password_submit);
        assertEquals("password should be minimum of 6 character", error(form, R.id.editText_change_new_password));
        type(form, R.id.editText_change_new_password, "newpass1");
        // A mismatched confirmation is caught locally, before any current-password check.
        type(form, R.id.editText_change_re_new_password, "newpass2");
        click(form, R.id.button_change_password_submit);
        assertEquals("password must be same as previous", error(form, R.id.editText_change_re_new_password));
        type(form, R.id.editText_change_re_new_password, "newpass1");
        click(form, R.id.button_change_password_submit);
        // This is asserted right after the click, without awaiting the service. The refusal comes
        // from comparing "wrong12" with the "secret1" stored by logIn.
        assertEquals("Current password is wrong", ShadowToast.getTextOfLatestToast());

        type(form, R.id.editText_change_old_password, "secret1");
        click(form, R.id.button_change_password_submit);
        // Success leads back to the login screen once the service has answered, so this waits for
        // the reply.
        awaitOpened(form, LoginActivity.class);
        assertEquals("newpass1", server.users.get(contact).get("password"));

        // The device still holds "secret1"; the service checks the current password itself.
        ChangePasswordActivity again = start(ChangePasswordActivity.class);
        type(again, R.id.editText_change_old_password, "secret1");
        type(again, R.id.editText_change_new_password, "other12");
        type(again, R.id.editText_change_re_new_password, "other12");
        click(again, R.id.button_change_password_submit);
        // The service now holds "newpass1" and answers wrong_password, which the form shows on the
        // field. String.valueOf turns the CharSequence error into a String, so equals compares
        // text rather than object type.
        await(() -> "Incorrect Current Password".equals(String.valueOf(error(again, R.id.editText_change_old_password))));
        // The refused request left the stored password unchanged.
        assertEquals("newpass1", server.users.get(contact).get("password"));
    }

    @Test
    public void changeMobileNumberMovesTheUser() throws Exception {
        String contact = addUser("9000000011", "secret1");
        // This second user occupies 9000000012, so moving to it must be refused.
        addUser("9000000012", "secret1");
        logIn(contact, "secret1");
        // 9000000099 belongs to no user, so the service answers unknown_user.
        ChangeMobileNumberActivity form = changeNumber("9000000099", "9000000013");
        await(() -> "Invalid Mobile number".equals(String.valueOf(error(form, R.id.editText_change_mobile_old))));
        // The new number is the second user's, so the service answers already_exists.
        ChangeMobileNumberActivity taken = changeNumber("9000000011", "9000000012");
        await(() -> "Mobile Number is already in use".equals(String.valueOf(error(taken, R.id.editText_change_mobile_new))));
        // A valid move removes the old key and re-keys the same user map under the new number.
        awaitOpened(changeNumber("9000000011", "9000000013"), MainActivity.class);
        assertNull(server.users.get(contact));
        assertEquals("919000000013", server.users.get("919000000013").get("contact_no"));
        // The app rewrote its session to the new number, in both username and contact_no.
        assertEquals("919000000013", prefs("app_database").getString("username", null));
        assertEquals("919000000013", prefs("app_database").getString("contact_no", null));
        // A password change now succeeds only if the session's new number finds the user in the
        // service.
        ChangePasswordActivity password = start(ChangePasswordActivity.class);
        type(password, R.id.editText_change_old_password, "secret1");
        type(password, R.id.editText_change_new_password, "newpass1");
        type(password, R.id.editText_change_re_new_password, "newpass1");
        click(password, R.id.button_change_password_submit);
        awaitOpened(password, LoginActivity.class);
        assertEquals("newpass1", server.users.get("919000000013").get("password"));
    }

    /** One attempt on a new screen: the progress view of a refused one spins on while hidden. */
    static ChangeMobileNumberActivity changeNumber(String oldNumber, String newNumber) {
        ChangeMobileNumberActivity form = start(ChangeMobileNumberActivity.class);
        type(form, R.id.editText_change_mobile_old, oldNumber);
        type(form, R.id.editText_change_mobile_new, newNumber);
        click(form, R.id.button_change_mobile_submit);
        return form;
    }

    @Test
    public void profileShowsTheUserAndAPickedPicture() throws Exception {
        // Writes a 60×60 blue PNG to external storage and adds it to Media's list, so it is the
        // only picture offered.
        image(Environment.getExternalStorageDirectory(), "me.png", Color.BLUE);
        logIn(addUser("9000000014", "secret1"), "secret1");
        GetStartedActivity home = start(GetStartedActivity.class);
        click(home, R.id.nevigationimageView);
        // The navigation click shows a popup whose view is reached through the activity's
        // share_window field.
        View popup = home.share_window.getContentView();
        popup.findViewById(R.id.SettingRelative).performClick();
        opened(home, SettingActivity.class);
        // The same popup is clicked again without reopening it. opened already consumed the
        // Settings intent, so follow sees the profile one.
        popup.findViewById(R.id.ProfileRelative).performClick();
        ProfileActivity profile = follow(home, ProfileActivity.class);
        assertEquals("919000000014", ((TextView) profile.findViewById(R.id.textView_profile_number)).getText().toString());
        assertNotNull(((ImageView) profile.findViewById(R.id.imageView_profile)).getDrawable());

        click(profile, R.id.button_change_profile_pic);
        Profile_Photo_Activity photos = follow(profile, Profile_Photo_Activity.class);
        ((GridView) photos.findViewById(R.id.imagesGridView)).getChildAt(0).performClick();
        // Picking the first grid cell, the only image, returns to the profile screen with a new
        // intent.
        profile = follow(photos, ProfileActivity.class);
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.imageView_profile)).getDrawable();
        // 60 is the side length image() draws, so the shown bitmap is the picked file.
        assertEquals(60, picture.getBitmap().getWidth());
    }
}
