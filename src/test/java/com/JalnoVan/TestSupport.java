/*
 * These helpers drive screens through Robolectric's paused main looper. Screens are built through
 * ActivityController, clicks run synchronously, and then idle() drains the work they posted.
 * Screens an activity asks to open are read from the shadow's queue of started intents: opened
 * consumes one, and follow builds the next activity from it. Network replies arrive on the main
 * looper too, so await alternates idling with short sleeps until its condition holds. Test data
 * bypasses the app: sessions go straight into preferences, users into UserService's map, and
 * pictures into the Media provider registered as the media store.
 */
package com.JalnoVan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import userservice.UserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: following the app from screen to screen, and the host's media store. */
class TestSupport {

    static void idle() {
        // This runs only tasks due at the current clock time, so delayed posts stay queued until a
        // test advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where Volley answers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 20_000_000_000 ns is a 20 s limit, measured with nanoTime, which is unaffected by
        // wall-clock changes.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The condition is tested before any idle, so one already true returns at once. fail
            // throws an AssertionError.
            if (System.nanoTime() > end) fail("timed out");
            idle();
            // The sleep gives background threads time to deliver replies between idles.
            Thread.sleep(10);
        }
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A user held by the user-service replacement; the number is the country code's and the given one's. */
    static String addUser(String number, String password) throws Exception {
        // For "9000000010" the key is "919000000010". The email and fcm_id come from the bare
        // number, so each user's email differs, as signup's email check needs.
        String contact = "91" + number;
        Map<String, String> user = new HashMap<>();
        user.put("contact_no", contact);
        user.put("email", number + "@example.com");
        user.put("password", password);
        user.put("fcm_id", "fcm-" + number);
        // start reuses the running service. put replaces any user already held under this key.
        UserService.start().users.put(contact, user);
        return contact;
    }

    /** A logged-in session as LoginActivity stores it. */
    static void logIn(String contact, String password) {
        // commit finishes the write before returning, so the next activity reads these values.
        prefs("app_database").edit().putString("username", contact).putString("contact_no", contact)
                .putString("password", password).commit();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        // This returns null when no error is set on the field.
        return ((TextView) activity.findViewById(id)).getError();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Waits for the activity to open a screen, as it does once the user service has answered. */
    static <T extends Activity> Intent awaitOpened(Activity activity, Class<T> expected) throws InterruptedException {
        // peek leaves the intent queued, so opened can still consume and check it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return opened(activity, expected);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // performClick runs the listener at once; the idle then runs whatever it posted, such as
        // toasts or errors.
        idle();
    }

    /** The screen the activity opened last, checked to be of the given class. */
    static Intent opened(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // checked once. On failure the message prints the intent, or null if none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** Follows the screen the activity opened, as the system would start it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        // The opener stays alive. Its intent is used to build a new activity of the expected
        // class, as the system would.
        return start(expected, opened(activity, expected));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible before
        // the idle.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** A real image file that the host's media store lists. */
    static String image(File dir, String name, Color color) throws Exception {
        // The 60×60 size is what SettingsTest checks on the picked picture.
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 60, 60);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        // Newer files are listed first by query, because it walks this list backwards.
        Media.paths.add(file.getPath());
        return file.getPath();
    }

    /** The device's media store: the images a test made. */
    public static class Media extends ContentProvider {
        /**
         * This list is static and shared by all tests, which is why install clears it.
         */
        static final List<String> paths = new ArrayList<>();

        static void install() {
            paths.clear();
            // Registered under MediaStore's authority, this provider receives the app's image
            // queries.
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection, arguments and sort order are ignored, so every query lists all
            // registered images.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = paths.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // DATA gets the file path and every other column gets the list index. With one
                    // image, its row is the path in DATA and 0 elsewhere.
                    row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? paths.get(i) : (Object) i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as image/png, whatever it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
