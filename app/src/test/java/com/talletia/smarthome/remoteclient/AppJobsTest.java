/*
 * Tests the main screen's APP module against a StandInBox on loopback and StandInServers for the
 * recommended list and APK downloads. Most tests go through openAppModule, which starts both,
 * links the box through the scan popup and opens the module; they then drive the RecyclerView rows
 * of MyAppFragment or RecommendAppFragment and check the lines the box records. Row views are only
 * readable after row() forces a layout, so every name or status check goes through it. The
 * remaining tests start without Wi-Fi, build an AppModelMgr directly, or swap the servers for a
 * socket that never answers.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.fragment.AppMgrFragment;
import com.talletia.smarthome.remoteclient.fragment.MyAppFragment;
import com.talletia.smarthome.remoteclient.fragment.RecommendAppFragment;
import com.talletia.smarthome.remoteclient.manager.AppModelMgr;
import com.talletia.smarthome.remoteclient.manager.bean.RecommendAppInfo;
import com.talletia.smarthome.remoteclient.manager.bean.STBAppInfo;
import com.talletia.smarthome.remoteclient.util.OperationSharePre;
import com.talletia.smarthome.remoteclient.view.AppMgrStatusBtn;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.servers.StandInServers;
import standin.stb.StandInBox;

/** The box's apps and the recommended apps, on the main screen's APP module. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * A fresh folder per test holds the server data copy, so a test that rewrites a data file
     * leaves the shipped files as they were.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInBox box;
    private StandInServers servers;
    private ServerSocket silent;
    private ActivityController<MainHomeActivity> main;

    /**
     * Each field is set only when its test gets that far, so the null checks let a test that
     * failed early still tear down.
     */
    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (box != null) {
            box.stop();
        }
        if (servers != null) {
            servers.stop();
        }
        if (silent != null) {
            silent.close();
        }
    }

    /** The stand-in servers over a copy of their data, the box, the main screen linked, the APP module open. */
    private AppMgrFragment openAppModule() throws Exception {
        // A flat copy of the data folder's entries; listFiles returns null and this loop throws if
        // the folder is missing.
        File data = tmp.newFolder("data");
        for (File f : new File("../stubs/servers/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // The servers start before onLoopback, whose servicesBind points the dynamic-config
        // address at SERVERS_PORT, so the config fetched when the activity starts reaches them.
        servers = new StandInServers(AppHarness.SERVERS_PORT, data);
        servers.start();
        AppHarness.onLoopback();
        // The box must be listening before the activity is built, because setup starts the scan
        // that pickBox waits on.
        box = AppHarness.startBox();
        main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        AppHarness.pickBox(0);
        // The recommended list's address comes from the dynamic config fetched at start.
        assertTrue(AppHarness.runUntil(15000, () -> !OperationSharePre.getInstance(main.get()).getRecommendUrl().isEmpty()));
        return navigate(R.id.nav_app);
    }

    private AppMgrFragment navigate(int item) throws Exception {
        NavigationView nav = (NavigationView) main.get().findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        // Runs the main looper for about 200 ms with a condition that never holds, so the fragment
        // transaction started by the menu action is committed.
        AppHarness.runUntil(200, () -> false);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AppMgrFragment) {
                return (AppMgrFragment) f;
            }
        }
        // Null when no AppMgrFragment is attached, which leavingTheAppModuleWithoutWifi relies on
        // after switching to the settings.
        return null;
    }

    private static RecyclerView list(AppMgrFragment mgr, Class<?> page) {
        return (RecyclerView) page(mgr, page).getView().findViewById(R.id.recyclerView_list_app);
    }

    private static Fragment page(AppMgrFragment mgr, Class<?> page) {
        for (Fragment f : mgr.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f;
            }
        }
        // The pages are child fragments of the module, so this fails until the module has created
        // them.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** As a user pulls the page down: the spinner turns and the page is asked to refresh. */
    private static SwipeRefreshLayout pull(Fragment page) {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) page.getView().findViewById(R.id.layout_swipe_refresh);
        // Calling onRefresh directly skips the swipe gesture that would start the spinner, so the
        // spinner is set first and the page's handling can be seen stopping it.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        return pull;
    }

    /** The row's view at the position, laid out as on a phone screen. */
    private static View row(RecyclerView rv, int position) {
        // Posted adapter updates run first, so the laid-out rows match the current data.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric performs no layout pass, so without this measure and layout the RecyclerView
        // binds no view holders; 2400 px high must hold every row asked for, or the holder below
        // is null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2400);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView rv, int nameId) {
        List<String> names = new ArrayList<String>();
        // A missing adapter yields an empty list, so runUntil keeps waiting instead of throwing.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(rv, i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static int status(RecyclerView rv, int position) {
        return ((AppMgrStatusBtn) row(rv, position).findViewById(R.id.status_btn_app_recommend)).getStatus();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boxAppsListOpenUninstallAndTop() throws Exception {
        final RecyclerView mine = list(openAppModule(), MyAppFragment.class);
        final int name = R.id.text_view_name_app_my;
        assertTrue(AppHarness.runUntil(15000, () -> names(mine, name).size() == 3));
        assertEquals("[Settings, Weather, Karaoke]", names(mine, name).toString());

        row(mine, 2).findViewById(R.id.btn_text_status_mgr_app).performClick();
        // await returns the first recorded line starting with the prefix, here the open request
        // for the third row, Karaoke.
        assertEquals("open Karaoke (org.example.karaoke/org.example.karaoke.MainActivity)", box.await("open ", 15000));

        // A system app is not offered for uninstalling.
        row(mine, 0).findViewById(R.id.relative_layout_item_app_my).performClick();
        // The row is clicked first, then its uninstall button; row 0 is the system app, so only a
        // toast answers.
        row(mine, 0).findViewById(R.id.btn_uninstall_app_my).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_not_uninstal), toast());
        // The latest dialog is kept so the next check proves the uninstall of row 1 opened a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();

        row(mine, 1).findViewById(R.id.btn_uninstall_app_my).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != before && confirm.isShowing());
        confirm.findViewById(R.id.comm_dialog_positive_button).performClick();
        assertEquals("uninstalled org.example.weather", box.await("uninstalled ", 15000));
        // The row disappears only after the box's answer, so the list is polled rather than read
        // at once.
        assertTrue(AppHarness.runUntil(15000, () -> names(mine, name).toString().equals("[Settings, Karaoke]")));

        row(mine, 1).findViewById(R.id.btn_top_app_my).performClick();
        // Read with no wait: moving Karaoke to the top reorders the list without a round trip.
        assertEquals("[Karaoke, Settings]", names(mine, name).toString());
    }

    @Test
    public void recommendedAppsListedAndInstalledOnTheBox() throws Exception {
        final RecyclerView rec = list(openAppModule(), RecommendAppFragment.class);
        final int name = R.id.text_view_name_app_recommend;
        assertTrue(AppHarness.runUntil(15000, () -> names(rec, name).size() == 3));
        assertEquals("[Weather, Karaoke, PhotoFrame]", names(rec, name).toString());
        assertEquals(0, status(rec, 0));

        // The server drops PhotoFrame after listing it: its download on the box fails.
        File json = new File(servers.getUploadDir().getParentFile(), "recommend-apps.json");
        String apps = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        // The pattern drops the PhotoFrame object together with its leading comma, so it only
        // matches when that entry is not first and holds no nested braces.
        Files.write(json.toPath(), apps.replaceAll(",\\s*\\{\"name\": \"PhotoFrame\"[^}]*\\}", "")
                .getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 3; i++) {
            row(rec, i).findViewById(R.id.btn_text_status_mgr_app).performClick();
        }
        // Statuses are polled until rows 0 and 1 reach 3 and row 2, whose download failed, is back
        // at 0.
        assertTrue(AppHarness.runUntil(15000, () -> status(rec, 0) == 3 && status(rec, 1) == 3
                && status(rec, 2) == 0));
        // Short waits suffice: the installs were requested before the statuses above settled.
        assertNotNull(box.await("installed org.standin.weather", 100));
        assertNotNull(box.await("installed org.standin.karaoke", 100));
        assertNotNull(box.await("install org.standin.photoframe failed: HTTP 404", 100));

        row(rec, 1).findViewById(R.id.btn_text_status_mgr_app).performClick();
        assertEquals("open Karaoke (org.standin.karaoke)", box.await("open ", 15000));
    }

    /** After an install fails mid-way, the next queued app is shown installing, not left waiting. */
    @Test
    public void failedInstallHandsOverToTheNextQueuedApp() throws Exception {
        final RecyclerView rec = list(openAppModule(), RecommendAppFragment.class);
        assertTrue(AppHarness.runUntil(15000, () -> names(rec, R.id.text_view_name_app_recommend).size() == 3));
        // The APK server now accepts and stays silent: the box's download waits.
        servers.stop();
        // Bound with a backlog of 50 but never accepted, so the box's TCP connect succeeds and its
        // download then reads nothing.
        silent = new ServerSocket(AppHarness.SERVERS_PORT, 50, InetAddress.getByName("127.0.0.1"));
        row(rec, 0).findViewById(R.id.btn_text_status_mgr_app).performClick();
        row(rec, 1).findViewById(R.id.btn_text_status_mgr_app).performClick();
        assertNotNull(box.await("install org.standin.weather", 15000));
        // Row 0 is installing, so row 1 sits in the queue with status 2.
        assertEquals(2, status(rec, 1));
        // The box reports the running install failed.
        String value = "{\"requesttype\":\"installingnotify\",\"packagename\":\"org.standin.weather\",\"errorcode\":1,\"progress\":10}";
        // Gson serializes the inner JSON as a quoted, escaped string, so value arrives as a string
        // field of the envelope.
        String env = "{\"action\":16,\"errorcode\":0,\"value\":" + new com.google.gson.Gson().toJson(value) + "}";
        byte[] body = env.getBytes(StandardCharsets.UTF_8);
        try (Socket s = new Socket("127.0.0.1", 7005)) {
            OutputStream out = s.getOutputStream();
            // The frame is the two marker bytes 0xFF 0xFE, a big-endian four-byte body length
            // (ByteBuffer's default order) and the body; for a 120-byte body, 126 bytes are
            // written.
            out.write(ByteBuffer.allocate(6 + body.length).put((byte) 0xFF).put((byte) 0xFE).putInt(body.length)
                    .put(body).array());
            out.flush();
            // The check runs inside the try, so the socket stays open while the app reads the
            // notification.
            assertTrue(AppHarness.runUntil(15000, () -> status(rec, 0) == 0 && status(rec, 1) == 1));
        }
        // With the failed install cleared, the queue moves on and the box gets the request for row
        // 1's package.
        assertNotNull(box.await("install org.standin.karaoke", 15000));
    }

    /** An app no longer in its list is not queued, so a listed app's install and uninstall asked after it still go out. */
    @Test
    public void unlistedAppsDoNotBlockTheQueues() throws Exception {
        AppHarness.onLoopback();
        box = AppHarness.startBox();
        main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        AppHarness.pickBox(0);
        // Built directly, with callbacks that ignore everything; the same key is handed to
        // onDestroy at the end.
        AppModelMgr mgr = new AppModelMgr("queues-127.0.0.1", new AppModelMgr.IAppModeMgrCallBack() {
            public void onAppStatusNotify(int action, String returncode, String errmsg) {
            }

            public void onMesRevReturn(int action, String returncode, String errmsg) {
            }
        });
        RecommendAppInfo listed = new RecommendAppInfo();
        listed.setPackagename("org.standin.listed");
        // Nothing listens on port 1, but the test only needs the install request to reach the box.
        listed.setStoreUrl("http://127.0.0.1:1/listed.apk");
        mgr.getlstRecommendAppInfo().add(listed);
        RecommendAppInfo gone = new RecommendAppInfo();
        gone.setPackagename("org.standin.gone");
        // gone is never added to the recommended list; were it queued, listed's install would wait
        // behind it and the await below would time out.
        mgr.installApp(gone);
        mgr.installApp(listed);
        assertNotNull(box.await("install org.standin.listed", 15000));

        STBAppInfo onBox = new STBAppInfo();
        // The last package the box reports as installed is one it can uninstall.
        onBox.setPackagename(box.installedPackages().get(box.installedPackages().size() - 1));
        mgr.getlstSTBAppInfo().add(onBox);
        STBAppInfo stale = new STBAppInfo();
        stale.setPackagename(onBox.getPackagename());
        // stale has the package name of onBox but is not the object added to the list.
        mgr.uninstallApp(stale);
        mgr.uninstallApp(onBox);
        assertNotNull(box.await("uninstalled " + onBox.getPackagename(), 15000));
        mgr.onDestroy("queues-127.0.0.1");
    }

    private void startWithoutWifi() throws Exception {
        AppHarness.onLoopback();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the TYPE_WIFI entry is replaced; the active network stays the connected one set by
        // onLoopback, and the assertion below shows the activity still judges Wi-Fi unavailable.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        assertTrue(!main.get().isWifiNetworkAvailable());
    }

    /** Without Wi-Fi the APP module opens, and leaving it for the settings closes it without a fault. */
    @Test
    public void leavingTheAppModuleWithoutWifi() throws Exception {
        startWithoutWifi();
        assertNotNull(navigate(R.id.nav_app));
        // Switching to the settings detaches the module, so no AppMgrFragment is found.
        assertEquals(null, navigate(R.id.nav_settings));
    }

    /** Without Wi-Fi both pages stop loading and offer a pull, which stops spinning at once. */
    @Test
    public void withoutWifiThePagesStopLoadingAndOfferAPull() throws Exception {
        startWithoutWifi();
        AppMgrFragment mgr = navigate(R.id.nav_app);
        for (Class<?> type : new Class<?>[] {RecommendAppFragment.class, MyAppFragment.class}) {
            Fragment page = page(mgr, type);
            assertEquals(View.GONE, page.getView().findViewById(R.id.progressBar_load_data).getVisibility());
            assertTrue(page.getView().findViewById(R.id.layout_swipe_refresh).isEnabled());
            // The spinner is read right after onRefresh with no looper run, so the page must stop
            // it within that call.
            assertFalse(type.getSimpleName(), pull(page).isRefreshing());
        }
    }

    /** When the recommended list can't be had, the pull stops spinning and can be tried again. */
    @Test
    public void recommendedListFailureEndsThePull() throws Exception {
        AppMgrFragment mgr = openAppModule();
        assertTrue(AppHarness.runUntil(15000, () -> names(list(mgr, RecommendAppFragment.class), R.id.text_view_name_app_recommend).size() == 3));
        // The list is loaded first; with the servers stopped, only the refresh's fetch fails.
        servers.stop();
        SwipeRefreshLayout pull = pull(page(mgr, RecommendAppFragment.class));
        assertTrue(AppHarness.runUntil(15000, () -> !pull.isRefreshing()));
        assertTrue(pull.isEnabled());
    }

    /** With the module's view rebuilt over the pages it kept, a refresh (as on a box connect) reloads them. */
    @Test
    public void refreshAfterTheModuleViewIsRebuilt() throws Exception {
        AppMgrFragment mgr = openAppModule();
        assertTrue(AppHarness.runUntil(15000, () -> names(list(mgr, MyAppFragment.class), R.id.text_view_name_app_my).size() == 3));
        // commitNow detaches and reattaches at once, which tears down and rebuilds the module's
        // view while the fragment and its child pages are kept.
        main.get().getSupportFragmentManager().beginTransaction().detach(mgr).commitNow();
        main.get().getSupportFragmentManager().beginTransaction().attach(mgr).commitNow();
        assertTrue(AppHarness.runUntil(15000, () -> names(list(mgr, MyAppFragment.class), R.id.text_view_name_app_my).size() == 3));
        // The count taken before refresh lets the wait below expect exactly two new requests.
        int asked = RemoteJobsTest.count(box, "app list request");
        mgr.refresh();
        // Each page asks the box for its apps again.
        assertTrue(AppHarness.runUntil(15000, () -> RemoteJobsTest.count(box, "app list request") == asked + 2));
        assertTrue(AppHarness.runUntil(15000, () -> names(list(mgr, MyAppFragment.class), R.id.text_view_name_app_my).size() == 3));
    }
}
