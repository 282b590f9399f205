/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkUtils;
import android.net.RouteInfo;
import android.os.SystemProperties;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The box's Wi-Fi service: the configured networks, the last scan, the connection and the hotspot. No radio exists
 * here: the access points in range are those given to {@link #setScanResults} (the air), and a network connects when
 * its SSID is among them. Every change is broadcast with the 4.4 actions and extras. As the box's framework does once
 * the link is up, the Wi-Fi state and the address it got are set in the net.zte.wifi.netstate and dhcp.wlan0.*
 * properties: a static network's own settings, or for DHCP the lease given to {@link #setDhcpLease}.
 */
public class WifiManager {
    public static final String WIFI_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";
    public static final String EXTRA_WIFI_STATE = "wifi_state";
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    public static final String SCAN_RESULTS_AVAILABLE_ACTION = "android.net.wifi.SCAN_RESULTS";
    public static final String NETWORK_STATE_CHANGED_ACTION = "android.net.wifi.STATE_CHANGE";
    public static final String EXTRA_NETWORK_INFO = "networkInfo";
    public static final String EXTRA_WIFI_INFO = "wifiInfo";
    public static final String EXTRA_BSSID = "bssid";
    public static final String SUPPLICANT_STATE_CHANGED_ACTION = "android.net.wifi.supplicant.STATE_CHANGE";
    public static final String EXTRA_NEW_STATE = "newState";
    public static final String EXTRA_SUPPLICANT_ERROR = "supplicantError";
    public static final String NETWORK_IDS_CHANGED_ACTION = "android.net.wifi.NETWORK_IDS_CHANGED";
    public static final String CONFIGURED_NETWORKS_CHANGED_ACTION = "android.net.wifi.CONFIGURED_NETWORKS_CHANGE";
    public static final String LINK_CONFIGURATION_CHANGED_ACTION = "android.net.wifi.LINK_CONFIGURATION_CHANGED";
    /**
     * Never sent here: the RSSI stays at the level the access point had when joined. Android
     * broadcasts this as the signal changes.
     */
    public static final String RSSI_CHANGED_ACTION = "android.net.wifi.RSSI_CHANGED";
    public static final int WIFI_STATE_DISABLING = 0, WIFI_STATE_DISABLED = 1, WIFI_STATE_ENABLING = 2,
            WIFI_STATE_ENABLED = 3, WIFI_STATE_UNKNOWN = 4;
    public static final int WIFI_AP_STATE_DISABLING = 10, WIFI_AP_STATE_DISABLED = 11, WIFI_AP_STATE_ENABLING = 12,
            WIFI_AP_STATE_ENABLED = 13, WIFI_AP_STATE_FAILED = 14;
    public static final int ERROR = 0, IN_PROGRESS = 1, BUSY = 2;
    public static final int WPS_OVERLAP_ERROR = 3, WPS_WEP_PROHIBITED = 4, WPS_TKIP_ONLY_PROHIBITED = 5,
            WPS_AUTH_FAILURE = 6, WPS_TIMED_OUT = 7;
    private static final int MIN_RSSI = -100, MAX_RSSI = -55;

    public interface ActionListener {
        void onSuccess();
        void onFailure(int reason);
    }

    public interface WpsListener {
        void onStartSuccess(String pin);
        void onCompletion();
        void onFailure(int reason);
    }

    private final Context mSystem;
    private final List<WifiConfiguration> mNetworks = new ArrayList<WifiConfiguration>();
    private List<ScanResult> mAir = new ArrayList<ScanResult>();
    private List<ScanResult> mScanResults = new ArrayList<ScanResult>();
    private final WifiInfo mInfo = new WifiInfo();
    private int mNextId;
    private int mState = WIFI_STATE_DISABLED;
    private int mApState = WIFI_AP_STATE_DISABLED;
    private WifiConfiguration mApConfig;
    private boolean mWpsRunning;
    private String[] mLease = new String[5];

    /**
     * The MAC is that of this machine's first interface with a six-byte hardware address, of any
     * kind, or null if there is none. Android reports the Wi-Fi adapter's own MAC.
     */
    public WifiManager(Context system) {
        mSystem = system;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    mInfo.mMacAddress = String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                    break;
                }
            }
        } catch (java.net.SocketException e) {
            // no MAC readable
        }
    }

    /** The access points in range (the stand-in's radio); the next startScan reports them. */
    public synchronized void setScanResults(List<ScanResult> inRange) { mAir = new ArrayList<ScanResult>(inRange); }

    /** What the DHCP server in range hands out (the stand-in's network): address, mask, gateway and two DNS servers. */
    public synchronized void setDhcpLease(String ip, String mask, String gateway, String dns1, String dns2) {
        mLease = new String[] {ip, mask, gateway, dns1, dns2};
    }

    /** The link's properties for the connected network, or the link down (null). */
    private void setLinkProperties(WifiConfiguration c) {
        String[] v = new String[5];
        if (c != null && c.ipAssignment != WifiConfiguration.IpAssignment.STATIC) {
            v = mLease.clone();
        } else if (c != null) {
            LinkProperties lp = c.linkProperties;
            for (LinkAddress a : lp.getLinkAddresses()) {
                if (v[0] != null || !(a.getAddress() instanceof Inet4Address)) continue;
                v[0] = a.getAddress().getHostAddress();
                v[1] = NetworkUtils.intToInetAddress(NetworkUtils.prefixLengthToNetmaskInt(a.getNetworkPrefixLength())).getHostAddress();
            }
            for (RouteInfo r : lp.getRoutes()) if (r.isDefaultRoute()) v[2] = r.getGateway().getHostAddress();
            int i = 3;
            for (InetAddress dns : lp.getDnses()) if (i < 5) v[i++] = dns.getHostAddress();
        }
        String[] keys = {"ipaddress", "mask", "gateway", "dns1", "dns2"};
        for (int i = 0; i < keys.length; i++) SystemProperties.set("dhcp.wlan0." + keys[i], v[i]);
        SystemProperties.set("net.zte.wifi.netstate", c == null ? "DISCONNECTED" : "CONNECTED");
    }

    /**
     * A plain broadcast, so a receiver registered later gets no last state. Android sends Wi-Fi,
     * hotspot and network state changes as sticky broadcasts.
     */
    private void send(Intent intent) { mSystem.sendBroadcast(intent); }

    /**
     * Only the new state goes out. Android's Wi-Fi and hotspot state broadcasts also carry the
     * previous state.
     */
    private void sendState(String action, String extra, int state) { send(new Intent(action).putExtra(extra, state)); }

    public static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= MIN_RSSI) return 0;
        if (rssi >= MAX_RSSI) return numLevels - 1;
        return (int) ((float) (rssi - MIN_RSSI) * (numLevels - 1) / (MAX_RSSI - MIN_RSSI));
    }

    public static int compareSignalLevel(int rssiA, int rssiB) { return rssiA - rssiB; }

    public synchronized int getWifiState() { return mState; }

    /**
     * No permission is checked, whereas Android throws SecurityException without
     * CHANGE_WIFI_STATE. Both state steps are broadcast before return, while Android only starts
     * the change.
     */
    public boolean setWifiEnabled(boolean enabled) {
        synchronized (this) {
            if (enabled == (mState == WIFI_STATE_ENABLED)) return true;
        }
        if (!enabled) disconnect();
        int between = enabled ? WIFI_STATE_ENABLING : WIFI_STATE_DISABLING;
        int end = enabled ? WIFI_STATE_ENABLED : WIFI_STATE_DISABLED;
        synchronized (this) {
            mState = between;
            if (!enabled) mScanResults = new ArrayList<ScanResult>();
        }
        sendState(WIFI_STATE_CHANGED_ACTION, EXTRA_WIFI_STATE, between);
        synchronized (this) { mState = end; }
        sendState(WIFI_STATE_CHANGED_ACTION, EXTRA_WIFI_STATE, end);
        return true;
    }

    /**
     * Results are copied from setScanResults and broadcast before return. On Android the scan runs
     * in the background and its broadcast comes later.
     */
    public boolean startScan() {
        synchronized (this) {
            if (mState != WIFI_STATE_ENABLED) return false;
            mScanResults = new ArrayList<ScanResult>(mAir);
        }
        send(new Intent(SCAN_RESULTS_AVAILABLE_ACTION));
        return true;
    }

    public synchronized List<ScanResult> getScanResults() { return new ArrayList<ScanResult>(mScanResults); }

    public synchronized WifiInfo getConnectionInfo() { return new WifiInfo(mInfo); }

    public synchronized List<WifiConfiguration> getConfiguredNetworks() {
        List<WifiConfiguration> out = new ArrayList<WifiConfiguration>();
        for (WifiConfiguration c : mNetworks) out.add(new WifiConfiguration(c));
        return out;
    }

    private WifiConfiguration find(int netId) {
        for (WifiConfiguration c : mNetworks) if (c.networkId == netId) return c;
        return null;
    }

    private int store(WifiConfiguration config) {
        synchronized (this) {
            if (config == null) return -1;
            WifiConfiguration c = new WifiConfiguration(config);
            WifiConfiguration old = config.networkId == -1 ? null : find(config.networkId);
            if (config.networkId != -1 && old == null) return -1;
            if (old == null) {
                c.networkId = mNextId++;
                mNetworks.add(c);
            } else {
                c.status = old.status == WifiConfiguration.Status.CURRENT ? old.status : c.status;
                mNetworks.set(mNetworks.indexOf(old), c);
            }
            config = c;
        }
        send(new Intent(CONFIGURED_NETWORKS_CHANGED_ACTION));
        return config.networkId;
    }

    public int addNetwork(WifiConfiguration config) {
        if (config == null) return -1;
        WifiConfiguration c = new WifiConfiguration(config);
        c.networkId = -1;
        return store(c);
    }

    public int updateNetwork(WifiConfiguration config) {
        if (config == null || config.networkId < 0) return -1;
        return store(config);
    }

    public boolean removeNetwork(int netId) {
        boolean current;
        synchronized (this) {
            WifiConfiguration c = find(netId);
            if (c == null) return false;
            current = mInfo.mNetworkId == netId;
            mNetworks.remove(c);
        }
        if (current) disconnect();
        send(new Intent(CONFIGURED_NETWORKS_CHANGED_ACTION));
        return true;
    }

    /**
     * With disableOthers the join happens before return, and only if the SSID is in
     * setScanResults's list. Android tries in the background and reports the outcome by broadcast.
     */
    public boolean enableNetwork(int netId, boolean disableOthers) {
        synchronized (this) {
            if (find(netId) == null) return false;
            for (WifiConfiguration c : mNetworks) {
                if (c.networkId == netId) {
                    if (c.status == WifiConfiguration.Status.DISABLED) c.status = WifiConfiguration.Status.ENABLED;
                    c.disableReason = WifiConfiguration.DISABLED_UNKNOWN_REASON;
                } else if (disableOthers && c.status != WifiConfiguration.Status.CURRENT) {
                    c.status = WifiConfiguration.Status.DISABLED;
                }
            }
        }
        send(new Intent(CONFIGURED_NETWORKS_CHANGED_ACTION));
        if (disableOthers) associate(netId);
        return true;
    }

    public boolean disableNetwork(int netId) {
        boolean current;
        synchronized (this) {
            WifiConfiguration c = find(netId);
            if (c == null) return false;
            c.status = WifiConfiguration.Status.DISABLED;
            current = mInfo.mNetworkId == netId;
        }
        if (current) disconnect();
        send(new Intent(CONFIGURED_NETWORKS_CHANGED_ACTION));
        return true;
    }

    /** Kept for the life of the JVM; there is no supplicant file to write. */
    public boolean saveConfiguration() { return true; }

    /**
     * A null config gives onFailure(ERROR), and the listener runs on the caller's thread before
     * return. Android's save and connect throw IllegalArgumentException for a null config and call
     * the listener later.
     */
    public void save(WifiConfiguration config, ActionListener listener) {
        int id = store(config);
        if (listener == null) return;
        if (id < 0) listener.onFailure(ERROR); else listener.onSuccess();
    }

    public void connect(WifiConfiguration config, ActionListener listener) {
        int id = store(config);
        if (id < 0) {
            if (listener != null) listener.onFailure(ERROR);
            return;
        }
        connect(id, listener);
    }

    /**
     * A negative or unknown id gives onFailure(ERROR), where Android throws
     * IllegalArgumentException for a negative id. onSuccess here only means the network was
     * enabled, not joined.
     */
    public void connect(int networkId, ActionListener listener) {
        boolean ok = enableNetwork(networkId, true);
        if (listener != null) {
            if (ok) listener.onSuccess(); else listener.onFailure(ERROR);
        }
    }

    public boolean disconnect() {
        WifiInfo info;
        synchronized (this) {
            if (mInfo.mNetworkId == -1) return true;
            WifiConfiguration c = find(mInfo.mNetworkId);
            if (c != null && c.status == WifiConfiguration.Status.CURRENT) c.status = WifiConfiguration.Status.ENABLED;
            mInfo.mNetworkId = -1;
            mInfo.mRssi = -127;
            mInfo.mSSID = mInfo.mBSSID = null;
            info = new WifiInfo(mInfo);
            setLinkProperties(null);
        }
        send(new Intent(SUPPLICANT_STATE_CHANGED_ACTION).putExtra(EXTRA_NEW_STATE, SupplicantState.DISCONNECTED));
        send(new Intent(NETWORK_STATE_CHANGED_ACTION)
                .putExtra(EXTRA_NETWORK_INFO, new NetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, DetailedState.DISCONNECTED))
                .putExtra(EXTRA_WIFI_INFO, info));
        return true;
    }

    /** Joins the enabled network in range with the strongest signal. */
    public boolean reconnect() {
        int best = -1;
        synchronized (this) {
            if (mInfo.mNetworkId != -1 || mState != WIFI_STATE_ENABLED) return true;
            int level = Integer.MIN_VALUE;
            for (WifiConfiguration c : mNetworks) {
                ScanResult r = c.status == WifiConfiguration.Status.DISABLED ? null : inRange(c);
                if (r != null && r.level > level) {
                    level = r.level;
                    best = c.networkId;
                }
            }
        }
        if (best != -1) associate(best);
        return true;
    }

    public boolean reassociate() {
        int id;
        synchronized (this) { id = mInfo.mNetworkId; }
        if (id == -1) return reconnect();
        disconnect();
        associate(id);
        return true;
    }

    private static String unquote(String s) {
        return s != null && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private ScanResult inRange(WifiConfiguration c) {
        for (ScanResult r : mAir) {
            if (r.SSID != null && r.SSID.equals(unquote(c.SSID)) && (c.BSSID == null || c.BSSID.equalsIgnoreCase(r.BSSID))) return r;
        }
        return null;
    }

    private void associate(int netId) {
        WifiInfo info;
        synchronized (this) {
            WifiConfiguration c = find(netId);
            if (c == null || mState != WIFI_STATE_ENABLED || mInfo.mNetworkId == netId) return;
            ScanResult r = inRange(c);
            if (r == null) return;
            if (mInfo.mNetworkId != -1) {
                WifiConfiguration cur = find(mInfo.mNetworkId);
                if (cur != null) cur.status = WifiConfiguration.Status.ENABLED;
            }
            c.status = WifiConfiguration.Status.CURRENT;
            mInfo.mNetworkId = netId;
            mInfo.mRssi = r.level;
            mInfo.mSSID = r.SSID;
            mInfo.mBSSID = r.BSSID;
            info = new WifiInfo(mInfo);
            setLinkProperties(c);
        }
        send(new Intent(SUPPLICANT_STATE_CHANGED_ACTION).putExtra(EXTRA_NEW_STATE, SupplicantState.COMPLETED));
        send(new Intent(NETWORK_STATE_CHANGED_ACTION)
                .putExtra(EXTRA_NETWORK_INFO, new NetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, DetailedState.CONNECTED))
                .putExtra(EXTRA_WIFI_INFO, info).putExtra(EXTRA_BSSID, info.mBSSID));
    }

    /**
     * WPS with an access point in range that offers it ("WPS" in its capabilities; the given BSSID, or the only one
     * for push-button). The network it hands over is saved and joined.
     */
    public void startWps(WpsInfo config, WpsListener listener) {
        ScanResult target = null;
        int failure = -1;
        synchronized (this) {
            if (mWpsRunning) failure = IN_PROGRESS;
            else if (mState != WIFI_STATE_ENABLED) failure = ERROR;
            else {
                int count = 0;
                for (ScanResult r : mAir) {
                    if (r.capabilities == null || !r.capabilities.contains("WPS")) continue;
                    if (config.BSSID != null && !config.BSSID.equalsIgnoreCase(r.BSSID)) continue;
                    target = r;
                    count++;
                }
                // With no WPS access point in range this fails at once. Android reports
                // WPS_TIMED_OUT only after the WPS walk time has run out.
                if (count == 0) failure = WPS_TIMED_OUT;
                else if (count > 1 && config.setup == WpsInfo.PBC) failure = WPS_OVERLAP_ERROR;
                else if (target.capabilities.contains("WEP")) failure = WPS_WEP_PROHIBITED;
                else if (target.capabilities.contains("TKIP") && !target.capabilities.contains("CCMP")) failure = WPS_TKIP_ONLY_PROHIBITED;
                else if (config.setup == WpsInfo.INVALID) failure = ERROR;
                else mWpsRunning = true;
            }
        }
        if (failure != -1) {
            listener.onFailure(failure);
            return;
        }
        // The PIN, the handed-over network and its key (random for PSK) are made here, and all
        // callbacks run before return. On Android the supplicant gets them from the access point
        // and the callbacks come later.
        String pin = null;
        if (config.setup == WpsInfo.DISPLAY) {
            int p = new java.util.Random().nextInt(10000000);
            pin = String.format("%07d%d", p, wpsChecksum(p));
        }
        listener.onStartSuccess(pin);
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"" + target.SSID + "\"";
        c.BSSID = target.BSSID;
        c.allowedKeyManagement.set(target.capabilities.contains("PSK") ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
        if (target.capabilities.contains("PSK")) c.preSharedKey = "\"" + UUID.randomUUID().toString().replace("-", "") + "\"";
        int id = addNetwork(c);
        enableNetwork(id, true);
        synchronized (this) { mWpsRunning = false; }
        listener.onCompletion();
    }

    private static int wpsChecksum(int pin) {
        int accum = 0;
        while (pin > 0) {
            accum += 3 * (pin % 10);
            pin /= 10;
            accum += pin % 10;
            pin /= 10;
        }
        return (10 - accum % 10) % 10;
    }

    public synchronized int getWifiApState() { return mApState; }

    /** Until one is set the hotspot is "AndroidAP", WPA2 with a random key, as on the box. */
    public synchronized WifiConfiguration getWifiApConfiguration() {
        if (mApConfig == null) {
            mApConfig = new WifiConfiguration();
            mApConfig.SSID = "AndroidAP";
            mApConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
            String key = UUID.randomUUID().toString();
            mApConfig.preSharedKey = key.substring(0, 8) + key.substring(9, 13);
        }
        return new WifiConfiguration(mApConfig);
    }

    public synchronized boolean setWifiApConfiguration(WifiConfiguration wifiConfig) {
        if (wifiConfig == null) return false;
        mApConfig = new WifiConfiguration(wifiConfig);
        return true;
    }

    /** Starting the hotspot stops Wi-Fi; a WPA hotspot needs a key of 8 to 63 characters. */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        if (enabled) {
            if (wifiConfig != null) setWifiApConfiguration(wifiConfig);
            WifiConfiguration c = getWifiApConfiguration();
            setWifiEnabled(false);
            // The state steps and their broadcasts all happen before return. Android only starts
            // the change and reports the outcome later by broadcast.
            synchronized (this) { mApState = WIFI_AP_STATE_ENABLING; }
            sendState(WIFI_AP_STATE_CHANGED_ACTION, EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_ENABLING);
            boolean psk = c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                    || c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK);
            boolean ok = c.SSID != null && !c.SSID.isEmpty()
                    && (!psk || (c.preSharedKey != null && c.preSharedKey.length() >= 8 && c.preSharedKey.length() <= 63));
            int end = ok ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_FAILED;
            synchronized (this) { mApState = end; }
            sendState(WIFI_AP_STATE_CHANGED_ACTION, EXTRA_WIFI_AP_STATE, end);
            return ok;
        }
        synchronized (this) {
            if (mApState == WIFI_AP_STATE_DISABLED) return true;
            mApState = WIFI_AP_STATE_DISABLING;
        }
        sendState(WIFI_AP_STATE_CHANGED_ACTION, EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_DISABLING);
        synchronized (this) { mApState = WIFI_AP_STATE_DISABLED; }
        sendState(WIFI_AP_STATE_CHANGED_ACTION, EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_DISABLED);
        return true;
    }
}
