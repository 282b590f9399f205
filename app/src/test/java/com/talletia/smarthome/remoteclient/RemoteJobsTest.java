package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;
import com.talletia.smarthome.remoteclient.util.SettingProperties;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.stb.StandInBox;

/** The key, mouse and touch remotes and the power options, against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoteJobsTest {
    private StandInBox box;
    private MainHomeActivity main;

    /** The main screen in the remote mode chosen in settings, linked to a stand-in box. */
    private void start(int mode) throws Exception {
        AppHarness.onLoopback();
        box = AppHarness.startBox();
        new SettingProperties().saveRemoteModeProperties(RuntimeEnvironment.getApplication(), mode);
        main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        AppHarness.pickBox(0);
    }

    @After
    public void stop() {
        // As on a Wi-Fi loss: the links and the scanner go, so the next test scans afresh.
        RemoteModelMgr.getInstance().clear();
        if (box != null) {
            box.stop();
        }
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** A swipe from (x0,y0) to (x1,y1) in one move. */
    static void swipe(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    static int count(StandInBox box, String line) {
        int n = 0;
        for (String l : box.recorded()) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    /** Waits (running the main looper) until the box has recorded the line n times. */
    static void awaitCount(final StandInBox box, final String line, final int n) throws Exception {
        AppHarness.runUntil(15000, new Callable<Boolean>() {
            public Boolean call() {
                return count(box, line) >= n;
            }
        });
        assertEquals(line, n, count(box, line));
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void keyRemoteSendsEachKey() throws Exception {
        start(0);
        View pad = (View) main.findViewById(R.id.remote_iv_hotUp).getParent();
        int w = pad.getWidth();
        int h = pad.getHeight();
        assertTrue("pad laid out", w > 0);
        tap(pad, w / 2, h * 0.1f);
        tap(pad, w / 2, h * 0.9f);
        tap(pad, w * 0.1f, h / 2);
        tap(pad, w * 0.9f, h / 2);
        tap(pad, w / 2, h / 2);
        // A corner outside the pad's keys is clear in every mask: nothing is sent.
        tap(pad, 1, 1);
        for (int id : new int[] {R.id.remote_btn_home, R.id.remote_btn_menu, R.id.remote_btn_back,
                R.id.remote_btn_voiceup, R.id.remote_btn_voicedown}) {
            main.findViewById(id).performClick();
        }
        for (String key : new String[] {"up", "down", "left", "right", "enter", "home", "menu", "back", "vup", "vdown"}) {
            awaitCount(box, "key " + key, 1);
        }
        // Held for 1.2 s, a direction repeats every 500 ms: sent at 0, 500 and 1000 ms.
        touch(pad, MotionEvent.ACTION_DOWN, w / 2, h * 0.1f);
        idleFor(1200);
        touch(pad, MotionEvent.ACTION_UP, w / 2, h * 0.1f);
        idleFor(1000);
        awaitCount(box, "key up", 4);
        assertEquals(10 + 3, countPrefix(box, "key "));
    }

    /** A held direction whose gesture is cancelled (a parent view takes it) stops repeating. */
    @Test
    public void cancelledKeyPressStopsRepeating() throws Exception {
        start(0);
        View pad = (View) main.findViewById(R.id.remote_iv_hotUp).getParent();
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2, pad.getHeight() * 0.1f);
        idleFor(700);
        touch(pad, MotionEvent.ACTION_CANCEL, pad.getWidth() / 2, pad.getHeight() * 0.1f);
        idleFor(1500);
        awaitCount(box, "key up", 2);
        AppHarness.runUntil(300, () -> false);
        assertEquals(2, count(box, "key up"));
    }

    static int countPrefix(StandInBox box, String prefix) {
        int n = 0;
        for (String l : box.recorded()) {
            n += l.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mouseRemoteMovesAndClicks() throws Exception {
        start(1);
        View padArea = main.findViewById(R.id.remote_content);
        // A tap: the press and a click where it is.
        tap(padArea, 200, 300);
        awaitCount(box, "mouse click 0*0", 1);
        assertEquals(1, count(box, "mouse down 0*0"));
        // A quick drag: the timer streams the movement, and the release is no click.
        touch(padArea, MotionEvent.ACTION_DOWN, 200, 300);
        touch(padArea, MotionEvent.ACTION_MOVE, 260, 220);
        awaitCount(box, "mouse move 60*-80", 1);
        touch(padArea, MotionEvent.ACTION_MOVE, 230, 250);
        awaitCount(box, "mouse move -30*30", 1);
        touch(padArea, MotionEvent.ACTION_UP, 230, 250);
        // A slow drag, 15 px a tick, 45 px in all: still a drag, not a click.
        touch(padArea, MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 1; i <= 3; i++) {
            touch(padArea, MotionEvent.ACTION_MOVE, 100 + 15 * i, 100);
            awaitCount(box, "mouse move 15*0", i);
        }
        touch(padArea, MotionEvent.ACTION_UP, 145, 100);
        tap(padArea, 50, 50);
        awaitCount(box, "mouse click 0*0", 2);
        assertEquals("clicks", 2, countPrefix(box, "mouse click"));
    }

    /** Leaving the mouse pad while it is pressed ends its timer: no more moves reach the box. */
    @Test
    public void leavingThePressedMousePadStopsItsMoves() throws Exception {
        start(1);
        touch(main.findViewById(R.id.remote_content), MotionEvent.ACTION_DOWN, 200, 300);
        assertTrue(AppHarness.runUntil(15000, () -> countPrefix(box, "mouse move") > 0));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        AppHarness.runUntil(300, () -> false);
        int moves = countPrefix(box, "mouse move");
        AppHarness.runUntil(500, () -> false);
        assertEquals(moves, countPrefix(box, "mouse move"));
    }

    @Test
    public void touchRemoteSendsSwipesAndTaps() throws Exception {
        start(2);
        View area = main.findViewById(R.id.remote_content);
        View arrow = main.findViewById(R.id.iv_touch_direction);
        swipe(area, 300, 400, 300, 200);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        swipe(area, 300, 200, 310, 420);
        swipe(area, 300, 300, 100, 320);
        swipe(area, 100, 300, 330, 300);
        tap(area, 300, 300);
        // Out and back within 20 px of the press: no direction, nothing sent.
        touch(area, MotionEvent.ACTION_DOWN, 300, 300);
        touch(area, MotionEvent.ACTION_MOVE, 300, 380);
        touch(area, MotionEvent.ACTION_UP, 305, 310);
        for (String key : new String[] {"up", "down", "left", "right", "enter"}) {
            awaitCount(box, "key " + key, 1);
        }
        assertEquals(5, countPrefix(box, "key "));
    }

    @Test
    public void powerOptionsReachTheBox() throws Exception {
        start(0);
        int[] buttons = {R.id.btn__power_off, R.id.btn__power_restart, R.id.btn__power_standby};
        String[] lines = {"power poweroff", "power restart", "power standby"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(R.id.remote_btn_power).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PowerOptionDialog");
            assertTrue(dialog.getDialog().isShowing());
            dialog.getDialog().findViewById(buttons[i]).performClick();
            awaitCount(box, lines[i], 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("closed after the choice", main.getSupportFragmentManager().findFragmentByTag("PowerOptionDialog"));
        }
        // With the link gone, a choice is dropped, not queued.
        RemoteModelMgr.getInstance().disconnectSTB();
        main.findViewById(R.id.remote_btn_power).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PowerOptionDialog")).getDialog()
                .findViewById(R.id.btn__power_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoteModelMgr.getInstance().isConnected());
        assertEquals(1, count(box, "power poweroff"));
    }
}
