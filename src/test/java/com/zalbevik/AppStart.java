/*
 * Launches MainActivity under Robolectric, then keeps building whatever activity the newest one
 * starts until one starts nothing. It then prints the test server's URLs, the top screen's class,
 * title and visible texts, and saves a PNG of that screen. Each started Intent becomes a fresh
 * activity through the class name in its component, so the loop ends only when
 * getNextStartedActivity returns null.
 */
package com.zalbevik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalbevik.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): opens the app as a user would, against the stand-in server,
 * follows the screens it starts, and prints what the top screen shows, with a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + TestSupport.server().url("mlb") + " (mlb) ... " + TestSupport.server().url("main") + " (main)");
        Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity consumes the queued intent, so each pass sees only what the
        // newest activity started. Each intent must name an explicit component, because its class
        // is loaded by name.
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        final Activity shown = top;
        TestSupport.waitFor(() -> !TestSupport.texts(shown).isEmpty());
        // The fixed sleep, then a trivial waitFor, give work still running after the first texts
        // appear time to settle before the screen is read.
        Thread.sleep(1000);
        TestSupport.waitFor(() -> true);
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
        for (String text : TestSupport.texts(shown)) {
            System.out.println("  " + text);
        }
        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode is
        // what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing directories, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
