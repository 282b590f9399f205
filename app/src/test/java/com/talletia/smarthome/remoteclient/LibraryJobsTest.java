/*
 * Drives library widgets and SDK helpers through their public calls under Robolectric at xhdpi: a
 * key-driven text selector, a hint dialog, a shared toast, a marquee text view, an HTTP request
 * class that also moves a server clock offset, a crash-upload service, and device-id and config
 * readers. UI tests build a fresh activity for each widget and check its views and key handling
 * directly. Network and upload tests start real local servers, fire the asynchronous call, then
 * poll with AppHarness.runUntil until a listener or the file system shows the result. The id tests
 * change the shared application's settings, system services and preferences between calls to steer
 * which id source wins.
 */
package com.talletia.smarthome.remoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DevInfoManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.SDKNetHTTPRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.UploadCrashService;
import com.talletia.iptvclient.android.baseclient.ClientSwithConfig;
import com.talletia.iptvclient.android.baseclient.ErrorCodeConst;
import com.talletia.iptvclient.android.baseclient.ui.HorizontalSelector;
import com.talletia.iptvclient.android.baseclient.ui.LoginFailedHintDialog;
import com.talletia.iptvclient.android.baseclient.ui.TextViewCanControlMarquee;
import com.talletia.iptvclient.android.baseclient.util.BaseClientUtil;
import com.talletia.iptvclient.android.baseclient.util.ToastUtil;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.servers.StandInServers;

