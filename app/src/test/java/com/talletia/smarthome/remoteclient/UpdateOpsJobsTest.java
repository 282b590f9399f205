/*
 * Exercises the update check, the dynamic config fetch at start, the operations screen, the daily
 * config timer and the crash log upload against StandInServers on AppHarness.SERVERS_PORT. Each
 * test gets its own copy of the server data in a temporary folder, so set() can rewrite a server
 * file mid-test and change what the servers answer next. Screens are built with Robolectric and
 * driven by clicks, while AppHarness.runUntil polls for results produced on background threads.
 * Toasts, dialogs and started activities are read back through Robolectric's shadows.
 * OperationSharePre is a singleton whose values outlive a test, so setUp clears the operator
 * update address and one test restores the dynamic config address it changed.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.smarthome.remoteclient.activity.AboutActivity;
import com.talletia.smarthome.remoteclient.activity.LoadActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.activity.OperationActivity;
import com.talletia.smarthome.remoteclient.util.OperationSharePre;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.servers.StandInServers;

/** The app's update check, the dynamic config at start, the operations screen and the log server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateOpsJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The servers read from this copy, so writing a file here changes their next answer while the
     * source folder stays untouched.
     */
    private File data;
    private StandInServers servers;
    private Application app;

    /** The stand-in servers on 8081 over a copy of their data, which the tests change. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = tmp.newFolder("data");
        // The relative path assumes the tests run from the app module folder; if it is missing,
        // listFiles returns null and setUp fails.
        for (File f : new File("../stubs/servers/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        servers = new StandInServers(AppHarness.SERVERS_PORT, data);
        servers.start();
        // Each test starts from an empty operator update address.
        AppHarness.onLoopback();
        // The operator's update address outranks the configured one; the app's singletons keep it between tests.
        OperationSharePre.getInstance(app).setUpdateUrl("");
    }

    @After
    public void tearDown() {
        // Stopping frees the port for the next test's servers.
        servers.stop();
    }

    private void set(String file, String text) throws Exception {
        // Replaces the whole file, so any key not repeated in text is gone for the rest of the
        // test.
        Files.write(new File(data, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String toast() {
        // valueOf turns "no toast yet" into the string "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps "check for upgrade" and waits for the result to give the button back. */
    private static void check(AboutActivity about) throws Exception {
        final View btn = about.findViewById(R.id.btn_check_upgrade);
        // Reset first, so toast() sees only what this check shows, not a toast left by an earlier
        // check.
        ShadowToast.reset();
        btn.performClick();
        // The click disables the button at once; the check's result enables it again, and runUntil
        // allows 15 seconds for that.
        assertFalse(btn.isEnabled());
        assertTrue(AppHarness.runUntil(15000, () -> btn.isEnabled()));
    }

    private static File[] uploads(StandInServers s, String type) {
        File[] files = new File(s.getUploadDir(), type).listFiles();
        // A type folder that no upload has created yet makes listFiles return null, which is read
        // as no uploads.
        return files == null ? new File[0] : files;
    }

    @Test
    public void aboutShowsVersionAndChecksForUpdate() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version: 1.0.0",
                ((TextView) about.findViewById(R.id.txtvew_verison_name)).getText().toString());

        // Newer version 2 (1.1): the dialog; ignore it.
        check(about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the ending is compared: " 1.1" is the version name the server offers.
        assertTrue(((TextView) dialog.findViewById(R.id.update_title_textView)).getText().toString().endsWith(" 1.1"));
        assertEquals("Faster box discovery.\nNew touch remote gestures.",
                ((TextView) dialog.findViewById(R.id.update_version_content_text)).getText().toString());
        dialog.findViewById(R.id.ignore_update_textView).performClick();
        // Tapping the text label ticks the box, so the version is marked ignored when the dialog
        // is cancelled.
        assertTrue(((CheckBox) dialog.findViewById(R.id.ignore_version_checkBox)).isChecked());
        dialog.findViewById(R.id.update_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The ignored version is not offered again.
        check(about);
        // The latest dialog is still the one from before, so the second check opened no new
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // The installed version is the newest.
        set("upgrade.properties", "versionCode=1\nversionName=1.0.0\n");
        check(about);
        assertEquals(app.getString(R.string.newest_version), toast());

        // No server at the operator's address; then a server answering an error.
        OperationSharePre.getInstance(app).setUpdateUrl("http://127.0.0.1:1/upgrade/version");
        check(about);
        assertEquals(app.getString(R.string.check_version_network_unusual), toast());
        OperationSharePre.getInstance(app).setUpdateUrl("http://127.0.0.1:8081/upgrade/none");
        check(about);
        assertEquals(app.getString(R.string.check_version_fail), toast());
        // Cleared again, so the configured address applies for the rest of the test.
        OperationSharePre.getInstance(app).setUpdateUrl("");

        // Version 3: OK downloads the APK and hands it to the installer.
        set("upgrade.properties", "versionCode=3\nversionName=1.2\napkKb=96\n");
        check(about);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_btn_ok).performClick();
        // The installer is started from the application context, so the application's shadow is
        // polled rather than the activity's.
        assertTrue(AppHarness.runUntil(15000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name carries the offered version code, 3.
        assertEquals("update_3.apk", apk.getName());
        assertTrue(apk.length() > 96 * 1024);
    }

    @Test
    public void startFetchesConfigChecksUpdateAndOffersToUninstallOldRemote() throws Exception {
        set("dynaconfig.properties", "aeskey=YOUR_AES_KEY_HERE\nVersionUpgradeCfg=http://{server}/upgrade/version?via=dyna\n"
                + "RecommendSvrCfg=http://{server}/recommend/apps?via=dyna\n");
        PackageInfo old = new PackageInfo();
        old.packageName = "com.talletia.iptvclient.android.remoteclient";
        // With the old remote app's package installed, the app offers to uninstall it after the
        // update check.
        shadowOf(app.getPackageManager()).installPackage(old);
        final OperationSharePre pre = OperationSharePre.getInstance(app);
        pre.setUpgradeUrl("");
        // Both stored addresses are emptied, so the values read back below can only have come from
        // this fetch.
        pre.setRecommendUrl("");
        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Two dialogs are expected: the update offer and the uninstall offer.
        assertTrue(AppHarness.runUntil(15000, () -> ShadowDialog.getShownDialogs().size() >= 2));
        assertEquals("http://127.0.0.1:8081/upgrade/version?via=dyna", pre.getUpgradeUrl());
        assertEquals("http://127.0.0.1:8081/recommend/apps?via=dyna", pre.getRecommendUrl());
        // The silent check found 1.1; then the old remote app is offered for removal.
        assertNotNull(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.update_btn_ok));
        // Confirming the latest dialog, the uninstall offer, starts an ACTION_DELETE for the old
        // package's URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.power_sure_btn).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.talletia.iptvclient.android.remoteclient", delete.getDataString());

        // The config server refuses the request: the stored addresses stay, the check still runs.
        set("dynaconfig.properties", "aeskey=ANOTHER_KEY\nVersionUpgradeCfg=http://{server}/upgrade/other\n");
        // Reset, so the two dialogs waited for next come only from this second query.
        ShadowDialog.reset();
        // Reruns the start-up fetch on the same screen, with the activity itself as the context.
        main.queryDynaConfig(main);
        assertTrue(AppHarness.runUntil(15000, () -> ShadowDialog.getShownDialogs().size() >= 2));
        assertEquals("http://127.0.0.1:8081/upgrade/version?via=dyna", pre.getUpgradeUrl());
    }

    @Test
    public void dailyConfigTimerEndsWithTheMainScreen() throws Exception {
        ActivityController<MainHomeActivity> main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        // mDynaTimer is private, so it is read by reflection; the name must match the field in
        // MainHomeActivity.
        Timer daily = ReflectionHelpers.getField(main.get(), "mDynaTimer");
        // Goes through pause and stop before destroy, the lifecycle order the controller expects.
        main.pause().stop().destroy();
        // The timer must already be cancelled once the activity is destroyed.
        assertTrue(AppHarness.cancelled(daily));
    }

    @Test
    public void fiveLogoTapsOpenOperationsScreenEvenAfterASlowTap() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View logo = about.findViewById(R.id.imgvew_about_loga);
        logo.performClick();
        Thread.sleep(2100); // a slow user: the app times taps by the wall clock
        logo.performClick();
        // Counted from the pause, the loop's taps are the second to fifth and open nothing; the
        // tap after the loop opens the screen.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
            assertNull(shadowOf(about).getNextStartedActivity());
        }
        logo.performClick();
        assertEquals(OperationActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private static View row(ListView lv, int position) {
        // A ListView creates row views only during layout, so it is laid out 2400 px tall, room
        // for all six rows, before a child is fetched; with the list at its top, the child index
        // equals the position.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 2400);
        return lv.getChildAt(position);
    }

    @Test
    public void operationsScreenEditsSettingsAndUploadsDebugLog() throws Exception {
        OperationActivity ops = Robolectric.buildActivity(OperationActivity.class).setup().get();
        ListView lv = (ListView) ops.findViewById(R.id.operation_listView);

        ops.findViewById(R.id.start_debug_log_btn).performClick();
        // A click on row 0 while logging writes the line the uploaded log is checked for below.
        lv.performItemClick(row(lv, 0), 0, 0);
        // Stopping the debug log uploads it to the server's debug folder.
        ops.findViewById(R.id.stop_debug_log_btn).performClick();
        assertTrue(AppHarness.runUntil(15000, () -> uploads(servers, "debug").length == 1));
        assertTrue(new String(Files.readAllBytes(uploads(servers, "debug")[0].toPath()), StandardCharsets.UTF_8)
                .contains("position=0,type=VersionCode"));
        // The success toast comes after the upload finishes, so it is waited for separately.
        assertTrue(AppHarness.runUntil(5000, () -> app.getString(R.string.upload_debug_log_success).equals(toast())));
        // The upload button sends the last log again.
        ShadowToast.reset();
        ops.findViewById(R.id.upload_debug_log_btn).performClick();
        assertTrue(AppHarness.runUntil(15000, () -> uploads(servers, "debug").length == 2));
        assertTrue(AppHarness.runUntil(5000, () -> app.getString(R.string.upload_debug_log_success).equals(toast())));

        // Index 0 is unused because row 0 has no field to edit; values 1 to 4 go to rows 1 to 4,
        // and row 5 is the entry that saves.
        String[] values = { null, "http://127.0.0.1:8081/upgrade/version?op=1", "Warning", "0",
            "http://127.0.0.1:8081/xhsi/rest/getsysconfig?isAuthifno=1&op=1" };
        for (int i = 1; i < values.length; i++) {
            ((EditText) row(lv, i).findViewById(R.id.edit)).setText(values[i]);
        }
        // Clicking row 5 stores the edited values and finishes the screen.
        lv.performItemClick(row(lv, 5), 5, 0);
        assertTrue(ops.isFinishing());
        OperationSharePre pre = OperationSharePre.getInstance(app);
        assertEquals(values[1], pre.getUpdateUrl());
        assertEquals(values[4], pre.getDynaUrl());
        assertEquals(LogEx.LogLevelType.TYPE_LOG_LEVEL_WARNING, pre.getLogLevel());
        // Row 3's value is kept in the voiceAI preferences under "content", not in
        // OperationSharePre.
        assertEquals("0", app.getSharedPreferences("voiceAI", Context.MODE_PRIVATE).getString("content", null));

        // An unknown log level leaves the level as it was; the screen shows the stored values.
        ops = Robolectric.buildActivity(OperationActivity.class).setup().get();
        lv = (ListView) ops.findViewById(R.id.operation_listView);
        // A new screen fills its fields from the stored values.
        assertEquals(values[1], ((EditText) row(lv, 1).findViewById(R.id.edit)).getText().toString());
        ((EditText) row(lv, 2).findViewById(R.id.edit)).setText("loud");
        lv.performItemClick(row(lv, 5), 5, 0);
        assertEquals(LogEx.LogLevelType.TYPE_LOG_LEVEL_WARNING, pre.getLogLevel());
        // Puts back the dynamic config address without op=1, because the singleton keeps it for
        // later tests.
        pre.setDynaUrl("http://127.0.0.1:8081/xhsi/rest/getsysconfig?isAuthifno=1");
    }

    @Test
    public void crashFilesUploadedAtStartOnWifi() throws Exception {
        // Crash logs are read from the exceptions log folder that ConfigMgr resolves.
        File dir = new File(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
        dir.mkdirs();
        File crash = new File(dir, "crash-1.log");
        Files.write(crash.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        // The server refuses an empty file: it stays for the next start.
        File empty = new File(dir, "crash-2.log");
        empty.createNewFile();
        // Building the splash is what starts the upload, so the controller is not kept.
        Robolectric.buildActivity(LoadActivity.class).setup();
        // A successful upload deletes the local file, so its disappearance marks completion.
        assertTrue(AppHarness.runUntil(15000, () -> !crash.exists()));
        File[] stored = uploads(servers, "crash");
        assertEquals(1, stored.length);
        // The server adds a prefix to stored names, so only the suffix is compared.
        assertTrue(stored[0].getName().endsWith("_crash-1.log"));
        assertEquals("java.lang.IllegalStateException: boom", new String(Files.readAllBytes(stored[0].toPath()),
                StandardCharsets.UTF_8));
        assertTrue(empty.exists());
    }
}
