package com.talletia.smarthome.remoteclient;

import static com.talletia.smarthome.remoteclient.AppHarness.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.activity.LoadActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;
import com.talletia.smarthome.remoteclient.socket.client.STBConnector;
import com.talletia.smarthome.remoteclient.socket.info.ActionData;
import com.talletia.smarthome.remoteclient.socket.info.StbInfo;
import com.talletia.smarthome.remoteclient.util.SettingProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.stb.StandInBox;

/** Splash, finding boxes, the link to a box, and back. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {
    private final List<StandInBox> boxes = new ArrayList<StandInBox>();
    private ActivityController<MainHomeActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        for (StandInBox box : boxes) {
            box.stop();
        }
    }

    private StandInBox box(String address) throws Exception {
        final StandInBox box = new StandInBox(address, 7003, 7004, 7005);
        boxes.add(box);
        // a box just stopped frees its discovery port a moment later; the main looper stays still meanwhile
        for (int i = 0; ; i++) {
            try {
                box.start();
                break;
            } catch (java.net.BindException e) {
                box.stop();
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        return box;
    }

    private MainHomeActivity openMain() {
        AppHarness.servicesBind();
        main = Robolectric.buildActivity(MainHomeActivity.class).setup();
        return main.get();
    }

    private static String title(MainHomeActivity a) {
        return ((TextView) a.findViewById(R.id.main_head_text_status)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric draws no frames: the drawer's slide is settled as each drawn frame would do. */
    private static void frames(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }

    private static int count(StandInBox box, String line) {
        int n = 0;
        for (String l : box.recorded()) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    /** The splash opens the main screen after about a second and closes itself. */
    @Test
    public void splashOpensMainScreen() throws Exception {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        // the timer's thread starts the main screen, then finishes the splash
        assertTrue(runUntil(5000, splash::isFinishing));
        assertEquals(MainHomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** The UDP scan lists the box, then the rescan and tip rows; rescanning during a scan only says so. */
    @Test
    public void scanListsBoxesWithRescanRow() throws Exception {
        AppHarness.onLoopback();
        StandInBox box = box("127.0.0.1");
        MainHomeActivity a = openMain();
        assertEquals(a.getString(R.string.scan_stbs), title(a));
        assertTrue("list pops up", runUntil(15000, () -> popup() != null && popup().isShowing()));
        ListView list = (ListView) popup().getContentView().findViewById(R.id.stbLv);
        assertEquals(3, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_stb_name);
        assertEquals(StandInBox.DEVICE_NAME + "(127.0.0.1)", row.getText().toString());
        assertNotNull(box.await("scan probe from 127.0.0.1", 1000));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(a.getString(R.string.scan_stbs), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());
    }

    /**
     * The saved last box is probed by its IP; when it does not answer, the retry 10 s later probes
     * that IP again (not loopback) and connects without the list.
     */
    @Test
    public void lastBoxProbedByIpAndRetried() throws Exception {
        AppHarness.onLoopback();
        new SettingProperties().saveLastConnectIP(RuntimeEnvironment.getApplication(), "127.0.0.2");
        MainHomeActivity a = openMain();
        Thread.sleep(1000); // the first probe has gone out unanswered
        StandInBox box = box("127.0.0.2");
        assertTrue("reconnected by the retry", runUntil(30000, () -> {
            idleFor(10000);
            return RemoteModelMgr.getInstance().isConnected();
        }));
        assertEquals("127.0.0.2", RemoteModelMgr.getInstance().getCurConnectIp());
        assertNotNull(box.await("phone connected", 5000));
        runUntil(2000, () -> StandInBox.DEVICE_NAME.equals(title(a)));
        assertEquals(StandInBox.DEVICE_NAME, title(a));
        assertTrue(popup() == null || !popup().isShowing());
    }

    /**
     * Picking the box links it, the title shows its name, the heartbeat goes out every 10 s, and after the
     * box drops the app links again by itself, with one heartbeat chain, not two.
     */
    @Test
    public void connectHeartbeatAndReconnect() throws Exception {
        AppHarness.onLoopback();
        StandInBox box = box("127.0.0.1");
        MainHomeActivity a = openMain();
        AppHarness.pickBox(0);
        runUntil(2000, () -> StandInBox.DEVICE_NAME.equals(title(a)));
        assertEquals(StandInBox.DEVICE_NAME, title(a));
        assertNotNull(box.await("phone connected", 5000));
        idleFor(10000);
        assertNotNull(box.await("heartbeat", 5000));
        runUntil(1000, () -> false);

        box.stop();
        StandInBox second = box("127.0.0.1");
        assertTrue("linked again", runUntil(15000, () -> second.recorded().contains("phone connected from 127.0.0.1")
                && RemoteModelMgr.getInstance().isConnected()));
        runUntil(2000, () -> StandInBox.DEVICE_NAME.equals(title(a)));
        assertEquals(StandInBox.DEVICE_NAME, title(a));
        idleFor(10000);
        assertNotNull(second.await("heartbeat", 5000));
        runUntil(1500, () -> count(second, "heartbeat") > 1);
        assertEquals(1, count(second, "heartbeat"));
    }

    /** After Wi-Fi is lost and back, the box's notifications reach the app again. */
    @Test
    public void notificationsAfterWifiReturns() throws Exception {
        AppHarness.onLoopback();
        StandInBox box = box("127.0.0.1");
        MainHomeActivity a = openMain();
        AppHarness.pickBox(0);
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(null);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.wifi_not_available_message_errorcode), title(a));
        assertFalse(RemoteModelMgr.getInstance().isConnected());

        AppHarness.onLoopback();
        assertTrue("linked again", runUntil(15000, () -> RemoteModelMgr.getInstance().isConnected()));
        final AtomicReference<ActionData> note = new AtomicReference<ActionData>();
        String pkg = box.installedPackages().get(box.installedPackages().size() - 1);
        STBConnector.getInstance().sendMessage("t1", 12, pkg, data -> note.set(data));
        assertTrue("uninstall notify received", runUntil(10000, () -> note.get() != null));
        assertEquals(16, note.get().getAction());
    }

    /** Back closes the open drawer; then back twice within 2 s exits, with a hint after a slow one. */
    @Test
    public void backClosesDrawerThenExitsOnSecondPress() throws Exception {
        MainHomeActivity a = openMain();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        a.findViewById(R.id.main_head_btn_menu).performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, ShadowToast.shownToastCount());

        a.onBackPressed();
        assertEquals(a.getString(R.string.toast_back_again), ShadowToast.getTextOfLatestToast());
        runUntil(2100, () -> false); // the app times the presses by the wall clock
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Answers to a request of the k-th link (1, 2, ...) and its n-th heartbeat (0 for other requests). */
    private interface Answer {
        boolean to(int link, int beat);
    }

    /**
     * A box on a free loopback port that replies to the requests answer picks; a split reply comes in three
     * writes, cut inside its marker and inside its length.
     */
    private static java.net.ServerSocket peer(final Answer answer, final boolean split, final AtomicInteger beats)
            throws Exception {
        final java.net.ServerSocket peer = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                for (int link = 1; !peer.isClosed(); link++) {
                    try (java.net.Socket s = peer.accept()) {
                        java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
                        java.io.OutputStream out = s.getOutputStream();
                        for (int n = 0; ; ) {
                            in.readShort(); // FF FE
                            byte[] body = new byte[in.readInt()];
                            in.readFully(body);
                            org.json.JSONObject msg = new org.json.JSONObject(new String(body, "UTF-8"));
                            int beat = msg.getInt("action") == 88 ? ++n : 0;
                            beats.addAndGet(beat > 0 ? 1 : 0);
                            if (answer.to(link, beat)) {
                                byte[] reply = new org.json.JSONObject().put("action", msg.getInt("action"))
                                        .put("sessionid", msg.getString("sessionid")).toString().getBytes("UTF-8");
                                byte[] frame = java.nio.ByteBuffer.allocate(6 + reply.length).putShort((short) 0xFFFE)
                                        .putInt(reply.length).put(reply).array();
                                int[] cuts = split ? new int[] {0, 1, 4, frame.length} : new int[] {0, frame.length};
                                for (int i = 1; i < cuts.length; i++) {
                                    out.write(frame, cuts[i - 1], cuts[i] - cuts[i - 1]);
                                    out.flush();
                                    Thread.sleep(split ? 200 : 0);
                                }
                            }
                        }
                    } catch (Exception closed) {
                        // the link or the test is over
                    }
                }
            }
        }.start();
        return peer;
    }

    private static StbInfo at(java.net.ServerSocket peer) {
        return new StbInfo("127.0.0.1", peer.getLocalPort(), 0, "peer", 0, 0, "", "false", false);
    }

    /** A box that misses every other heartbeat stays connected: only three misses in a row drop the link. */
    @Test
    public void heartbeatMissesCountOnlyInARow() throws Exception {
        final AtomicInteger beats = new AtomicInteger();
        final java.net.ServerSocket peer = peer((link, beat) -> beat % 2 == 0, false, beats);
        final STBConnector connector = STBConnector.getInstance();
        connector.connect(at(peer), null);
        try {
            assertTrue(runUntil(5000, connector::isConnected));
            // the first heartbeat is missed, its retry answered, and so on: three misses, none in a row
            assertTrue(runUntil(45000, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                return beats.get() >= 6 || !connector.isConnected();
            }));
            assertTrue("link kept after " + beats.get() + " heartbeats", connector.isConnected());
        } finally {
            connector.disconnect(true);
            peer.close();
        }
    }

    /** A new link counts its misses afresh: after a link dropped for three misses, the next one outlives one miss. */
    @Test
    public void newLinkCountsHeartbeatMissesAfresh() throws Exception {
        final AtomicInteger beats = new AtomicInteger();
        final java.net.ServerSocket peer = peer((link, beat) -> link > 1 && beat != 1, false, beats);
        final STBConnector connector = STBConnector.getInstance();
        try {
            connector.connect(at(peer), null);
            assertTrue(runUntil(5000, connector::isConnected));
            assertTrue("dropped after three misses", runUntil(45000, () -> {
                idleFor(10000);
                return !connector.isConnected();
            }));
            // the dropped link's reader reports its end before the next link starts
            assertTrue(runUntil(5000, connector::isSocketClosed));
            Thread.sleep(500);
            connector.connect(at(peer), null);
            assertTrue(runUntil(5000, connector::isConnected));
            final int before = beats.get();
            assertTrue(runUntil(25000, () -> {
                idleFor(10000);
                return beats.get() >= before + 3 || !connector.isConnected();
            }));
            assertTrue("link kept after one miss", connector.isConnected());
        } finally {
            connector.disconnect(true);
            peer.close();
        }
    }

    /** A reply whose frame header comes cut over several TCP reads still reaches the app. */
    @Test
    public void replyWithItsHeaderCutIsRead() throws Exception {
        final java.net.ServerSocket peer = peer((link, beat) -> true, true, new AtomicInteger());
        final STBConnector connector = STBConnector.getInstance();
        final AtomicReference<ActionData> reply = new AtomicReference<ActionData>();
        try {
            connector.connect(at(peer), null);
            assertTrue(runUntil(5000, connector::isConnected));
            connector.sendMessage("cut", 14, "org.example.karaoke", reply::set);
            assertTrue("reply read", runUntil(5000, () -> reply.get() != null));
            assertEquals(14, reply.get().getAction());
        } finally {
            connector.removeSendMesCallBack("cut");
            connector.disconnect(true);
            peer.close();
        }
    }

    /** A connect result that comes when no box is current (one was cleared meanwhile) is dropped without a fault. */
    @Test
    public void connectResultWithNoCurrentBoxIsDropped() throws Exception {
        RemoteModelMgr mgr = RemoteModelMgr.getInstance();
        mgr.setCurSTBInfo(null);
        mgr.onConncetSuccess("127.0.0.1");
        mgr.onConncetFailed("127.0.0.1");
        assertEquals(null, mgr.getCurConnectIp());
    }

    /** A box info built from a resolution text reports that resolution. */
    @Test
    public void boxInfoTakesItsResolutionText() {
        StbInfo stb = new StbInfo("127.0.0.1", "box", "1280x720", "", "false", true);
        assertEquals("1280x720 1280 720", stb.getResolution() + " " + stb.getWidth() + " " + stb.getHeigt());
    }
}
