/*
 * Implements the wired Ethernet settings as keys in the "Common" section of the config store, and
 * drives the link through ClientManager's startnet and stopnet. getWiredInstance hands out one
 * lazily created instance, so the listener list is shared by every caller, as is the static
 * mConnectNetType. startConnect and reconnect run on a new thread and report through notifyResult,
 * which records the connected type and then calls a copy of the listener list. stopConnect runs on
 * the caller's thread and reports only a failed stop. Static addresses are checked for the address
 * family asked for before they are stored, and IPv6 values go under keys prefixed with "IPv6".
 */
package com.android.settings.porting;

import android.content.Context;
import android.net.NetworkUtils;
import android.util.Log;

import com.android.settings.porting.PrivateSettingCommon.WiredConnectListener;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Wired Ethernet setup. The settings live in the "Common" section of the config store, next to
 * the PppoeUser, DHCPPUser and MacAddr keys NetView reads; the link is started and stopped
 * through the net-access component. One instance serves the whole process.
 */
class WiredSetting implements PrivateSettingCommon.WiredInterface {
    private static final String TAG = "WiredSetting";
    private static final String KEY_SECTION = "Common";
    /**
     * The auth codes that getDHCPAuthType returns and setDHCPAuthType accepts; setDHCPAuthType
     * ignores any other value.
     */
    private static final int NO_AUTH = 0;
    private static final int DES3_MD5 = 1;
    private static final int SHA_1 = 2;

    /**
     * The connected type (CONNECT_TYPE_*) after the last connect result; set before the
     * listeners are told, since NetView reads it from its listener.
     */
    static int mConnectNetType = PrivateSettingCommon.CONNECT_TYPE_UNKNOWN;

    /**
     * Created on first use under the class lock in getWiredInstance.
     */
    private static WiredSetting sInstance;
    /**
     * Guarded by its own lock; notifyResult iterates over a copy, so listeners may add or remove
     * themselves while being called.
     */
    private final ArrayList<WiredConnectListener> mListeners = new ArrayList<WiredConnectListener>();
    private ClientManager clientManagerProxy = new ClientManager();

    private WiredSetting() {
    }