/** The maker's SDK and library parts, which have no caller in the app, through their public calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LibraryJobsTest {

    /**
     * Runs a new Activity through create, start and resume on each call, so every widget gets its
     * own themed context for resolving attributes and resources.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void horizontalSelectorTakesItsAttributesAndCyclesWithTheKeys() {
        // The selector lays these out as three children: left image, text, right image. The casts
        // by child index below depend on that order.
        HorizontalSelector hs = new HorizontalSelector(activity(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hs_stringArray, "@array/title_app_mgr")
                .addAttribute(R.attr.hs_textSize, "10dp")
                .addAttribute(R.attr.hs_textColor, "#ff00ff00")
                .addAttribute(R.attr.hs_leftDrawable, "@drawable/remote_hot_left")
                .addAttribute(R.attr.hs_lightDrawable, "@drawable/remote_hot_right").build());
        TextView text = (TextView) hs.getChildAt(1);
        assertEquals(R.drawable.remote_hot_left, shadowOf(((ImageView) hs.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.remote_hot_right, shadowOf(((ImageView) hs.getChildAt(2)).getDrawable()).getCreatedFromResId());
        // At xhdpi the density is 2.0, so 10dp becomes 20 pixels; the class-level qualifier makes
        // this exact.
        assertEquals("10dp at xhdpi", 20f, text.getTextSize(), 0.01f);
        assertEquals(0xff00ff00, text.getCurrentTextColor());

        hs.setData(new String[] {"Third"});
        assertEquals("Recommended", text.getText().toString());
        // The asserts show the left key stepping from the first item around to "Third", so
        // stepping wraps at the start of the list.
        hs.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Third", text.getText().toString());
        // The right key and onkeyRight together move two steps from "Third" to "My apps", wrapping
        // forward at the end.
        hs.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        hs.onkeyRight();
        assertEquals("My apps", text.getText().toString());
        hs.onKeyCenter();
        hs.onKeyLeft();
        assertEquals(1, hs.getPositon());
        hs.setPositon(3); // past the end: ignored
        assertEquals("My apps", text.getText().toString());
        assertEquals(1, hs.getPositon());

        HorizontalSelector empty = new HorizontalSelector(activity()); // no data: the keys change nothing
        empty.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        empty.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        empty.onKeyLeft();
        empty.onkeyRight();
        empty.onKeyCenter();
        // The position stays at its start value 0 after every key method, so an empty selector
        // neither moves nor throws.
        assertEquals(0, empty.getPositon());
    }

    @Test
    public void loginFailedHintDialogOkAndBack() {
        // Holds one entry per OK callback: whether the dialog was still showing then. Its length
        // counts calls and its values check their timing.
        final List<Boolean> clicks = new ArrayList<Boolean>();
        LoginFailedHintDialog dlg = new LoginFailedHintDialog(activity());
        dlg.dismissDialog(); // nothing shown yet: harmless
        // The callback receives the dialog itself, which lets the lambda test isShowing at call
        // time.
        dlg.setmInterface(d -> clicks.add(d.isShowing()));
        // show takes the layout and the id of its OK button inside it; getOkButton returns that
        // view.
        dlg.show(R.layout.layout_dialog_login_failed, R.id.login_failed_ok_btn);
        assertTrue(dlg.isShowing());
        assertEquals("OK", dlg.getOkButton().getText().toString());
        dlg.getOkButton().performClick();
        assertFalse(dlg.isShowing());
        // A single true means the callback ran once, before the dialog was dismissed.
        assertEquals("called while still shown", Collections.singletonList(true), clicks);

        dlg.show(R.layout.layout_dialog_login_failed, R.id.login_failed_ok_btn);
        // The key events must go to the dialog the helper built internally, found here as the
        // latest one shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A full back press, down then up, dismisses the dialog; the size check below shows back
        // does not trigger the OK callback.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dlg.isShowing());
        assertEquals(1, clicks.size());
    }

    @Test
    public void toastUtilReusesOneBlackToast() {
        Activity act = activity();
        ToastUtil.showMessage(act, "Saved");
        Toast toast = ShadowToast.getLatestToast();
        // The toast carries a custom view whose first child is the text; holding this reference
        // lets later asserts see the same view being updated.
        TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
        assertEquals("Saved", text.getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        ToastUtil.showMessageLong(act, "Deleted");
        // The long call reuses the same Toast object and only changes its text and duration, yet
        // the shadow still counts two shows.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("Deleted", text.getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(2, ShadowToast.shownToastCount());
        ToastUtil.cancelCurrentToast();
        // cancelCurrentToast acts on that shared toast, so it must still be the one held here.
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void marqueeStartsOnDemand() {
        TextViewCanControlMarquee tv = new TextViewCanControlMarquee(activity());
        tv.setText("A long channel name that does not fit");
        // A fresh instance is not selected, so no marquee runs until asked.
        assertFalse(tv.isSelected());
        // -1 is passed straight through as the repeat limit, which TextView treats as repeating
        // forever.
        tv.startMarquee(-1);
        assertTrue(tv.isSelected());
        assertEquals(TextUtils.TruncateAt.MARQUEE, tv.getEllipsize());
        assertEquals(-1, tv.getMarqueeRepeatLimit());
        HorizontalSelector hs = new HorizontalSelector(activity());
        // The selector's own startMarquee selects its middle text view and gives it a repeat limit
        // of 1.
        hs.startMarquee();
        assertEquals(1, ((TextView) hs.getChildAt(1)).getMarqueeRepeatLimit());
        assertTrue(hs.getChildAt(1).isSelected());
    }

    /** What a listener got, and whether on the main thread. */
    private static final class Answer implements SDKNetHTTPRequest.IHTTPRequestReturnListener {
        /**
         * Stays null until a success arrives; await polls for it or for reason.
         */
        String data;
        int code;
        String reason;
        /**
         * Set by whichever callback fires, from the looper it runs on.
         */
        boolean onMain;

        public void onDataReturn(String content) {
            data = content;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onFailReturn(int state, String why) {
            code = state;
            reason = why;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Starts the request with this object as listener and blocks until answered, so a test
         * reads a field straight off the result.
         */
        Answer request(SDKNetHTTPRequest req, String url, String method, String body) throws Exception {
            req.startRequest(url, method, body, this);
            return await();
        }

        Answer await() throws Exception {
            // Waits up to 15000 ms for either callback; the answer counts as arrived once a body
            // or a failure reason is set.
            assertTrue("no answer", AppHarness.runUntil(15000, () -> data != null || reason != null));
            // Callbacks must come back on the main looper, so a listener can touch views directly.
            assertTrue("answer on the main thread", onMain);
            return this;
        }
    }

    @Test
    public void sdkHttpGetPostOnTheMainThreadWithTheServerClock() throws Exception {
        // The HTTP Date header format, in GMT and with US day and month names; a Date one hour
        // ahead makes the SDK's clock offset measurable.
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String hourAhead = rfc1123.format(new Date(System.currentTimeMillis() + 3600000L));
        // Port 0 lets the system pick a free port, read back below with getListeningPort.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession s) {
                if (s.getUri().equals("/missing")) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no");
                }
                // Reads exactly content-length bytes; with no such header, as on a GET, the body
                // is empty. readFully blocks until every byte has arrived.
                String length = s.getHeaders().get("content-length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                try {
                    new DataInputStream(s.getInputStream()).readFully(body);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Echoes method, path, the x-token header and the body, so asserts see exactly
                // what the client sent; NanoHTTPD keys its header map in lower case.
                Response r = newFixedLengthResponse(s.getMethod() + " " + s.getUri() + " " + s.getHeaders().get("x-token")
                        + " " + new String(body, StandardCharsets.UTF_8) + "\n");
                r.addHeader("Date", hourAhead);
                return r;
            }
        };
        // A 5000 ms socket read timeout; daemon threads keep a failed test from holding the JVM
        // open.
        server.start(5000, true);
        String base = "http://127.0.0.1:" + server.getListeningPort();
        int closed;
        // Binding and closing a socket yields a port that nothing listens on, for the
        // connection-refused cases.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            SDKNetHTTPRequest req = new SDKNetHTTPRequest();
            // Padded name and value; the echoed "t1" shows both are trimmed before sending.
            req.setHeader(" X-Token ", " t1 ");
            req.setHeader("x-empty", " ");
            // "HTTP_POST" selects POST; the echo's trailing newline does not appear in the
            // returned data.
            assertEquals("POST /a t1 k=v", new Answer().request(req, base + "/a", "HTTP_POST", "k=v").data);
            // One hour is 3600000 ms; 60000 ms of slack covers the time between formatting the
            // date and the answer.
            assertEquals("server clock an hour ahead", 3600000L, ServerDate.getEpgTimeOffset(), 60000L);
            // A null method falls back to GET, and a new request carries no token, so the header
            // echoes as "null".
            assertEquals("GET /b null", new Answer().request(new SDKNetHTTPRequest(), base + "/b", null, null).data);
            Answer okPost = new Answer();
            new SDKNetHTTPRequest().startPostRequestByOKHttp(base + "/c", "{\"n\":1}", okPost);
            assertEquals("POST /c null {\"n\":1}", okPost.await().data);
            Answer okGet = new Answer();
            new SDKNetHTTPRequest().startGetRequestByOKHttp(base + "/d", okGet);
            assertEquals("GET /d null", okGet.await().data);

            Answer missing = new Answer().request(new SDKNetHTTPRequest(), base + "/missing", "GET", null);
            // The default request path reports 1720000103 for both a 404 and a refused connection,
            // while the OkHttp paths report -1.
            assertEquals(1720000103, missing.code);
            assertEquals("get data failed : response statuscode =404", missing.reason);
            assertEquals("a failed answer leaves the clock", 3600000L, ServerDate.getEpgTimeOffset(), 60000L);
            Answer down = new Answer().request(new SDKNetHTTPRequest(), "http://127.0.0.1:" + closed + "/x", "GET", null);
            assertEquals(1720000103, down.code);
            Answer okDown = new Answer();
            new SDKNetHTTPRequest().startGetRequestByOKHttp("http://127.0.0.1:" + closed + "/x", okDown);
            assertEquals(-1, okDown.await().code);
            Answer okGetMissing = new Answer();
            new SDKNetHTTPRequest().startGetRequestByOKHttp(base + "/missing", okGetMissing);
            assertEquals("get data failed : response statuscode =404", okGetMissing.await().reason);
            assertEquals(-1, okGetMissing.code);
            Answer okPostMissing = new Answer();
            new SDKNetHTTPRequest().startPostRequestByOKHttp(base + "/missing", "{}", okPostMissing);
            assertEquals("get data failed : response statuscode =404", okPostMissing.await().reason);
            // On failure only the reason is set; data stays null.
            assertNull(okPostMissing.data);
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadCrashServicePostsEachCrashFileAndDeletesIt() throws Exception {
        // ConfigMgr names the folder the service scans for crash logs.
        File crashDir = new File(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
        File partial = new File(crashDir, "partial");
        assertTrue(partial.mkdirs()); // a folder can't be attached: kept
        File a = new File(crashDir, "crash_a.log");
        File b = new File(crashDir, "crash_b.log");
        Files.write(a.toPath(), "java.lang.NullPointerException\n\tat x.Y.z(Y.java:1)".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "java.lang.OutOfMemoryError".getBytes(StandardCharsets.UTF_8));
        // Uploads land in the "crash" folder under the temporary upload directory.
        StandInServers servers = new StandInServers(AppHarness.SERVERS_PORT, Files.createTempDirectory("srv").toFile());
        servers.start();
        // Snapshot of the live threads, to spot timer threads the service adds.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Two starts, ids 1 and 2, check that a second start neither uploads a file twice nor
        // leaves a second timer running.
        ServiceController<UploadCrashService> service = Robolectric.buildService(UploadCrashService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        try {
            assertTrue(AppHarness.runUntil(15000, () -> !a.exists() && !b.exists()));
            Set<String> stored = new HashSet<String>();
            for (File f : new File(servers.getUploadDir(), "crash").listFiles()) {
                // Stored names carry a prefix of digits and dashes before an underscore, so
                // "123-45_crash_a.log" becomes "crash_a.log" and pairs with its content.
                stored.add(f.getName().replaceFirst("^[0-9-]+_", "") + ":" + new String(Files.readAllBytes(f.toPath()),
                        StandardCharsets.UTF_8));
            }
            assertEquals(new HashSet<String>(java.util.Arrays.asList(
                    "crash_a.log:java.lang.NullPointerException\n\tat x.Y.z(Y.java:1)",
                    "crash_b.log:java.lang.OutOfMemoryError")), stored);
            assertTrue(partial.isDirectory());
        } finally {
            service.destroy();
            servers.stop();
        }
        // java.util.Timer names its threads "Timer-" plus a number; none started during this test
        // may outlive destroy.
        assertTrue("started twice, destroyed: no upload timer left", AppHarness.runUntil(5000, () -> Thread.getAllStackTraces()
                .keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t))));
    }

    @Test
    public void deviceIdInitAndSwitchConfigAndErrorTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a77");
        // Without a "data" system service the id is built from ANDROID_ID with the "_jtxc" suffix.
        assertEquals("no box device service: the Android id", "9f3a77_jtxc", BaseClientUtil.getSTBIDMain(app));
        // Registers a device-info service under "data" whose STBSN entry is the serial.
        shadowOf(app).setSystemService("data", new DevInfoManager(Collections.singletonMap("STBSN", "SN0042")));
        // getSTBID reads the serial straight from the service, with no suffix and no cache.
        assertEquals("SN0042", BaseClientUtil.getSTBID(app));
        assertEquals("the cached id stays", "9f3a77_jtxc", BaseClientUtil.getSTBIDMain(app));
        // Clearing the "DeviceInfo" preferences drops the cached id, so the next call reads the
        // service and now builds the id from the serial.
        app.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("SN0042_jtxc", BaseClientUtil.getSTBIDMain(app));
        // getSTBIDSub looks up the id through the named package; an unknown package gives null.
        assertEquals("SN0042_jtxc", BaseClientUtil.getSTBIDSub(app, app.getPackageName()));
        assertNull(BaseClientUtil.getSTBIDSub(app, "no.such.package"));

        // Looks up one key of the init config; an empty key gives "".
        assertEquals("http://127.0.0.1:8081/upgrade/version", BaseClientUtil.getIptvClientInitConfig("UpgradeServerIpPort"));
        assertEquals("", BaseClientUtil.getIptvClientInitConfig(""));
        // Loads the switch config that the getters below read.
        ClientSwithConfig.readSwitchConfig();
        assertFalse(ClientSwithConfig.isEPGLoginMode());
        assertFalse(ClientSwithConfig.isShowZTELogo());
        assertFalse(ClientSwithConfig.IsUseFlurry());
        assertTrue(ClientSwithConfig.IsUseUpgradeServerIpPort());
        assertEquals("NexPlayer", ClientSwithConfig.getPlayer());
        assertEquals("1", ClientSwithConfig.getInstallPackageSwitch());
        // The four values joined make "", so each auto-send entry is empty.
        assertEquals("empty entries: no auto-send times, not their key names", "",
                ClientSwithConfig.getVolAutoSendTime() + ClientSwithConfig.getDirectionAutoSendTime()
                        + ClientSwithConfig.getChannelAutoSendTime() + ClientSwithConfig.getVolScrollAutoSendStep());

        // Formats the resource with its argument; a null context gives "".
        assertEquals("3 selected", ErrorCodeConst.getString(app, R.string.selected_count, 3));
        assertEquals("", ErrorCodeConst.getString(null, R.string.selected_count, 3));
        // The same formatting from a plain format string; a null format gives "".
        assertEquals("Error 7", ErrorCodeConst.getString("Error %d", 7));
        assertEquals("", ErrorCodeConst.getString(null, 7));
    }

    @Test
    public void deviceIdOnATargetOfAndroid7OrLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N; // refuses world-readable preferences
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a77");
        // Both getters still return the Android-id-based value under this target.
        assertEquals("9f3a77_jtxc", BaseClientUtil.getSTBIDMain(app));
        assertEquals("9f3a77_jtxc", BaseClientUtil.getSTBIDSub(app, app.getPackageName()));
    }
}
