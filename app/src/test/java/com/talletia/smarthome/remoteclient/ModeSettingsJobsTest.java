/*
 * Robolectric tests that drive the main home screen through remote-mode switching, the
 * default-mode picker and the settings switches, then check icons, highlights, fragments, window
 * flags, vibration and floating views. Every main screen goes into mains, which tearDown winds
 * down after each test. idle advances the main looper's clock by 500 ms, and each helper that
 * changes the screen (nav, touch, openMain) calls it before returning. modeIcon and highlighted
 * read the chosen mode back from the title icon and from the popup rows. The second and third
 * tests also open further main screens, which read the stored settings when they start.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.activity.AboutActivity;
import com.talletia.smarthome.remoteclient.activity.DefaultRemoteModeActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.fragment.KeyRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.MouseRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.SettingsFragment;
import com.talletia.smarthome.remoteclient.fragment.TouchRemoteFragment;
import com.talletia.smarthome.remoteclient.util.VersionUpgradeUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The remote-mode popup, the default remote mode, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ModeSettingsJobsTest {
    /**
     * Holds every main-screen controller a test creates so that tearDown can end each one's
     * lifecycle, including screens opened midway through a test.
     */
    private final List<ActivityController<MainHomeActivity>> mains = new ArrayList<ActivityController<MainHomeActivity>>();

    @After
    public void tearDown() {
        for (ActivityController<MainHomeActivity> c : mains) {
            // setup() left each activity resumed, so it is taken down in lifecycle order: pause,
            // then stop, then destroy.
            c.pause().stop().destroy();
        }
    }

    private MainHomeActivity openMain() {
        // This runs before setup, which takes the activity through create, start and resume.
        AppHarness.servicesBind();
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        mains.add(c);
        // This lets posted work such as fragment transactions run before the caller looks at
        // views.
        idle();
        return c.get();
    }

    private static void idle() {
        // This moves the paused main looper's clock forward 500 ms and runs every task due in that
        // window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Fragment shown(MainHomeActivity a) {
        // This is the fragment in the main content container, which is the module or remote now on
        // screen.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main_home);
    }

    /**
     * Selects the drawer item as if it were tapped, then idles so the fragment swap completes.
     */
    private static void nav(MainHomeActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void touch(View v) {
        // Both events share down time t, and the up comes 50 ms later at the same point (1,1), so
        // the view sees a short press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static int modeIcon(MainHomeActivity a) {
        // This gives the drawable resource the title icon's background was created from, so it can
        // be compared with the per-mode selectors.
        return shadowOf(a.findViewById(R.id.main_head_iv_mode).getBackground()).getCreatedFromResId();
    }

    /** The popup row of each mode whose icon and label are selected. */
    private static List<Integer> highlighted(ViewGroup popup) {
        // A row counts only when both its icon (child 0) and its label (child 1) are selected; in
        // the checks below, row 0 is key, 1 is mouse and 2 is touch.
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < popup.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) popup.getChildAt(i);
            if (row.getChildAt(0).isSelected() && row.getChildAt(1).isSelected()) {
                rows.add(i);
            }
        }
        return rows;
    }

    /**
     * The title's mode popup switches key, mouse and touch (icon, highlight, fragment); tapping the icon again
     * only closes the popup; the chosen mode stays when the user comes back from another module.
     */
    @Test
    public void modePopupSwitchesAndKeepsMode() {
        MainHomeActivity a = openMain();
        View icon = a.findViewById(R.id.main_head_iv_mode);
        assertTrue(shown(a) instanceof KeyRemoteFragment);
        assertEquals(R.drawable.selector_head_mode_key_icon, modeIcon(a));

        icon.performClick();
        // The popup is looked up once; the later checks on rows depend on the activity showing
        // this same popup again on each click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertTrue(popup.isShowing());
        // At start, in key mode, only row 0 is highlighted.
        assertEquals(java.util.Arrays.asList(0), highlighted(rows));
        // A second tap on the icon only closes the popup; the fragment stays the key remote.
        icon.performClick();
        assertFalse(popup.isShowing());
        assertTrue(shown(a) instanceof KeyRemoteFragment);

        icon.performClick();
        // The mouse row is pressed with raw down and up events rather than performClick.
        touch(rows.findViewById(R.id.popup_mode_mouse_ll));
        assertFalse(popup.isShowing());
        assertTrue(shown(a) instanceof MouseRemoteFragment);
        assertEquals(R.drawable.selector_head_mode_mouse_icon, modeIcon(a));
        assertEquals(java.util.Arrays.asList(1), highlighted(rows));

        icon.performClick();
        touch(rows.findViewById(R.id.popup_mode_touch_ll));
        assertTrue(shown(a) instanceof TouchRemoteFragment);

        // Leaving for settings and coming back through the drawer must restore touch mode, its
        // icon and its row 2 highlight.
        nav(a, R.id.nav_settings);
        assertTrue(shown(a) instanceof SettingsFragment);
        nav(a, R.id.nav_remote_control);
        assertTrue(shown(a) instanceof TouchRemoteFragment);
        assertEquals(R.drawable.selector_head_mode_touch_icon, modeIcon(a));
        assertEquals(java.util.Arrays.asList(2), highlighted(rows));
    }

    /** The default mode picked in settings is marked, shown on the settings row, and used at the next start. */
    @Test
    public void defaultModeChosenInSettings() {
        // The controller is built without setup so that it can be registered and the services
        // bound before the activity starts.
        ActivityController<MainHomeActivity> first = Robolectric.buildActivity(MainHomeActivity.class);
        mains.add(first);
        AppHarness.servicesBind();
        MainHomeActivity a = first.setup().get();
        nav(a, R.id.nav_settings);
        a.findViewById(R.id.first_remote_linearlayout).performClick();
        // Robolectric records the started intent instead of launching it, so the picker is built
        // from that intent below.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DefaultRemoteModeActivity.class.getName(), next.getComponent().getClassName());

        DefaultRemoteModeActivity d = Robolectric.buildActivity(DefaultRemoteModeActivity.class, next).setup().get();
        // Key is marked as the default before any choice.
        assertEquals(View.VISIBLE, d.findViewById(R.id.remote_mode_key_imgv).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.remote_mode_touch_imgv).getVisibility());
        // Mouse and then touch are chosen, so only the last choice, touch, stays marked.
        d.findViewById(R.id.remote_mode_mouse_ll).performClick();
        d.findViewById(R.id.remote_mode_touch_ll).performClick();
        assertEquals(View.INVISIBLE, d.findViewById(R.id.remote_mode_key_imgv).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.remote_mode_mouse_imgv).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.remote_mode_touch_imgv).getVisibility());
        d.findViewById(R.id.remote_mode_back).performClick();
        assertTrue(d.isFinishing());

        // The first screen is paused and resumed, as when coming back from the picker, and its
        // settings row must then show the touch label.
        first.pause().resume();
        idle();
        assertEquals(a.getString(R.string.setting_remote_mode_2),
                ((TextView) a.findViewById(R.id.setting_first_remote_tv)).getText().toString());

        // A freshly started main screen opens in touch mode, which shows the choice was stored.
        MainHomeActivity again = openMain();
        assertTrue(shown(again) instanceof TouchRemoteFragment);
        assertEquals(R.drawable.selector_head_mode_touch_icon, modeIcon(again));
    }

    /**
     * Vibrate, keep screen on (now and at the next start), the floating assistant, and the rows that open
     * the default-mode and about screens.
     */
    @Test
    public void settingsTakeEffect() {
        MainHomeActivity a = openMain();
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        a.findViewById(R.id.remote_btn_home).performClick();
        // In a vibrate pattern, element 0 is the initial wait and element 1 the first buzz, so
        // this checks a 50 ms buzz on a key press.
        assertEquals(50, shadowOf(vibrator).getPattern()[1]);

        nav(a, R.id.nav_settings);
        // The version row shows its label followed by the app's version name.
        assertEquals(a.getString(R.string.current_version_code) + VersionUpgradeUtil.getVersionName(a),
                ((TextView) a.findViewById(R.id.setting_current_versiontv)).getText().toString());
        a.findViewById(R.id.setting_is_viberate_switch).performClick();
        nav(a, R.id.nav_remote_control);
        // A full second passes, well past the 50 ms buzz, so isVibrating reflects only the press
        // after vibration was switched off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.remote_btn_home).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());

        nav(a, R.id.nav_settings);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with FLAG_KEEP_SCREEN_ON keeps just that bit: 0 means off, keepOn means on.
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);
        a.findViewById(R.id.setting_is_screen_always_light_switch).performClick();
        assertEquals(keepOn, a.getWindow().getAttributes().flags & keepOn);
        // A new main screen started after the switch also has the flag, so the setting carries to
        // the next start.
        MainHomeActivity again = openMain();
        assertEquals(keepOn, again.getWindow().getAttributes().flags & keepOn);
        a.findViewById(R.id.setting_is_screen_always_light_switch).performClick();
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);

        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The count is relative, not fixed, because each open main screen can add its own floating
        // icon.
        int shown = floats(wm);
        assertTrue(shown > 0);
        // Switching the assistant off removes one icon, and switching it on again restores the
        // count.
        a.findViewById(R.id.setting_is_remote_assitent_switch).performClick();
        assertEquals(shown - 1, floats(wm));
        a.findViewById(R.id.setting_is_remote_assitent_switch).performClick();
        assertEquals(shown, floats(wm));

        // Each of these rows starts its screen; getNextStartedActivity takes the oldest intent not
        // yet read.
        a.findViewById(R.id.first_remote_linearlayout).performClick();
        assertEquals(DefaultRemoteModeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.setting_upgradell).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Float icons on screen (the second main screen brings its own service). */
    private static int floats(WindowManager wm) {
        // Counts the views added through the application's window manager whose tree contains
        // float_imgv, one per floating icon.
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            n += v.findViewById(R.id.float_imgv) != null ? 1 : 0;
        }
        return n;
    }
}