    /**
     * synchronized so that two first calls made at once still create a single instance; context is
     * not used.
     */
    public static synchronized WiredSetting getWiredInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WiredSetting();
        }
        return sInstance;
    }

    public static PrivateSettingCommon.WiredInterface getWiredInterfaceInstance(Context context) {
        return getWiredInstance(context);
    }

    @Override
    public boolean isEnabled() {
        return clientManagerProxy.GetConfigInteger(KEY_SECTION, "EthEnable") == 1;
    }

    @Override
    public void setEnable(boolean enable) {
        // The flag is stored before the link is started or stopped, so isEnabled already shows the
        // request while the connect thread is still running.
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "EthEnable", enable ? 1 : 0);
        if (enable) {
            startConnect();
        } else {
            stopConnect();
        }
    }

    @Override
    public void setIPConectVersion(int type) {
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "IPVersion", type);
    }

    @Override
    public int getIPConectVersion() {
        return UtilsInstance.getIPVersion(clientManagerProxy);
    }

    @Override
    public void setAccessType(int type) {
        clientManagerProxy.SetConfigInteger(KEY_SECTION, "NetType", type);
    }

    @Override
    public int getAccessType() {
        // Passes the stored value through only for PPPoE, DHCP and LAN and maps anything else to
        // NET_ACCESS_MODE_OTHER, so a value written by setAccessType may read back changed.
        return UtilsInstance.getAccessType(clientManagerProxy);
    }

    @Override
    public int getConnectState() {
        return clientManagerProxy.getConnectState(ClientManager.NET_MODE_WIRE);
    }

    /**
     * Connects in the background: no cable gives WIRED_CONNECT_FAIL_NO_WIRE, a failed start
     * WIRED_CONNECT_FAIL, otherwise WIRED_CONNECT_SUCCESS.
     */
    @Override
    public void startConnect() {
        // The caller returns at once; the result reaches it only through the listeners, called on
        // this new thread.
        new Thread(new Runnable() {
            public void run() {
                connect();
            }
        }, TAG).start();
    }

    private void connect() {
        // The cable is checked first, so a missing cable is reported as WIRED_CONNECT_FAIL_NO_WIRE
        // and startnet is not tried.
        if (clientManagerProxy.getNetHardwareState() == ClientManager.NET_FAIL_NO_WIRE) {
            notifyResult(PrivateSettingCommon.CONNECT_TYPE_UNKNOWN,
                    PrivateSettingCommon.WIRED_CONNECT_FAIL_NO_WIRE);
        } else if (clientManagerProxy.startnet(ClientManager.NET_MODE_WIRE) != 0) {
            notifyResult(PrivateSettingCommon.CONNECT_TYPE_UNKNOWN,
                    PrivateSettingCommon.WIRED_CONNECT_FAIL);
        } else {
            notifyResult(PrivateSettingCommon.CONNECT_TYPE_ETHERNET,
                    PrivateSettingCommon.WIRED_CONNECT_SUCCESS);
        }
    }

    @Override
    public void stopConnect() {
        // A failed stop is reported with the current type, so mConnectNetType keeps its value; a
        // successful stop notifies no listener.
        if (clientManagerProxy.stopnet(ClientManager.NET_MODE_WIRE) != 0) {
            notifyResult(mConnectNetType, PrivateSettingCommon.WIRED_CONNECT_FAIL_STOPNET);
        } else if (mConnectNetType == PrivateSettingCommon.CONNECT_TYPE_ETHERNET) {
            mConnectNetType = PrivateSettingCommon.CONNECT_TYPE_UNKNOWN;
        }
    }

    /**
     * Stops the link, then connects again; a failed stop is reported and ends the attempt.
     */
    @Override
    public void reconnect() {
        new Thread(new Runnable() {
            public void run() {
                // Stop and connect run one after the other on the same thread, so connect starts
                // only after stopnet has returned 0.
                if (clientManagerProxy.stopnet(ClientManager.NET_MODE_WIRE) != 0) {
                    notifyResult(PrivateSettingCommon.CONNECT_TYPE_UNKNOWN,
                            PrivateSettingCommon.WIRED_CONNECT_FAIL_STOPNET);
                } else {
                    connect();
                }
            }
        }, TAG).start();
    }

    private void notifyResult(int connectType, int result) {
        Log.d(TAG, "connect result " + result);
        mConnectNetType = connectType;
        ArrayList<WiredConnectListener> listeners;
        synchronized (mListeners) {
            // The copy is taken under the lock and walked outside it, so listeners run without the
            // lock held and their add or remove calls do not change the loop.
            listeners = new ArrayList<WiredConnectListener>(mListeners);
        }
        for (WiredConnectListener listener : listeners) {
            listener.onConnectResult(result);
        }
    }

    @Override
    public void setConnectListener(WiredConnectListener connectListener) {
        // Replaces every registered listener with this one, unlike addConnectListener, which
        // appends.
        synchronized (mListeners) {
            mListeners.clear();
            mListeners.add(connectListener);
        }
    }

    @Override
    public void removeConnectListener(WiredConnectListener connectListener) {
        synchronized (mListeners) {
            // Removing a listener that is not registered does nothing.
            mListeners.remove(connectListener);
        }
    }

    @Override
    public void addConnectListener(WiredConnectListener connectListener) {
        synchronized (mListeners) {
            // Duplicates are skipped, so a listener added twice still hears each result once.
            if (!mListeners.contains(connectListener)) {
                mListeners.add(connectListener);
            }
        }
    }

    private static boolean isIPv6(int version) {
        return version == PrivateSettingCommon.NET_TYPE_IPV6;
    }

    /**
     * Stores a numeric address of the version's family under key (IPv4) or "IPv6" + key.
     */
    private boolean setAddr(String key, String addr, int version) {
        InetAddress inetAddr;
        try {
            // Accepts only numeric literals, and both families parse; an unparsable string stores
            // nothing and returns false.
            inetAddr = NetworkUtils.numericToInetAddress(addr);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad address " + addr);
            return false;
        }
        // The family must match the version asked for, so "fd00::21" is rejected when an IPv4
        // version is passed, as the wired test expects.
        if (isIPv6(version) ? !(inetAddr instanceof Inet6Address) : !(inetAddr instanceof Inet4Address)) {
            return false;
        }
        // The config store returns 0 on success; with an IPv6 version, "DNS" for example is stored
        // under "IPv6DNS".
        return clientManagerProxy.SetConfigString(KEY_SECTION, (isIPv6(version) ? "IPv6" : "") + key, addr) == 0;
    }

    private String getAddr(String key, int version) {
        return clientManagerProxy.GetConfigString(KEY_SECTION, (isIPv6(version) ? "IPv6" : "") + key);
    }

    @Override
    public String getStaticIpAddr() {
        // The key is chosen by the stored IP version rather than by a parameter, so the value read
        // follows the last setIPConectVersion.
        return getAddr("IPAddr", getIPConectVersion());
    }

    @Override
    public boolean setStaticIpAddr(String ip, int version) {
        return setAddr("IPAddr", ip, version);
    }

    @Override
    public String getStaticNetMask() {
        // The mask exists only for IPv4; IPv6 keeps a prefix length under IPv6Prefix instead.
        return getAddr("NetMask", PrivateSettingCommon.NET_TYPE_IPV4_INTERNET);
    }

    @Override
    public boolean setStaticNetMask(String mask) {
        return setAddr("NetMask", mask, PrivateSettingCommon.NET_TYPE_IPV4_INTERNET);
    }

    /**
     * IPv6 keeps its own prefix length; for IPv4 it is the bit count of the stored mask.
     */
    @Override
    public int getStaticNetPrefixLength(int type) {
        if (isIPv6(type)) {
            return clientManagerProxy.GetConfigInteger(KEY_SECTION, "IPv6Prefix");
        }
        try {
            byte[] mask = NetworkUtils.numericToInetAddress(getStaticNetMask()).getAddress();
            int length = 0;
            for (byte b : mask) {
                length += Integer.bitCount(b & 0xff);
            }
            return length;
        } catch (IllegalArgumentException e) {
            // An empty or unparsable stored mask gives 0.
            return 0;
        }
    }

    @Override
    public boolean setStaticNetPrefixLength(int prefixLength, int version) {
        if (isIPv6(version)) {
            // IPv6 allows 0 to 128 and IPv4 allows 1 to 32; a length outside the range stores
            // nothing and returns false.
            if (prefixLength < 0 || prefixLength > 128) {
                return false;
            }
            return clientManagerProxy.SetConfigInteger(KEY_SECTION, "IPv6Prefix", prefixLength) == 0;
        }
        if (prefixLength <= 0 || prefixLength > 32) {
            return false;
        }
        return setStaticNetMask(NetView.calcMaskByPrefixLength(prefixLength));
    }

    @Override
    public String getStaticDNS(int version) {
        return getAddr("DNS", version);
    }

    @Override
    public boolean setStaticDNS(String dns, int version) {
        return setAddr("DNS", dns, version);
    }

    @Override
    public String getStaticSubDNS(int version) {
        return getAddr("SubDNS", version);
    }

    @Override
    public boolean setStaticSubDNS(String subDns, int version) {
        return setAddr("SubDNS", subDns, version);
    }

    @Override
    public String getStaticGateWay(int version) {
        return getAddr("Gateway", version);
    }

    @Override
    public boolean setStaticGateWay(String gw, int version) {
        return setAddr("Gateway", gw, version);
    }

    @Override
    public String getPppoeUserName() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "PppoeUser");
    }

    @Override
    public void setPppoeUserName(String name) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "PppoeUser", name);
    }

    @Override
    public String getPppoePassword() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "PppoePwd");
    }

    @Override
    public void setPppoePassword(String password) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "PppoePwd", password);
    }

    /**
     * The auth type is kept as a string under "ProxyExcept", as the Wi-Fi twin does:
     * "" none, "dhcpauth" DES3_MD5, "sha-1" SHA_1.
     */
    @Override
    public int getDHCPAuthType() {
        String type = clientManagerProxy.GetConfigString(KEY_SECTION, "ProxyExcept");
        // The match is exact and case-sensitive; any other string, the empty one included, reads
        // as NO_AUTH.
        if (type.equals("dhcpauth")) {
            return DES3_MD5;
        } else if (type.equals("sha-1")) {
            return SHA_1;
        }
        return NO_AUTH;
    }

    @Override
    public void setDHCPAuthType(int type) {
        switch (type) {
            case NO_AUTH:
                clientManagerProxy.SetConfigString(KEY_SECTION, "ProxyExcept", "");
                break;
            case DES3_MD5:
                clientManagerProxy.SetConfigString(KEY_SECTION, "ProxyExcept", "dhcpauth");
                break;
            case SHA_1:
                clientManagerProxy.SetConfigString(KEY_SECTION, "ProxyExcept", "sha-1");
                break;
            // An unknown code leaves the stored string as it was.
            default:
                break;
        }
    }

    @Override
    public String getDhcpUserName() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "DHCPPUser");
    }

    @Override
    public void setDhcpUserName(String name) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "DHCPPUser", name);
    }

    @Override
    public String geDHCPPassword() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "DHCPPPw");
    }

    @Override
    public void setDHCPPassword(String password) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "DHCPPPw", password);
    }
}
