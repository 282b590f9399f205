package com.talletia.smarthome.remoteclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import com.talletia.smarthome.remoteclient.manager.RemoteModelMgr;
import com.talletia.smarthome.remoteclient.service.FloatieService;
import com.talletia.smarthome.remoteclient.socket.http.FileServerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.servers.StandInServers;
import standin.stb.StandInBox;

/** What the host does for the app in tests: Wi-Fi on this machine's loopback, the stand-in box, and the main looper run. */
public final class AppHarness {
    /** The port of the stand-in servers that the app's config file names. */
    public static final int SERVERS_PORT = 8081;

    private AppHarness() {
    }

    /** The phone is on Wi-Fi, and its Wi-Fi address is 127.0.0.1, so the URLs it hands out point here. */
    public static void onLoopback() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // As on a phone, the network has its type name (the voice button checks it).
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        servicesBind();
        // As on a phone, the network state is a sticky broadcast: a receiver registered for it gets it at once.
        ctx.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * As the system does, a bind to the app's services creates them and hands their binders over; every test that
     * starts the app calls this first, so the app's settings point at this machine here.
     */
    public static void servicesBind() {
        Application app = RuntimeEnvironment.getApplication();
        // The dynamic-config server is a setting of the operation screen: the stand-in servers on this machine.
        app.getSharedPreferences("operation", Context.MODE_PRIVATE).edit()
                .putString("DynaConfigServerAddr", "http://127.0.0.1:" + SERVERS_PORT + "/xhsi/rest/getsysconfig?isAuthifno=1")
                .commit();
        for (Class<? extends Service> cls : Arrays.<Class<? extends Service>>asList(FileServerService.class, FloatieService.class)) {
            Intent intent = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                    Robolectric.setupService(cls).onBind(intent));
        }
    }

    /** A stand-in box on loopback at the app's ports (scan 7003, control 7004, notifications 7005). */
    public static StandInBox startBox() throws Exception {
        StandInBox box = new StandInBox("127.0.0.1", 7003, 7004, 7005);
        box.start();
        return box;
    }

    /** The stand-in HTTP servers (dynamic config, recommended apps, upgrade, log) with their shipped data. */
    public static StandInServers startServers() throws Exception {
        StandInServers servers = new StandInServers(SERVERS_PORT, new File("../stubs/servers/data"));
        servers.start();
        return servers;
    }

    /** As a user on a first run: waits for the box list to pop up, picks the row at the position, waits for the link. */
    public static void pickBox(final int position) throws Exception {
        if (!runUntil(15000, new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing()
                        && ((ListView) popup.getContentView().findViewById(R.id.stbLv)).getCount() > position;
            }
        })) {
            throw new AssertionError("no box listed");
        }
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.stbLv);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        if (!runUntil(15000, new Callable<Boolean>() {
            public Boolean call() {
                return RemoteModelMgr.getInstance().isConnected();
            }
        })) {
            throw new AssertionError("no link to the box");
        }
    }

    /** True once the timer is cancelled: it takes no more tasks, and its thread has ended. */
    public static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
        } catch (IllegalStateException e) {
            return true;
        }
        timer.cancel();
        return false;
    }

    /** Runs the main looper, and lets the app's other threads work, until the condition holds or the time is up. */
    public static boolean runUntil(long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
