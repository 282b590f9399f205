/*
 * Drives the app from launch to a drawn main screen under Robolectric and saves that screen as a
 * PNG. It starts a StandInBox on loopback through AppHarness and carries on if the port is already
 * bound. It then builds LoadActivity and waits up to 5 seconds for it to start another activity.
 * MainHomeActivity is built from that intent, and the first discovered box is picked. The window's
 * decor view is measured, laid out and drawn into a 720x1280 bitmap, which is written as a PNG,
 * and the box is stopped only if this test started it.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talletia.smarthome.remoteclient.activity.LoadActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;

import java.io.FileOutputStream;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.stb.StandInBox;

/**
 * The app's start under Robolectric, the host: splash, main screen, the stand-in box found and connected, and a
 * picture of the screen in app/target/start.png. Not a test of the normal run: `mvn -pl app -am test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHarness.onLoopback();
        StandInBox box = null;
        try {
            // When the port is taken, box stays null, so the finally block leaves the other box
            // running.
            box = AppHarness.startBox();
        } catch (BindException runningAlready) {
            // the README's stand-in box, started by hand, answers instead
        }
        try {
            LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
            final org.robolectric.shadows.ShadowActivity shadow = shadowOf(splash);
            assertTrue("splash opens the main screen", AppHarness.runUntil(5000, new Callable<Boolean>() {
                public Boolean call() {
                    // Only peeks, so the intent is still queued for getNextStartedActivity below.
                    return shadow.peekNextStartedActivity() != null;
                }
            }));
            Intent next = shadow.getNextStartedActivity();
            // Built from the splash's own intent, so the main screen receives whatever the splash
            // put into it.
            final MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
            AppHarness.pickBox(0);
            View root = main.getWindow().getDecorView();
            // 720x1280 px is the w360dp-h640dp screen at xhdpi, two pixels per dp; a view has no
            // size to draw until it has been measured and laid out.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // A missing target folder makes the constructor throw and fails the test.
            try (FileOutputStream o = new FileOutputStream("target/start.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        } finally {
            if (box != null) {
                box.stop();
            }
        }
    }
}
