/*
 * Smoke test that every activity opens and every fragment and dialog shows without a failure.
 * opens builds each activity with an explicit component and checks that its content view has a
 * child. On one main screen, the test steps through the mode popup, the power dialog and the
 * media, app and settings modules. collect walks the fragment managers recursively into a set, and
 * pages flips each visible view pager so that lazily made pages are recorded too. That set must
 * equal the expected fragment classes exactly, and then each dialog class is shown and dismissed.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.smarthome.remoteclient.activity.AboutActivity;
import com.talletia.smarthome.remoteclient.activity.DefaultRemoteModeActivity;
import com.talletia.smarthome.remoteclient.activity.FolderChooseActivity;
import com.talletia.smarthome.remoteclient.activity.ImagePreviewActivity;
import com.talletia.smarthome.remoteclient.activity.ImagePushActivtiy;
import com.talletia.smarthome.remoteclient.activity.LoadActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.activity.MediaPushActivity;
import com.talletia.smarthome.remoteclient.activity.OperationActivity;
import com.talletia.smarthome.remoteclient.fragment.AppMgrFragment;
import com.talletia.smarthome.remoteclient.fragment.KeyRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaPushFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreImagesFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreMusicFragment;
import com.talletia.smarthome.remoteclient.fragment.MediaStoreVideoFragment;
import com.talletia.smarthome.remoteclient.fragment.MouseRemoteFragment;
import com.talletia.smarthome.remoteclient.fragment.MyAppFragment;
import com.talletia.smarthome.remoteclient.fragment.RecommendAppFragment;
import com.talletia.smarthome.remoteclient.fragment.SettingsFragment;
import com.talletia.smarthome.remoteclient.fragment.TouchRemoteFragment;
import com.talletia.smarthome.remoteclient.manager.MediaModelMgr;
import com.talletia.smarthome.remoteclient.view.ASRPanelDialog;
import com.talletia.smarthome.remoteclient.view.CommonDialog;
import com.talletia.smarthome.remoteclient.view.DeleteDialog;
import com.talletia.smarthome.remoteclient.view.PowerOffConfirmDialog;
import com.talletia.smarthome.remoteclient.view.UninstallConfirmDialog;
import com.talletia.smarthome.remoteclient.view.UninstallDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Every screen opens, and every fragment and dialog shows, with no resource missing. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * This runs the main looper over 500 ms of simulated time so that delayed posts are handled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void opens(Class<? extends Activity> cls, Intent extras) {
        // Copies the given extras into an intent whose component is set explicitly to the class
        // within the app's package.
        Intent intent = new Intent(extras).setClassName("com.talletia.smarthome.remoteclient", cls.getName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        // A child inside android.R.id.content means the layout was inflated; the class name labels
        // any failure.
        assertNotNull(cls.getSimpleName(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static void showsDialog(String what) {
        idle();
        // This takes the most recently shown dialog and dismisses it after the check, so it does
        // not stay on screen under the dialogs that follow.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(what, d != null && d.isShowing());
        d.dismiss();
    }

    /** Fragments now in the activity, nested ones included, by class. */
    private static void collect(List<Fragment> fragments, Set<Class<?>> into) {
        // Entries can be null and are skipped, and only fragments with a created view count;
        // recursion into child managers picks up nested fragments.
        for (Fragment f : fragments) {
            if (f != null && f.getView() != null) {
                into.add(f.getClass());
                collect(f.getChildFragmentManager().getFragments(), into);
            }
        }
    }

    @Test
    public void everyScreenFragmentAndDialogShows() throws Exception {
        AppHarness.servicesBind();
        opens(LoadActivity.class, new Intent());
        opens(AboutActivity.class, new Intent());
        opens(DefaultRemoteModeActivity.class, new Intent());
        opens(OperationActivity.class, new Intent());
        for (int type = 1; type <= 3; type++) {
            // The folder chooser is opened once for each file type, 1 through 3.
            opens(FolderChooseActivity.class, new Intent().putExtra(FolderChooseActivity.FILE_TYPE, type));
        }

        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        Set<Class<?>> seen = new HashSet<Class<?>>();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The popup is opened once here, and its rows are then pressed in turn.
        main.findViewById(R.id.main_head_iv_mode).performClick();
        ViewGroup modes = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        for (int mode : new int[] {R.id.popup_mode_mouse_ll, R.id.popup_mode_touch_ll, R.id.popup_mode_key_ll}) {
            // The set is collected before each switch, so the fragment from the previous step is
            // recorded; key, chosen last, was already recorded on the first pass.
            collect(main.getSupportFragmentManager().getFragments(), seen);
            View row = modes.findViewById(mode);
            // A down followed by an up, both at time 0, presses the row.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            idle();
        }
        main.findViewById(R.id.remote_btn_power).performClick();
        idle();
        // The power button shows its dialog under the tag PowerOptionDialog.
        DialogFragment power = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PowerOptionDialog");
        assertTrue(power.getDialog().isShowing());
        power.dismiss();
        // Each drawer module is opened, and then every page of its pagers is visited.
        for (int item : new int[] {R.id.nav_media, R.id.nav_app, R.id.nav_settings}) {
            nav.getMenu().performIdentifierAction(item, 0);
            idle();
            pages(main, seen);
        }
        // The sets are compared for equality, so both a missing fragment and an unexpected extra
        // one fail the test.
        assertEquals(new HashSet<Class<?>>(Arrays.<Class<?>>asList(KeyRemoteFragment.class, MouseRemoteFragment.class,
                TouchRemoteFragment.class, MediaPushFragment.class, MediaStoreImagesFragment.class,
                MediaStoreVideoFragment.class, MediaStoreMusicFragment.class, AppMgrFragment.class,
                RecommendAppFragment.class, MyAppFragment.class, SettingsFragment.class)), seen);

        // the media screens open from the media module, once its pages have queried the phone's media
        AppHarness.runUntil(5000, () -> MediaModelMgr.getInstance().getImageInfoList() != null);
        // These screens open only after the image list is no longer null, which is polled for up
        // to 5000 ms.
        opens(ImagePreviewActivity.class, new Intent());
        opens(ImagePushActivtiy.class, new Intent());
        // The media push screen is opened with filetype 2 and with filetype 3.
        opens(MediaPushActivity.class, new Intent().putExtra("filetype", 2));
        opens(MediaPushActivity.class, new Intent().putExtra("filetype", 3));

        ASRPanelDialog asr = new ASRPanelDialog(main);
        asr.showASRPanleDialog();
        assertTrue(asr.isASRPanleDialogShowing());
        asr.dismissASRPanleDialog();
        // The constructor alone shows this dialog, since showsDialog finds it showing without any
        // show call.
        new DeleteDialog(main, null);
        showsDialog("delete");
        // A second delete dialog checks its own isShowing and that dismissDialog hides it.
        DeleteDialog delete = new DeleteDialog(main, null);
        assertTrue("delete dialog knows it shows", delete.isShowing());
        delete.dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        new PowerOffConfirmDialog(main, null);
        showsDialog("power off");
        new UninstallConfirmDialog(main, "App", null);
        showsDialog("uninstall confirm");
        new UninstallDialog(main, null);
        showsDialog("uninstall old remote");
        // CommonDialog needs showAtBottom to appear.
        new CommonDialog(main).showAtBottom();
        showsDialog("common");
    }

    /** Every page of the view pagers in the shown fragment. */
    private static void pages(FragmentActivity main, Set<Class<?>> seen) {
        // The current fragments are collected first, so each pager's starting page is counted.
        collect(main.getSupportFragmentManager().getFragments(), seen);
        List<ViewPager> pagers = new ArrayList<ViewPager>();
        find(main.getWindow().getDecorView(), pagers);
        for (ViewPager pager : pagers) {
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                // Passing false jumps to the page without scrolling, and idle then lets the page's
                // fragment be created.
                pager.setCurrentItem(i, false);
                idle();
                collect(main.getSupportFragmentManager().getFragments(), seen);
            }
        }
    }

    private static void find(View v, List<ViewPager> into) {
        // Only pagers on screen are taken, so those in hidden modules are skipped; a matched
        // pager's children are not searched further.
        if (v instanceof ViewPager && v.isShown()) {
            into.add((ViewPager) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
