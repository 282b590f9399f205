/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The box's links. Ethernet is this machine's first running non-loopback interface (addresses from the interface,
 * gateway from /proc/net/route, DNS from /etc/resolv.conf). Wi-Fi is the network WifiManager is connected to: its
 * static settings, or for DHCP the dhcp.wlan0.* properties the DHCP client sets.
 */
public class ConnectivityManager {
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ETHERNET = 9;

    private static WifiManager wifi() {
        return (WifiManager) new android.content.Context("android").getSystemService(android.content.Context.WIFI_SERVICE);
    }

    static NetworkInterface ethernet() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual() && !ni.getInterfaceAddresses().isEmpty()) return ni;
            }
        } catch (SocketException e) {
            // no interfaces readable
        }
        return null;
    }

    /**
     * No permission is checked. Android throws SecurityException here unless the caller holds
     * ACCESS_NETWORK_STATE.
     */
    public NetworkInfo getActiveNetworkInfo() {
        if (wifi().getConnectionInfo().getNetworkId() != -1) return new NetworkInfo(TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
        if (ethernet() != null) return new NetworkInfo(TYPE_ETHERNET, NetworkInfo.DetailedState.CONNECTED);
        return null;
    }

    public LinkProperties getActiveLinkProperties() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? null : getLinkProperties(info.getType());
    }

    public LinkProperties getLinkProperties(int networkType) {
        if (networkType == TYPE_WIFI) return wifiLink();
        if (networkType == TYPE_ETHERNET) return ethernetLink();
        return null;
    }

    private LinkProperties wifiLink() {
        WifiManager wifi = wifi();
        int id = wifi.getConnectionInfo().getNetworkId();
        LinkProperties lp = null;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId != id) continue;
            lp = new LinkProperties();
            lp.setHttpProxy(c.linkProperties.getHttpProxy());
            if (c.ipAssignment == WifiConfiguration.IpAssignment.STATIC) lp = new LinkProperties(c.linkProperties);
        }
        if (lp == null) return null;
        if (lp.getLinkAddresses().isEmpty()) { // DHCP: what the DHCP client set
            String ip = SystemProperties.get("dhcp.wlan0.ipaddress");
            if (ip.isEmpty()) return lp;
            String mask = SystemProperties.get("dhcp.wlan0.mask", "255.255.255.0");
            int prefix = 0;
            for (byte b : NetworkUtils.numericToInetAddress(mask).getAddress()) prefix += Integer.bitCount(b & 0xff);
            lp.addLinkAddress(new LinkAddress(NetworkUtils.numericToInetAddress(ip), prefix));
            String gw = SystemProperties.get("dhcp.wlan0.gateway");
            if (!gw.isEmpty()) lp.addRoute(new RouteInfo(NetworkUtils.numericToInetAddress(gw)));
            for (String k : new String[] {"dhcp.wlan0.dns1", "dhcp.wlan0.dns2"}) {
                if (!SystemProperties.get(k).isEmpty()) lp.addDns(NetworkUtils.numericToInetAddress(SystemProperties.get(k)));
            }
        }
        return lp;
    }

    private LinkProperties ethernetLink() {
        NetworkInterface ni = ethernet();
        if (ni == null) return null;
        LinkProperties lp = new LinkProperties();
        lp.setInterfaceName(ni.getName());
        for (InterfaceAddress a : ni.getInterfaceAddresses()) {
            if (a.getAddress() instanceof Inet4Address) lp.addLinkAddress(new LinkAddress(a.getAddress(), a.getNetworkPrefixLength()));
        }
        for (InterfaceAddress a : ni.getInterfaceAddresses()) {
            if (!(a.getAddress() instanceof Inet4Address)) lp.addLinkAddress(new LinkAddress(a.getAddress(), a.getNetworkPrefixLength()));
        }
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/net/route"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 2 && f[0].equals(ni.getName()) && f[1].equals("00000000")) {
                    lp.addRoute(new RouteInfo(NetworkUtils.intToInetAddress((int) Long.parseLong(f[2], 16))));
                }
            }
        } catch (IOException | NumberFormatException e) {
            // no routes readable
        }
        try (BufferedReader r = new BufferedReader(new FileReader("/etc/resolv.conf"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 1 && f[0].equals("nameserver")) {
                    try {
                        lp.addDns(NetworkUtils.numericToInetAddress(f[1]));
                    } catch (IllegalArgumentException e) {
                        // scoped or odd entry
                    }
                }
            }
        } catch (IOException e) {
            // no resolver configured
        }
        return lp;
    }
}
