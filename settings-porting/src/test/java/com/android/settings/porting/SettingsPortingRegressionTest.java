/*
 * Checks single behaviours of the settings classes at their edges. These are: static Wi-Fi IP
 * without DNS and a change of security type; display output modes with no component name, or after
 * a 50 Hz switch; time zones when the package lacks the zone resource; the STB name list after a
 * preset is deleted; ini keys added in the right section; and Wi-Fi listeners spread over several
 * instances. It uses the Context and ClientManager of SettingsPortingTest, so config values
 * written by either class are seen by the other.
 */
package com.android.settings.porting;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;

import com.android.settings.porting.PrivateSettingCommon.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Faults in the rules, branches and error paths the features rest on. */
public class SettingsPortingRegressionTest {
    static final Context ctx = SettingsPortingTest.ctx;
    static final ClientManager cm = SettingsPortingTest.cm;

    @Test
    public void wifiStaticConfigWithoutDnsReadsBackAndSecurityChangeSticks() {
        WifiInterface wifi = PrivateSettingCommon.getWifiInstance(ctx);
        WifiConfiguration c = new WifiConfiguration();
        IpAssignInfo ip = new IpAssignInfo();
        ip.ipAssignment = 1;
        ip.ipInfo = new StaticIpHolder();
        ip.ipInfo.ipAddress = "10.1.2.3";
        ip.ipInfo.prefixLength = 16;
        assertEquals(0, wifi.updateIpAndProxyFields(c, ip, new ProxyInfo()));
        // A static config with no DNS must still read back its address and prefix, with dns1 left
        // null.
        IpAssignInfo back = wifi.getIpConfig(c); // static, no DNS: threw before
        assertEquals("10.1.2.3", back.ipInfo.ipAddress);
        assertEquals(16, back.ipInfo.prefixLength);
        assertNull(back.ipInfo.dns1);
        BasicWifiConfig b = new BasicWifiConfig();
        b.SSID = "\"Cafe\"";
        b.securityType = 2;
        b.password = "password9";
        wifi.updateBasicConfigField(c, b);
        // Moving the same config from security type 2 to 0 must change what getBasicConfig
        // reports.
        b.securityType = 0;
        wifi.updateBasicConfigField(c, b);
        assertEquals(0, wifi.getBasicConfig(c).securityType); // was still PSK
    }

    @Test
    public void displayWithoutComponentNameWorks() {
        // The factory is called with no display name here, unlike the named "AP_DISPLAY" instance
        // in the next test.
        DisplayInterface d = PrivateSettingCommon.getDisplayInstance();
        d.setContext(ctx);
        assertTrue(d.writeOutputMode(1));
        assertEquals(1, d.readOutputMode());
    }

    @Test
    public void ntscAfterFiftyHertzStaysNtscAndKeepsItsWidth() {
        DisplayInterface d = PrivateSettingCommon.getDisplayInstance("AP_DISPLAY");
        d.setContext(ctx);
        assertTrue(d.writeOutputMode(4));
        // A 50 Hz scan frequency is set between output modes 4 and 2; writing mode 2 must still
        // store 2 in cvbs_video_resolution.
        assertTrue(d.setScanFreq(50));
        assertTrue(d.writeOutputMode(2));
        assertEquals(2, Settings.System.getInt(ctx.getContentResolver(), "cvbs_video_resolution", -1)); // 3 is PAL
        // The mode-2 width is read from WidthNTSC, so 900 must appear as the width, the third
        // element of the rect.
        cm.SetConfigInteger("Common", "WidthNTSC", 900);
        assertEquals(900, d.getOsdDisplayRect(2)[2]);
    }

    @Test
    public void timeZonesOfAPackageWithoutTheResourceAreEmpty() throws Exception {
        // The zone list is cached in a static field, so it is cleared to force a rebuild from the
        // bare context, and finally puts the old list back for the other tests.
        java.lang.reflect.Field cache = DateTimeInstance.class.getDeclaredField("mTimeZoneList");
        cache.setAccessible(true);
        Object kept = cache.get(null);
        cache.set(null, null);
        // Resources that answer 0 for every identifier, so the zone resource is not found.
        Context bare = new Context("com.example.bare") {
            public Resources getResources() {
                return new Resources() {
                    public int getIdentifier(String name, String type, String pkg) { return 0; }
                };
            }
        };
        try {
            DateTimeInterface dt = PrivateSettingCommon.getDateTimeInstance(bare);
            assertTrue(dt.getZones().isEmpty()); // threw NullPointerException
            assertNull(dt.getGMTById("Asia/Shanghai"));
        } finally {
            cache.set(null, kept);
        }
    }

