/*
 * Runs each feature of the settings library end to end through the PrivateSettingCommon factories,
 * one test per feature. The tests share a static Context and ClientManager, so a value written
 * through a feature can be checked directly in the config store. Files the code reads are written
 * with put, which backs up what was there and records the directories it creates; restore runs
 * after each test, undoes those writes in reverse order and clears the operator and market
 * properties. Network tests start loopback servers on free ports and wait for asynchronous results
 * on blocking queues through poll, which gives up after 10 seconds.
 */
package com.android.settings.porting;

import static org.junit.Assert.*;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.os.SystemProperties;
import android.provider.Settings;

import com.android.settings.porting.PrivateSettingCommon.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** One test a feature of the settings library, through PrivateSettingCommon over the box stand-ins. */
public class SettingsPortingTest {
    /**
     * Shared with SettingsPortingRegressionTest, so config values outlive a single test; tests
     * that change keys others read, such as GWType or the time zone, set them back.
     */
    static final Context ctx = new Context();
    static final ClientManager cm = new ClientManager();
    /**
     * Each entry pairs a path with its backup, or with null when restore is to delete the path;
     * the order matters because restore walks the list backwards.
     */
    private final List<File[]> written = new ArrayList<File[]>(); // {file, backup or null}

    /** Writes a file where the code reads it; @After restores what was there. */
    void put(String path, String text) throws Exception {
        File f = new File(path), bak = null;
        // An existing file is copied to a temp backup before it is overwritten.
        if (f.exists()) {
            bak = File.createTempFile("h7bak", null);
            Files.copy(f.toPath(), bak.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            File top = f.getParentFile();
            while (!top.getParentFile().exists()) top = top.getParentFile();
            // Recorded before the file itself, so the reversed walk deletes the file first and the
            // created tree last; when the parent already exists nothing is recorded here.
            if (!top.exists()) written.add(new File[] {top, null}); // made here: removed after
            f.getParentFile().mkdirs();
        }
        written.add(new File[] {f, bak});
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    @After
    public void restore() throws Exception {
        // Undoes the newest write first, so two puts to one path end with the first backup, the
        // original content, in place.
        java.util.Collections.reverse(written);
        for (File[] w : written) {
            if (w[1] == null) deleteTree(w[0]);
            else { Files.copy(w[1].toPath(), w[0].toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); w[1].delete(); }
        }
        // Clears the codes that several tests set, so getOperatorsCode and getMarketCode read 0
        // again.
        SystemProperties.set("ro.config.operator", "");
        SystemProperties.set("ro.config.market", "");
    }

    static void deleteTree(File f) {
        // listFiles is null for a plain file or a missing path, so the same call removes files and
        // whole trees.
        File[] in = f.listFiles();
        if (in != null) for (File c : in) deleteTree(c);
        f.delete();
    }

    static <T> T poll(BlockingQueue<T> q) throws InterruptedException {
        // Waits up to 10 seconds and then fails the test, instead of hanging when no result
        // arrives.
        T t = q.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer in time", t);
        return t;
    }

    @Test
    public void wiredSetupStoresSettingsAndConnects() throws Exception {
        WiredInterface w = PrivateSettingCommon.getWiredInterfaceInstance(ctx);
        w.setAccessType(PrivateSettingCommon.NET_ACCESS_MODE_LAN);
        w.setIPConectVersion(PrivateSettingCommon.NET_TYPE_IPV4_INTERNET);
        assertTrue(w.setStaticIpAddr("192.168.7.20", 1));
        assertTrue(w.setStaticNetPrefixLength(24, 1));
        assertTrue(w.setStaticGateWay("192.168.7.1", 1));
        assertTrue(w.setStaticDNS("192.168.7.2", 1));
        // Version 2 is accepted with an IPv6 address, and the value lands under IPv6IPAddr, as
        // asserted below.
        assertTrue(w.setStaticIpAddr("fd00::20", 2));
        assertFalse(w.setStaticIpAddr("192.168.7.300", 1)); // not an address
        assertFalse(w.setStaticIpAddr("fd00::21", 1));      // wrong family
        assertEquals("192.168.7.20", w.getStaticIpAddr());
        // The prefix length 24 was stored as a mask; the mask is read back as text and as a bit
        // count of 24.
        assertEquals("255.255.255.0", w.getStaticNetMask());
        assertEquals(24, w.getStaticNetPrefixLength(1));
        assertEquals("fd00::20", cm.GetConfigString("Common", "IPv6IPAddr"));
        // LAN passes the access-type filter and reads back as 3.
        assertEquals(3, w.getAccessType());
        w.setPppoeUserName("pp1");
        w.setDHCPAuthType(1);
        w.setDhcpUserName("dh1");
        assertEquals(1, w.getDHCPAuthType());
        // NetView reads the same Common keys, so the PPPoE and DHCP user names and the access mode
        // written above show there without any sync step.
        NetViewInterface nv = PrivateSettingCommon.getNetViewInstance(ctx);
        assertEquals("pp1", nv.getNetAccount(0));
        assertEquals("dh1", nv.getNetAccount(1));
        assertEquals(3, nv.getNetAccessMode(true));
        final BlockingQueue<Integer> results = new ArrayBlockingQueue<Integer>(4);
        WiredConnectListener l = new WiredConnectListener() {
            public void onConnectResult(int r) { results.add(r); }
        };
        w.addConnectListener(l);
        try {
            // The expected outcome depends on whether a cable is detected, so both branches are
            // accepted.
            boolean cable = PrivateSettingCommon.getNetDetectInstance(ctx).detectNetworkCable();
            w.startConnect();
            // startConnect reports on its own thread; poll waits for that result.
            assertEquals(cable ? PrivateSettingCommon.WIRED_CONNECT_SUCCESS : PrivateSettingCommon.WIRED_CONNECT_FAIL_NO_WIRE, (int) poll(results));
            // mConnectNetType is set before the listener runs, so it matches the result just
            // received.
            assertEquals(cable ? PrivateSettingCommon.CONNECT_TYPE_ETHERNET : PrivateSettingCommon.CONNECT_TYPE_UNKNOWN, WiredSetting.mConnectNetType);
        } finally {
            // Removed in finally because WiredSetting is one shared instance; a listener left
            // behind would receive later tests' results.
            w.removeConnectListener(l);
        }
    }

    @Test
    public void wifiNetworkAddedSavedConnectedWithStaticIp() {
        WifiInterface wifi = PrivateSettingCommon.getWifiInstance(ctx);
        wifi.setEnabled(true);
        ((android.net.wifi.WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Arrays.asList(
                new android.net.wifi.ScanResult("Home1", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412)));
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            WifiConfiguration c = new WifiConfiguration();
            BasicWifiConfig b = new BasicWifiConfig();
            // SSIDs carry quotes, as WifiConfiguration keeps them; Home1 matches the scan result
            // set above.
            b.SSID = "\"Home" + i + "\"";
            b.securityType = 2;
            b.password = "secret-pass" + i;
            assertTrue(wifi.updateBasicConfigField(c, b));
            IpAssignInfo ip = new IpAssignInfo();
            ip.ipAssignment = 1;
            ip.ipInfo = new StaticIpHolder();
            ip.ipInfo.ipAddress = "192.168.8." + (50 + i);
            ip.ipInfo.prefixLength = 24;
            ip.ipInfo.gateWay = "192.168.8.1";
            ip.ipInfo.dns1 = "192.168.8.2";
            // 0 means the static IP and proxy fields were accepted.
            assertEquals(0, wifi.updateIpAndProxyFields(c, ip, new ProxyInfo()));
            ids[i] = wifi.addNetwork(c);
            // addNetwork gives a negative id on failure.
            assertTrue(ids[i] >= 0);
        }
        assertTrue(wifi.saveConfiguration());
        wifi.connectNetwork(ids[1]);
        WifiConfiguration saved = null;
        // Finds the saved config by id, to check that the static IP survived saving.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) if (c.networkId == ids[1]) saved = c;
        IpAssignInfo back = wifi.getIpConfig(saved);
        assertEquals(1, back.ipAssignment);
        assertEquals("192.168.8.51", back.ipInfo.ipAddress);
        assertEquals("192.168.8.1", back.ipInfo.gateWay);
        assertEquals("192.168.8.2", back.ipInfo.dns1);
        assertEquals("\"Home1\"", wifi.getBasicConfig(saved).SSID);
        assertEquals(ids[1], wifi.getConnectionInfo().getNetworkId());
        NetViewInterface nv = PrivateSettingCommon.getNetViewInstance(ctx); // the link as the network status shows it
        assertEquals("192.168.8.51 255.255.255.0 192.168.8.1 192.168.8.2",
                nv.getIpAddr(false) + " " + nv.getNetMask(false) + " " + nv.getGateWay(false) + " " + nv.getDns(false));
        assertTrue(wifi.disconnect());
        // After disconnect the link has no address and no DNS, so both getters return null.
        assertNull(nv.getIpAddr(false));
        assertNull(nv.getDns(false));
        IpAssignInfo bad = new IpAssignInfo();
        bad.ipAssignment = 1;
        bad.ipInfo = new StaticIpHolder();
        bad.ipInfo.ipAddress = "home-router";
        assertEquals(2, wifi.updateIpAndProxyFields(new WifiConfiguration(), bad, new ProxyInfo())); // INVALID_IP_FAIL
    }

    @Test
    public void hotspotSsidAndSecuritySetAndValidated() {
        WifiApInterface ap = PrivateSettingCommon.getWifiApInstance(ctx);
        assertFalse(ap.validate("BoxAP", 2, "short"));
        assertFalse(ap.saveWifiApConfiguration("BoxAP", 2, "short"));
        assertTrue(ap.saveWifiApConfiguration("BoxAP", 2, "password1"));
        WifiConfiguration c = ap.getWifiApConfiguration();
        assertEquals("BoxAP", ap.getWifiApSsid(c));
        assertEquals(2, ap.getWifiApSecurityType(c));
        assertEquals("password1", ap.getWifiApPassword(c));
        ap.updateWifiApConfiguration(c, "BoxAP2", 1, "password2");
        assertEquals(1, ap.getWifiApSecurityType(c));
        ap.updateWifiApConfiguration(c, "BoxAP3", 0, "");
        assertEquals(0, ap.getWifiApSecurityType(c));
        assertEquals("", ap.getWifiApPassword(c));
        assertTrue(ap.setWifiApEnabled(c, true));
        assertTrue(ap.isWifiApEnabled());
        ap.setWifiApEnabled(null, false);
    }

    @Test
    public void netViewReadsStatusFromConfig() {
        // GWType 1 makes isDoublePlane true; it is set back to 0 at the end because the
        // ClientManager is shared.
        cm.SetConfigInteger("Common", "GWType", 1);
        // 5 is not among the passed-through wlan access types, so it reads as -1.
        cm.SetConfigInteger("NetWork_wlan", "NetType", 5);
        NetViewInterface nv = PrivateSettingCommon.getNetViewInstance(ctx);
        assertTrue(nv.isDoublePlane());
        assertEquals(-1, nv.getNetAccessMode(false));
        cm.SetConfigInteger("NetWork_wlan", "NetType", 1);
        assertEquals(1, nv.getNetAccessMode(false));
        cm.SetConfigInteger("Common", "IPVersion", 2);
        assertEquals(2, nv.getIPVersion());
        // The net mode comes from a system property, not from the config store.
        SystemProperties.set("zte.stb.net.coexistmode", "2");
        assertEquals(2, nv.getNetMode());
        int type = nv.getConnectedNetType();
        // The connected type depends on the host's own links, so only the 0 to 2 range is checked.
        assertTrue(type >= 0 && type <= 2);
        cm.SetConfigInteger("Common", "GWType", 0);
    }

    @Test
    public void diagnosisReachesLocalServersAndMeasuresSpeed() throws Exception {
        // Servers bind to loopback on port 0 so the system picks free ports, which are then passed
        // to the detectors.
        final DatagramSocket dns = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress());
        final DatagramSocket ntp = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress());
        // The centre check needs only a completed TCP connect; the socket never accepts, and the
        // backlog holds the connection.
        ServerSocket centre = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/file", ex -> {
            // Sends 256 KiB of zeros with a fixed length for the speed test to time.
            ex.sendResponseHeaders(200, 256 * 1024);
            OutputStream o = ex.getResponseBody();
            o.write(new byte[256 * 1024]);
            o.close();
        });
        http.start();
        answer(dns, 0x80);   // DNS reply: query echoed with the QR bit
        answer(ntp, 0x1c);   // NTP reply: server mode
        try {
            NetDetectInterface nd = PrivateSettingCommon.getNetDetectInstance(ctx);
            // Diagnosis is opened first and released at the end, with isOpenConnectDiagnose
            // checked after each step.
            nd.initNetConnetDiagnose();
            assertTrue(nd.isOpenConnectDiagnose());
            assertTrue(nd.detectDNSServer("127.0.0.1:" + dns.getLocalPort()));
            assertTrue(nd.detectNTPServer("127.0.0.1:" + ntp.getLocalPort()));
            assertTrue(nd.detectCenterNetwork("http://127.0.0.1:" + centre.getLocalPort() + "/epg"));
            assertTrue(nd.detectGateWay("127.0.0.1"));
            // Opening and closing a socket yields a port with nothing listening, for the centre
            // check that must fail.
            ServerSocket gone = new ServerSocket(0);
            int closed = gone.getLocalPort();
            gone.close();
            assertFalse(nd.detectCenterNetwork("127.0.0.1:" + closed));
            // The speed test takes its URL from the SpeedTestURL key, not from an argument.
            cm.SetConfigString("Common", "SpeedTestURL", "http://127.0.0.1:" + http.getAddress().getPort() + "/file");
            final BlockingQueue<String> speeds = new ArrayBlockingQueue<String>(64);
            nd.startNetSpeedTest(new NetSpeedCallback() {
                public void onNetSpeedGet(String s) { speeds.add(s); }
            });
            // Only the first report is checked, for digits, one decimal place and then KB/s.
            assertTrue(poll(speeds).matches("[0-9]+\\.[0-9]KB/s"));
            nd.releaseNetConnetDiagnose();
            assertFalse(nd.isOpenConnectDiagnose());
        } finally {
            // Closing the UDP sockets also ends any answer thread still waiting in receive.
            dns.close(); ntp.close(); centre.close(); http.stop(0);
        }
    }

    /** A UDP server answering one datagram with the request, first/third byte or-ed with mark. */
    static void answer(final DatagramSocket s, final int mark) {
        // Each server answers a single datagram and its thread then ends; the exception thrown
        // when the socket closes is absorbed by the catch.
        new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                s.receive(p);
                // The reply is at least 48 bytes, the size of an NTP packet; a shorter query is
                // padded with zeros.
                byte[] r = java.util.Arrays.copyOf(p.getData(), Math.max(p.getLength(), 48));
                // For DNS the QR bit in byte 2 turns the echoed query into a response; for NTP
                // byte 0 is overwritten with the given mark.
                if (mark == 0x80) r[2] |= 0x80; else r[0] = (byte) mark;
                s.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            } catch (Exception e) { /* closed */ }
        }).start();
    }

    @Test
    public void netMgrSettingsStored() {
        NetMgrInterface nm = PrivateSettingCommon.getNetmgrInstance(ctx);
        nm.setNetMgrEnable(true);
        nm.setNetMgrAddr("http://127.0.0.1:9000/cms");
        nm.setNetMgrSubAddr("http://127.0.0.1:9001/cms");
        nm.setHeartBeatEnable(true);
        nm.setMinHeartBeatPeriod(30);
        nm.setMaxHeartBeatPeriod(600);
        nm.setHeartBeatPeriod(60);
        nm.setEndUserName("user1");
        // A second instance reads the same store, so it sees all of the first one's writes.
        NetMgrInterface again = PrivateSettingCommon.getNetmgrInstance(ctx);
        assertTrue(again.isNetMgrEnabled() && again.isHeartBeatEnabled());
        assertEquals("http://127.0.0.1:9001/cms", again.getNetMgrSubAddr());
        assertEquals(30, again.getMinHeartBeatPeriod());
        assertEquals(600, again.getMaxHeartBeatPeriod());
        assertEquals(60, again.getHeartBeatPeriod());
        assertEquals("user1", again.getEndUserName());
        // The change made through nm shows through again at once, since neither object caches.
        nm.setNetMgrEnable(false);
        assertFalse(again.isNetMgrEnabled());
    }

    @Test
    public void bluetoothScanPairConnect() {
        BluetoothInterface bt = PrivateSettingCommon.getBluetoothInstance(ctx);
        final List<String> events = new ArrayList<String>();
        BluetoothListener l = new BluetoothListener() {
            public void onBluetoothStateChanged(int s) { events.add("state" + s); }
            public void onScanningStateChanged(boolean started) { events.add("scan" + started); }
            public void onDeviceAdded(BluetoothDevice d) { events.add("found " + d.getName()); }
            public void onDeviceDeleted(BluetoothDevice d) { events.add("gone " + d.getName()); }
            public void onDeviceBondStateChanged(BluetoothDevice d, int bond, int reason) { events.add("bond" + bond + "/" + reason); }
            public void onLocaleNameChanged(String n) { events.add("name " + n); }
            public void onDiscoverableChanged(boolean on) { events.add("disc" + on); }
        };
        bt.addBluetoothListener(l);
        // The asserts below expect a headset profile for the class given to Phones and an HID
        // profile for the one given to Keys; Away is never put in range.
        BluetoothDevice phones = new BluetoothDevice("00:11:22:33:44:01", "Phones", new BluetoothClass(0x0418));
        BluetoothDevice keys = new BluetoothDevice("00:11:22:33:44:02", "Keys", new BluetoothClass(0x0540));
        BluetoothDevice away = new BluetoothDevice("00:11:22:33:44:03", "Away", new BluetoothClass(0x0418));
        // Only Phones and Keys are in range, so a scan finds those two and pairing with Away
        // fails.
        BluetoothAdapter.getDefaultAdapter().setDevicesInRange(java.util.Arrays.asList(phones, keys));
        try {
            bt.setBluetoothEnabled(true);
            assertEquals(BluetoothAdapter.STATE_ON, bt.getBluetoothState());
            assertTrue(bt.setDeviceName("LivingRoomBox"));
            bt.setDiscoverableTimeout(120);
            bt.setDiscoverableEnabled(true);
            assertTrue(bt.isDiscoverable());
            assertTrue(bt.startScanning(true));
            // scanfalse must already be recorded when startScanning returns, so the scan has ended
            // by then.
            assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("name LivingRoomBox", "disctrue", "found Phones", "found Keys", "scanfalse")));
            final int[] attr = {0};
            BTAttrCallback cb = new BTAttrCallback() { public void onDeviceAttributesChanged() { attr[0]++; } };
            bt.registerAttrCallback(phones, cb);
            assertTrue(bt.startPair(phones));
            // Pairing must fire the attribute callback registered just before it.
            assertTrue(bt.isPaired(phones) && attr[0] > 0);
            bt.startPair(away); // out of range: unbonded again, remote down
            // 10 is BluetoothDevice.BOND_NONE.
            assertTrue(events.toString(), events.contains("bond10/" + PrivateSettingCommon.BT_UNBOND_REASON_REMOTE_DEVICE_DOWN));
            List<LocalBluetoothProfile> profiles = bt.getProfiles(phones);
            // Phones offers two profiles, the first of them headset.
            assertEquals(2, profiles.size());
            assertEquals(PrivateSettingCommon.BLUETOOTH_PROFILE_HEADSET, bt.getProfileType(profiles.get(0)));
            assertEquals(PrivateSettingCommon.BLUETOOTH_PROFILE_HID, bt.getProfileType(bt.getProfiles(keys).get(0)));
            bt.connect(phones);
            assertTrue(bt.isConnected(phones));
            assertTrue(bt.compareTo(phones, keys) < 0); // connected sorts first
            bt.setAlias(phones, "My phones");
            assertEquals("My phones", bt.getAlias(phones));
            assertTrue(bt.getCachedDevicesCopy().containsAll(java.util.Arrays.asList(phones, keys)));
            bt.disconnect(phones);
            assertFalse(bt.isConnected(phones));
            assertTrue(bt.unPair(phones));
            assertFalse(bt.isPaired(phones));
            bt.unregisterAttrCallback(phones, cb);
        } finally {
            bt.removeBluetoothListener(l);
            // The listener is removed and Bluetooth switched off in finally, so later tests see
            // neither this test's events nor an enabled adapter.
            bt.setBluetoothEnabled(false);
        }
    }

    @Test
    public void iptvAccountAndServers() {
        IptvInterface tv = PrivateSettingCommon.getIPTVInfoInstance(ctx);
        tv.setAccountName("tv-user");
        tv.setAccountPassword("tv-pw");
        tv.setIPTVPassword("iptv-pw");
        tv.setServiceProvider(PrivateSettingCommon.MAIN_SERVER_HW_FLAG);
        cm.SetConfigString("Pltm_option", "HWEPG2HomePage", "http://127.0.0.1/hw");
        // For platform 1 the address comes from the Pltm_option key written just above, so the
        // argument is ignored.
        assertTrue(tv.setServerAddr("ignored", 1));
        assertFalse(tv.setServerAddr("http://127.0.0.1/x", 2)); // no such platform
        assertTrue(tv.setServerAddr("http://127.0.0.1/custom", 4));
        tv.setMainEPGAddr("http://127.0.0.1/epg");
        tv.setSubServerAddr("http://127.0.0.1/cfg");
        assertEquals("tv-user", tv.getAccountName());
        assertEquals("tv-pw", tv.getAccountPassword());
        assertEquals("iptv-pw", tv.getIPTVPassword());
        assertEquals(1, tv.getServiceProvider());
        // Code 9 reads back the address stored with code 4, and code 1 reads the Pltm_option
        // value.
        assertEquals("http://127.0.0.1/custom", tv.getServerAddr(9));
        assertEquals("http://127.0.0.1/hw", tv.getServerAddr(1));
        assertEquals("http://127.0.0.1/epg", tv.getMainEGPAddr());
        assertEquals("http://127.0.0.1/cfg", tv.getSubServerAddr());
    }

    @Test
    public void sysUpgradeSettingsAndDetectBroadcast() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server reports V2 while put installs V1, so a newer version is found.
        http.createContext("/upgrade", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("V2".getBytes("UTF-8"));
            ex.close();
        });
        http.start();
        String server = "http://127.0.0.1:" + http.getAddress().getPort() + "/upgrade";
        put(android.os.Environment.getRootDirectory() + "/etc/version/software", "V1\n");
        ISysUpgrade up = PrivateSettingCommon.getSysUpgradeInstance();
        up.setUpgradeServerAddr(server);
        up.setForceUpgradeEnable(true);
        assertTrue(up.forceUpgradeEnabled());
        up.setForceUpgradeEnable(false);
        assertFalse(up.forceUpgradeEnabled());
        assertEquals(server, up.getUpgradeServerAddr());
        final List<String> got = new ArrayList<String>();
        BroadcastReceiver r = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i.getAction()); }
        };
        // The receiver is registered only around settingDetectUpgrage, so exactly one broadcast is
        // expected from that call.
        ctx.registerReceiver(r, new IntentFilter("ACTION_SETTING_TO_UPGRADE"));
        up.settingDetectUpgrage(ctx);
        ctx.unregisterReceiver(r);
        assertEquals(1, got.size());
        // The box's upgrade component compares the server's version with the installed one.
        assertTrue(up.hasNewUpgradeVersion(ctx));
        http.stop(0);
        assertFalse(up.hasNewUpgradeVersion(ctx)); // the server can't be reached
    }

    @Test
    public void timeZoneNtpAndStandby() {
        DateTimeInterface dt = PrivateSettingCommon.getDateTimeInstance(ctx);
        assertTrue(dt.getZones().size() > 1);
        dt.setTimeZoneById("Asia/Kolkata");
        // The zone is written to the persist.sys.timezone property.
        assertEquals("Asia/Kolkata", SystemProperties.get("persist.sys.timezone"));
        // Offsets are formatted with no leading zero on the hour, as in GMT+5:30 and GMT+8:00.
        assertEquals("GMT+5:30", dt.getGMTById("Asia/Kolkata"));
        assertNull(dt.getGMTById("Mars/Olympus"));
        assertTrue(dt.getIDsByGMT("GMT+8:00").contains("Asia/Shanghai"));
        dt.setNTPServerAddr("127.0.0.1");
        dt.setNTPServer2("localhost");
        assertEquals("127.0.0.1", dt.getNTPServerAddr());
        assertEquals("localhost", dt.getNTPServer2());
        dt.setAutoStandbyTime(5);
        dt.setAutoStandbyTime(25); // out of range: ignored
        assertEquals(5, dt.getAutoStandbyTime());
        dt.set24Hour(true);
        assertTrue(dt.is24Hour());
        SystemTime now = dt.getSystemTime();
        assertTrue(now.month >= 1 && now.month <= 12 && now.hour <= 23);
        // Puts the zone back, since the property is shared with later tests.
        dt.setTimeZoneById("Asia/Shanghai");
    }

    @Test
    public void displayResolutionAndOsdRect() {
        DisplayInterface d = PrivateSettingCommon.getDisplayInstance("AP_DISPLAY");
        d.setContext(ctx);
        assertTrue(d.setResolution(PrivateSettingCommon.RESOLUTION_720P50HZ));
        assertTrue(d.writeOutputMode(4));
        assertEquals(4, d.readOutputMode());
        assertTrue(d.setScanFreq(50));
        assertEquals(50, d.getScanFreq());
        // The defaults are captured first because an out-of-range rect stores them instead.
        int[] defaults = d.getOsdDisplayRect();
        d.setOsdDisplayRect(20, 10, 960, 980, true);
        assertArrayEquals(new int[] {20, 10, 960, 980}, d.getOsdDisplayRect());
        d.setOsdDisplayRect(300, 10, 960, 980, true); // x out of range: the defaults are stored
        assertArrayEquals(defaults, d.getOsdDisplayRect());
        d.setDisplayRatio(PrivateSettingCommon.DISPLAYSCALE_4TO3);
        assertEquals(PrivateSettingCommon.DISPLAYSCALE_4TO3, d.getDisplayRatio());
        d.writeFontSize(PrivateSettingCommon.FONT_LARGE);
        assertEquals(PrivateSettingCommon.FONT_LARGE, d.readFontSize());
        assertFalse(d.setResolution(99)); // unknown resolution code
    }

    @Test
    public void digitalAudioOutput() {
        SoundInterface s = PrivateSettingCommon.getSoundInstance(ctx);
        s.writeDigitalOutput(1, 1);
        // Writing 1,1 also sets prop.AudioIOtype to 3.
        assertArrayEquals(new int[] {1, 1}, s.readDigitalOutput());
        assertEquals("3", SystemProperties.get("prop.AudioIOtype"));
        s.writeDigitalOutput(1, 0); // mixed pair: both off
        assertArrayEquals(new int[] {0, 0}, s.readDigitalOutput());
    }

    @Test
    public void appSizeAndMemory() throws Exception {
        IAppMgr am = PrivateSettingCommon.getAppMgrInstance(ctx);
        MemInfo mi = new MemInfo();
        am.getMemoryInfo(mi);
        // Total and available memory must be positive, and the available memory can be no more
        // than the total.
        assertTrue(mi.totalSize > 0 && mi.availMem > 0 && mi.availMem <= mi.totalSize);
        String data = android.os.Environment.getDataDirectory().getPath();
        // The apk, data and cache files hold 9, 3 and 2 bytes, which are the code, data and cache
        // sizes the listener must report.
        put(data + "/app/com.example.tv-1.apk", "apk-bytes");
        put(data + "/data/com.example.tv/db", "abc");
        put(data + "/data/com.example.tv/cache/x", "zz");
        final BlockingQueue<String> done = new ArrayBlockingQueue<String>(1);
        am.getPackageSizeInfo("com.example.tv", new PackageStatsListener() {
            public void onGetStatsCompleted(android.content.pm.PackageStats p, boolean ok) {
                done.add(ok + " " + p.codeSize + " " + p.dataSize + " " + p.cacheSize);
            }
        });
        assertEquals("true 9 3 2", poll(done));
    }

    @Test
    public void storageSizesAndVolumes() throws Exception {
        // A temp directory serves as the data partition through the android.data property, which
        // is cleared in finally.
        File data = Files.createTempDirectory("data").toFile(); // the box's /data partition
        System.setProperty("android.data", data.getPath());
        StorageInfo st = PrivateSettingCommon.getStorageInfoInstance(ctx);
        try {
            assertTrue(st.getDataTotalSize() > 0);
            assertTrue(st.getDataAvailableSize() <= st.getDataTotalSize());
        } finally {
            System.clearProperty("android.data");
            data.delete();
        }
        String[] paths = st.getVolumePaths();
        assertTrue(paths.length >= 1);
        assertNotNull(st.getVolumeState(paths[0]));
        // true gives /mnt/sdcard2 and false gives /mnt/sdcard.
        assertEquals("/mnt/sdcard2", st.getSDPath(true));
        assertEquals("/mnt/sdcard", st.getSDPath(false));
    }

    @Test
    public void stbNameListAddedReplacedDeleted() throws Exception {
        // With an empty name file the list starts from its built-in names, with Living room at
        // index 1.
        put(PersonalInfo.STB_NAME_FILE_PATH, "");
        PersonalInterface p = PrivateSettingCommon.getPersonalInstance(ctx);
        assertEquals("Living room", p.getStbNameList().get(1).get("StbName"));
        int n = p.getStbNameCount();
        assertFalse(p.addStbName("Bedroom")); // already in the list
        assertTrue(p.addStbName("Kitchen"));
        assertTrue(p.addStbName("Attic"));
        // Each successful add raises the count by one.
        assertEquals(n + 2, p.getStbNameCount());
        assertTrue(p.replaceStbName("Kitchen", "Garage"));
        p.delStbName("Attic");
        List<String> names = new ArrayList<String>();
        for (HashMap<String, String> m : p.getStbNameList()) names.addAll(m.values());
        assertTrue(names.toString(), names.contains("Garage"));
        assertFalse(names.contains("Kitchen") || names.contains("Attic"));
        p.setStbName("Garage");
        // A new instance reads the chosen name, so setStbName stores it rather than only caching
        // it.
        assertEquals("Garage", PrivateSettingCommon.getPersonalInstance(ctx).getStbName());
    }

    @Test
    public void languageChanged() {
        LocaleInputInterface li = PrivateSettingCommon.getLocaleInfoInstance();
        String before = li.getCurrentLanguage();
        li.updateLocale("fr_FR");
        assertEquals("fr_FR", li.getCurrentLanguage());
        assertEquals("Deutsch (Deutschland)", li.getDisplayLanguage("de-DE"));
        assertTrue(li.getLocales().length > 1);
        // The old locale is put back so later tests run in it.
        li.updateLocale(before);
    }

    @Test
    public void miracastOnOffAndSinkScreen() {
        MiracastInterface mc = PrivateSettingCommon.getMiracastInstance(ctx);
        mc.setWifiDisplayOn(true);
        assertTrue(mc.isWifiDisplayOn());
        assertTrue(mc.isWfdSupport());
        Activity a = new Activity();
        WfdSettingsExt ext = new WfdSettingsExt(a, null, null);
        // onStart runs before the sink is prepared, as an Activity would call it.
        ext.onStart();
        ext.prepareWfdSinkConnection(); // shows the sink surface; its surface sets up the connection
        android.hardware.display.DisplayManager dm =
                (android.hardware.display.DisplayManager) a.getSystemService(Context.DISPLAY_SERVICE);
        // Sink mode is on and the display is connecting as soon as prepareWfdSinkConnection
        // returns.
        assertTrue(dm.getIfSinkEnabled());
        assertEquals(android.hardware.display.WifiDisplayStatus.DISPLAY_STATE_CONNECTING,
                dm.getWifiDisplayStatus().getActiveDisplayState());
        ext.disconnectWfdSinkConnection(); // the sink screen closes and sink mode ends
        assertFalse(dm.getIfSinkEnabled());
        // With no 1080p code stored, the dialog lists the 720p choices, so row 1 is
        // DEVICE_720P_30FPS_RESOLUTION.
        WfdChangeResolutionFragment res = new WfdChangeResolutionFragment();
        res.show(a.getFragmentManager(), "change resolution");
        res.onClick(res.getDialog(), 1); // second of the 720p choices
        assertEquals(WfdSettingsExt.DEVICE_720P_30FPS_RESOLUTION,
                Settings.Global.getInt(a.getContentResolver(), "wifi_display_max_resolution", 0));
        // onClick dismisses the dialog, so the fragment is no longer added.
        assertFalse(res.isAdded());
        ext.onStop();
        mc.setWifiDisplayOn(false);
        assertFalse(mc.isWifiDisplayOn());
    }

    @Test
    public void factoryResetKeepsNetMgrAddresses() throws Exception {
        // Both codes are set before masterClear runs and are cleared again by restore.
        SystemProperties.set("ro.config.operator", "3");
        SystemProperties.set("ro.config.market", "32");
        NetMgrInterface nm = PrivateSettingCommon.getNetmgrInstance(ctx);
        nm.setNetMgrAddr("http://127.0.0.1:9000/cms");
        nm.setNetMgrSubAddr("http://127.0.0.1:9001/cms");
        cm.SetConfigString("Common", "HomePage", "http://127.0.0.1/mine");
        // The clear file resets HomePage and blanks both NetMgr URLs; masterClear must still keep
        // the two URLs.
        put("/cache/reset/stbconfig_clear.ini", "[Common]\nHomePage=http://127.0.0.1/factory\n[NetMgr]\nCMSURL=\nCMSURLBackup=\n");
        final List<String> got = new ArrayList<String>();
        BroadcastReceiver r = new BroadcastReceiver() { // the kept values are back when the reboot is asked
            public void onReceive(Context c, Intent i) { got.add(i.getAction() + " " + nm.getNetMgrAddr()); }
        };
        ctx.registerReceiver(r, new IntentFilter("mc.test.reboot"));
        PrivateSettingCommon.getFactoryInstance(ctx).masterClear();
        ctx.unregisterReceiver(r);
        assertEquals("http://127.0.0.1/factory", cm.GetConfigString("Common", "HomePage"));
        assertEquals("http://127.0.0.1:9000/cms", nm.getNetMgrAddr());
        assertEquals("http://127.0.0.1:9001/cms", nm.getNetMgrSubAddr());
        // Exactly one reboot request is sent, and the kept address is already back when it
        // arrives.
        assertEquals("[mc.test.reboot http://127.0.0.1:9000/cms]", got.toString());
    }

    @Test
    public void aboutReadsVersionFiles() throws Exception {
        put("/etc/ver.inf", "Software=V729.1.2\nDate=20150301\n");
        put("/etc/hw.inf", "HW-2.0\n");
        put(android.os.Environment.getRootDirectory() + "/etc/version/recovery", "R1.4\n");
        put("/system/etc/apps_ver.inf", "Software=A12.3\nDate=20150302\n");
        cm.SetConfigString("Version", "CfgVersion", "CFG-7");
        cm.SetConfigString("Common", "ProductID", "SN0001");
        AboutInterface ab = PrivateSettingCommon.getAboutInstance();
        assertEquals("B760E", ab.getDeviceModel());
        assertEquals("V729.1.2 20150301", ab.getSWVersion());
        assertEquals("HW-2.0", ab.getHWVersion());
        // Only the part of the apps version before the first dot is kept, so "A12.3" gives "A12".
        assertEquals("A12 20150302", ab.getAppsVersion());
        assertEquals("CFG-7", ab.getCfgVersion());
        assertEquals("SN0001", ab.getDeviceSerialId());
        assertEquals("R1.4", ab.getRecoveryVersion()); // 32-byte reply: trailing NULs were kept
        SystemProperties.set("ro.config.operator", "1");
        SystemProperties.set("ro.config.market", "51");
        // Changing the operator and market codes changes the form of the software version string
        // reported from the same file.
        assertEquals("ZTV729P1P2 20150301", ab.getSWVersion());
    }

    @Test
    public void operatorAndMarketCodes() {
        SystemProperties.set("ro.config.operator", "3");
        SystemProperties.set("ro.config.market", "3601");
        assertEquals(PrivateSettingCommon.Utils.CHINA_YIDONG, PrivateSettingCommon.Utils.getOperatorsCode());
        assertEquals(PrivateSettingCommon.Utils.YINNI_MARKET, PrivateSettingCommon.Utils.getMarketCode());
        // A non-numeric market value reads as 0 instead of throwing.
        SystemProperties.set("ro.config.market", "n/a");
        assertEquals(0, PrivateSettingCommon.Utils.getMarketCode());
    }

    @Test
    public void configStoreAndComponentMessaging() throws Exception {
        cm.SetConfigString("Test", "Name", "box");
        cm.SetConfigInteger("Test", "Count", 7);
        // SetConfigBytes returns 0 on success, like the other setters.
        assertEquals(0, cm.SetConfigBytes("Test", "Raw", new byte[] {1, 2, 3}));
        assertTrue(cm.contains("Test", "Name"));
        assertFalse(cm.contains("Test", "Missing"));
        assertEquals("box", cm.GetConfigString("Test", "Name"));
        assertEquals(7, cm.GetConfigInteger("Test", "Count"));
        assertArrayEquals(new byte[] {1, 2, 3}, cm.GetConfigBytes("Test", "Raw"));
        // A missing integer key reads as 0.
        assertEquals(0, cm.GetConfigInteger("Test", "Missing"));
        File ini = File.createTempFile("stbcfg", ".ini");
        Files.write(ini.toPath(), "[Test]\nName=restored\n".getBytes("UTF-8"));
        // Loads the ini's values into the store, overwriting Name.
        cm.UpdateConfigFromFs(ini.getPath());
        ini.delete();
        assertEquals("restored", cm.GetConfigString("Test", "Name"));
        // The 4-byte payload is packed by intToByte in host byte order, and its length is passed
        // alongside.
        assertTrue(cm.cc_evtPost(0x0142C004, UtilsInstance.intToByte(3), 4) >= 0);
        assertEquals(-1, cm.startnet(7)); // not a net type
    }
}
