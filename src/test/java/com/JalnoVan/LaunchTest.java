/*
 * The launch test finds the launcher activity by asking the package manager which activity answers
 * this package's MAIN/LAUNCHER intent, then starts that activity with the same intent. It moves
 * the paused main looper's clock in two steps, so the splash's hand-off is pinned between 4.9 s
 * and 5.1 s. Before each check, picture idles the looper and renders the whole window.
 */
package com.JalnoVan;

import static com.JalnoVan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README's start command runs it: the launcher activity, the splash's
 * 5 s, then home, with a picture of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    /**
     * The bitmap takes the decor view's size: with w360dp-h640dp at xhdpi (2×), that is 720×1280
     * px.
     */
    static void picture(Activity activity, String name) throws Exception {
        idle();
        android.view.View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists, so its result is not checked.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherShowsSplashThenHome() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.JalnoVan");
        // get(0) throws IndexOutOfBoundsException if no activity of this package answers the
        // launcher intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        SplashActivity splash = start(SplashActivity.class, main);
        picture(splash, "1-splash");
        // Only idleFor advances the paused clock. At 4900 ms, nothing may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing 200 ms more, to 5100 ms, must fire the hand-off, so the delay lies in (4.9 s,
        // 5.1 s].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GetStartedActivity home = follow(splash, GetStartedActivity.class);
        picture(home, "2-home");
    }
}