    @Test
    public void stbNameAfterADeletedPresetStaysListed() {
        SharedPreferences sp = ctx.getSharedPreferences("StbNames", 0);
        try {
            for (PersonalInterface p : new PersonalInterface[] {
                    PrivateSettingCommon.getPersonalInstance(ctx), OldPersonalInfo.getPersonalInstance(ctx)}) {
                // Removing NameCount before each implementation gives both the same starting
                // state.
                sp.edit().remove("NameCount").commit(); // a list never listed
                p.getStbNameList();
                assertTrue(p.addStbName("Porch"));
                p.delStbName("Bedroom"); // Porch moves into slot 3
                List<String> names = new ArrayList<String>();
                for (HashMap<String, String> m : p.getStbNameList()) names.addAll(m.values());
                // The list text goes into the failure message, so a failure shows which names were
                // listed.
                assertTrue(names.toString(), names.contains("Porch") && !names.contains("Bedroom"));
            }
        } finally {
            sp.edit().remove("NameCount").commit();
        }
    }

    @Test
    public void iniKeyMissingInItsSectionIsAddedThereNotInTheNext() throws Exception {
        File ini = File.createTempFile("stbname", ".ini");
        try {
            // Common has no ItemNo while Item-100 has one; the write must land in Common and leave
            // Item-100's 7 in place.
            Files.write(ini.toPath(), "[Common]\nItemType=default\n[Item-100]\nItemNo=7\n".getBytes("UTF-8"));
            assertTrue(StbNameFileUtil.setKeyValue(ini.getPath(), "Common", "ItemNo", "2"));
            assertEquals("2", StbNameFileUtil.getKeyValue(ini.getPath(), "Common", "ItemNo", "none"));
            assertEquals("7", StbNameFileUtil.getKeyValue(ini.getPath(), "Item-100", "ItemNo", "none"));
        } finally {
            ini.delete();
        }
    }

    @Test
    public void wifiListenersAddedAndRemovedThroughDifferentInstances() {
        // w1 and w2 each add and then remove their own listener; w3 is then expected to hear each
        // change once, so nothing left over from the first two may double its events.
        WifiInterface w1 = PrivateSettingCommon.getWifiInstance(ctx), w2 = PrivateSettingCommon.getWifiInstance(ctx);
        StateCount a = new StateCount(), b = new StateCount(), c = new StateCount();
        w1.addWifiListener(a);
        w2.addWifiListener(b);
        w1.removeWifiListener(a);
        w2.removeWifiListener(b); // threw: w2's own receiver was never registered, w1's stayed
        WifiInterface w3 = PrivateSettingCommon.getWifiInstance(ctx);
        w3.addWifiListener(c);
        try {
            boolean on = w3.isEnabled();
            w3.setEnabled(!on);
            w3.setEnabled(on);
            // Two toggles give four state changes when each reaches c exactly once; a second live
            // receiver would raise the count.
            assertEquals(4, c.states); // each change heard once
        } finally {
            w3.removeWifiListener(c);
        }
    }

    /** Counts the Wi-Fi state changes it hears. */
    static class StateCount implements WifiListener {
        int states;
        public void onWifiStateChanged(int state) { states++; }
        public void onScanResultsAvailable(List<android.net.wifi.ScanResult> r) {}
        public void onSupplicantStateChanged(android.net.wifi.SupplicantState s, int error) {}
        public void onNetworkStateChanged(android.net.NetworkInfo i, android.net.wifi.WifiInfo w, String bssid) {}
        public void onNetworkIdsChanged() {}
        public void onRssiChanged() {}
        public void onConfiguredNetworksChanged() {}
    }
}
