/*
 * Stand-in for the box's MCSP messaging hub and the components reached through it (called from
 * libjnieventmanager.so for common.mcspevtmanager.McspCompCommun): net access (MCSP_NetAccess), upgrade (AP_C_UP),
 * master clear (AP_C_MC) and the NTP service. Replies use the box's layouts, ints in host (little-endian) order.
 */
package stbstandin;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Mcsp {
    private static final String TAG = "Mcsp";
    /** Net access link state, as the state int of CMD_NA_GETCONNECTSTATE: the connect / disconnect event ids. */
    static final int STATE_CONNECTED = 0x414001, STATE_DISCONNECTED = 0x414002;
    static final int HW_OK = 0x00, HW_NO_WIRE = 0x76;
    /** Module ids of AP_C_UP "read version" and the files (ROOT/etc/version/NAME) that hold them. */
    private static final Map<Integer, String> VERSION_FILES = new HashMap<Integer, String>();

    static {
        VERSION_FILES.put(0x10, "recovery");
        VERSION_FILES.put(0x11, "uboot");
        VERSION_FILES.put(0x12, "logo");
        VERSION_FILES.put(0x13, "ota");
        VERSION_FILES.put(0x14, "stbcfg");
        VERSION_FILES.put(0x15, "apps");
    }

    private static final class Component {
        final String name;
        final Set<Integer> events = new HashSet<Integer>();
        Object lib;
        String notify;

        Component(String name) { this.name = name; }
    }

    private static final List<Component> COMPONENTS = new ArrayList<Component>();
    private static final boolean[] LINK_UP = new boolean[2]; // [wire, wireless]

    private Mcsp() { }

    private static synchronized Component comp(int handle) {
        return handle >= 0 && handle < COMPONENTS.size() ? COMPONENTS.get(handle) : null;
    }

    /** Opens a component; its handle, or -1 for a component without a name. */
    public static synchronized int init(String name) {
        if (name == null || name.isEmpty()) return -1;
        COMPONENTS.add(new Component(name));
        return COMPONENTS.size() - 1;
    }

    public static synchronized int uninit(int handle) {
        if (comp(handle) == null) return -1;
        COMPONENTS.set(handle, new Component(""));
        return 0;
    }

    public static int subscribe(int handle, int[] ids, int count, boolean on) {
        Component c = comp(handle);
        if (c == null || ids == null || count > ids.length) return -1;
        synchronized (c) {
            for (int i = 0; i < count; i++) {
                if (on) c.events.add(ids[i]); else c.events.remove(ids[i]);
            }
        }
        return 0;
    }

    /** Registers a component's Java object; a non-empty notify name is the method (int, byte[]) events go to. */
    public static int register(int handle, Object lib, String name, String notify, String sync) {
        Component c = comp(handle);
        if (c == null || lib == null) return -1;
        synchronized (c) {
            c.lib = lib;
            c.notify = notify;
        }
        return 0;
    }

    /** Delivers the event to every component subscribed to it; the number reached. */
    public static int post(int handle, int eventId, byte[] data, int length) {
        if (comp(handle) == null || length < 0 || (data == null ? length != 0 : length > data.length)) return -1;
        byte[] payload = data == null ? new byte[0] : java.util.Arrays.copyOf(data, length);
        Log.d(TAG, "event 0x" + Integer.toHexString(eventId) + " from " + comp(handle).name + ", " + length + " bytes");
        List<Component> targets = new ArrayList<Component>();
        synchronized (Mcsp.class) {
            for (Component c : COMPONENTS) if (c.events.contains(eventId) && c.lib != null && c.notify != null && !c.notify.isEmpty()) targets.add(c);
        }
        int reached = 0;
        for (Component c : targets) {
            try {
                Method m = c.lib.getClass().getMethod(c.notify, int.class, byte[].class);
                m.invoke(c.lib, eventId, payload.clone());
                reached++;
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "event to " + c.name + " failed", e);
            }
        }
        return reached;
    }

    public static synchronized int query(String service) {
        if (service == null) return -1;
        if (service.equals("MCSP_NetAccess") || service.equals("AP_C_UP") || service.equals("AP_C_MC")
                || service.equals("NetworkTimeUpdateService")) return 0;
        for (Component c : COMPONENTS) if (c.name.equals(service)) return 0;
        return -1;
    }

    /** Synchronous call: reply in out (size[0] in: capacity, out: length); 0 or -1. */
    public static int invoke(int handle, String service, int method, byte[] in, int inSize, byte[] out, int[] size) {
        if (comp(handle) == null || service == null || size == null || size.length < 1) return -1;
        int cap = Math.min(size[0], out == null ? 0 : out.length);
        byte[] reply;
        try {
            reply = call(handle, service, method, in == null ? new byte[0] : java.util.Arrays.copyOf(in, Math.max(0, inSize)));
        } catch (RuntimeException e) {
            Log.w(TAG, service + " 0x" + Integer.toHexString(method) + " failed", e);
            reply = null;
        }
        if (reply == null) {
            size[0] = 0;
            return -1;
        }
        int n = Math.min(cap, reply.length);
        System.arraycopy(reply, 0, out, 0, n);
        size[0] = n;
        return 0;
    }

    private static ByteBuffer le(int n) { return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN); }

    private static int intAt(byte[] b, int off) {
        return b.length >= off + 4 ? ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
    }

    private static byte[] call(int handle, String service, int method, byte[] in) {
        if (service.equals("MCSP_NetAccess")) return netAccess(handle, method, in);
        if (service.equals("AP_C_UP")) return upgrade(method, in);
        if (service.equals("AP_C_MC") && method == 0x01405006) {
            // last step of a master clear: the box reboots into recovery to wipe /data and /cache
            Log.i(TAG, "master clear requested, mode " + intAt(in, 0));
            SystemProperties.set("ctl.start", "masterclear");
            return le(4).putInt(0).array();
        }
        if (service.equals("NetworkTimeUpdateService") && method == 0x160100FF) {
            Log.i(TAG, "NTP servers changed");
            return new byte[0];
        }
        return null;
    }

    // ---- MCSP_NetAccess ----

    private static List<NetworkInterface> interfaces() {
        List<NetworkInterface> out = new ArrayList<NetworkInterface>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual() && !ni.getInterfaceAddresses().isEmpty()) out.add(ni);
            }
        } catch (SocketException e) {
            // none readable
        }
        return out;
    }

    private static WifiManager wifi() { return (WifiManager) new Context("android").getSystemService(Context.WIFI_SERVICE); }

    private static byte[] netAccess(int handle, int method, byte[] in) {
        switch (method) {
            case 0x415001: // CMD_NA_STARTNETLINK
            case 0x415002: { // CMD_NA_STOPNETLINK
                int type = intAt(in, 0);
                boolean start = method == 0x415001;
                if (type < 0 || type > 2) return null;
                if (start && type != 1 && interfaces().isEmpty()) return null; // no cable
                if (type != 1) link(0, start);
                if (type != 0) {
                    if (start) wifi().reconnect(); else wifi().disconnect();
                    link(1, start);
                }
                return header(handle, method, 1024);
            }
            case 0x415004: { // CMD_NA_GETCONNECTSTATE
                boolean up;
                synchronized (LINK_UP) { up = LINK_UP[0] && !interfaces().isEmpty(); }
                return withInt(header(handle, method, 12), up ? STATE_CONNECTED : STATE_DISCONNECTED);
            }
            case 0x415005: // CMD_NA_GETNETHARDWARESTATE
                return withInt(header(handle, method, 12), interfaces().isEmpty() ? HW_NO_WIRE : HW_OK);
            case 0x415003:
                return ipv4(handle, method, 0);
            case 0x41500D:
                return ipv4(handle, method, in.length > 8 ? in[8] : 0);
            case 0x415007:
                return ipv6(handle, method);
            case 0x41500A:
                return apList(handle, method);
            case 0x415011: // CMD_NA_BUILDWIFICONFIG: the wlan settings are read from the config when wlan starts
                return le(4).putInt(0).array();
            default:
                return null;
        }
    }

    private static void link(int which, boolean up) {
        synchronized (LINK_UP) { LINK_UP[which] = up; }
        SystemProperties.set(which == 0 ? "net.zte.eth.netstate" : "net.zte.wifi.netstate", up ? "CONNECTED" : "DISCONNECTED");
    }

    private static byte[] header(int handle, int method, int len) {
        return le(len).putInt(handle).putInt(method).array();
    }

    private static byte[] withInt(byte[] reply, int value) {
        ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN).putInt(8, value);
        return reply;
    }

    private static void text(byte[] reply, int off, int len, String s) {
        if (s == null) return;
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, reply, off, Math.min(len - 1, b.length));
    }

    private static List<String> resolvers(boolean v6) {
        List<String> out = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new FileReader("/etc/resolv.conf"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 1 && f[0].equals("nameserver") && f[1].contains(":") == v6) out.add(f[1]);
            }
        } catch (IOException e) {
            // none configured
        }
        return out;
    }

    /** Default gateway of an interface from /proc/net/route (v4) or /proc/net/ipv6_route (v6). */
    private static String gateway(String iface, boolean v6) {
        try (BufferedReader r = new BufferedReader(new FileReader(v6 ? "/proc/net/ipv6_route" : "/proc/net/route"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (!v6 && f.length > 2 && f[0].equals(iface) && f[1].equals("00000000")) {
                    int g = (int) Long.parseLong(f[2], 16);
                    return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >>> 24) & 0xff);
                }
                if (v6 && f.length > 9 && f[9].equals(iface) && f[0].matches("0{32}") && f[1].equals("00") && !f[4].matches("0{32}")) {
                    byte[] b = new byte[16];
                    for (int i = 0; i < 16; i++) b[i] = (byte) Integer.parseInt(f[4].substring(2 * i, 2 * i + 2), 16);
                    return InetAddress.getByAddress(b).getHostAddress();
                }
            }
        } catch (IOException | RuntimeException e) {
            // no route
        }
        return null;
    }

    /** IPv4 of the plane's interface (0: the first, 1: the second): IP, mask, gateway, DNS, backup DNS. */
    private static byte[] ipv4(int handle, int method, int plane) {
        byte[] reply = header(handle, method, 108);
        List<NetworkInterface> nis = interfaces();
        if (plane < 0 || plane >= nis.size()) return reply;
        NetworkInterface ni = nis.get(plane);
        for (InterfaceAddress a : ni.getInterfaceAddresses()) {
            if (!(a.getAddress() instanceof Inet4Address)) continue;
            int p = a.getNetworkPrefixLength();
            long mask = p == 0 ? 0 : (0xffffffffL << (32 - p)) & 0xffffffffL;
            text(reply, 8, 20, a.getAddress().getHostAddress());
            text(reply, 28, 20, (mask >> 24) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff));
            break;
        }
        text(reply, 48, 20, gateway(ni.getName(), false));
        List<String> dns = resolvers(false);
        if (dns.size() > 0) text(reply, 68, 20, dns.get(0));
        if (dns.size() > 1) text(reply, 88, 20, dns.get(1));
        return reply;
    }

    private static byte[] ipv6(int handle, int method) {
        byte[] reply = header(handle, method, 154);
        List<NetworkInterface> nis = interfaces();
        if (nis.isEmpty()) return reply;
        NetworkInterface ni = nis.get(0);
        for (InterfaceAddress a : ni.getInterfaceAddresses()) {
            if (!(a.getAddress() instanceof Inet6Address) || a.getAddress().isLinkLocalAddress()) continue;
            String ip = a.getAddress().getHostAddress();
            text(reply, 8, 48, ip.indexOf('%') < 0 ? ip : ip.substring(0, ip.indexOf('%')));
            reply[152] = (byte) a.getNetworkPrefixLength();
            reply[153] = (byte) (a.getNetworkPrefixLength() >> 8);
            break;
        }
        text(reply, 56, 48, gateway(ni.getName(), true));
        List<String> dns = resolvers(true);
        if (!dns.isEmpty()) text(reply, 104, 48, dns.get(0));
        return reply;
    }

    /** The access points of the last Wi-Fi scan, one "SSID,BSSID,level,capabilities" line each, in GBK. */
    private static byte[] apList(int handle, int method) {
        StringBuilder sb = new StringBuilder();
        for (ScanResult r : wifi().getScanResults()) {
            sb.append(r.SSID).append(',').append(r.BSSID).append(',').append(r.level).append(',').append(r.capabilities).append('\n');
        }
        byte[] reply = header(handle, method, 2048);
        byte[] text = sb.toString().getBytes(Charset.forName("GBK"));
        System.arraycopy(text, 0, reply, 8, Math.min(text.length, 2040));
        return reply;
    }

    // ---- AP_C_UP ----

    private static String installed(String name) {
        File f = new File(Environment.getRootDirectory(), "etc/version/" + name);
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] upgrade(int method, byte[] in) {
        if (method == 0x01415005) { // read the version of a module
            String v = VERSION_FILES.containsKey(intAt(in, 0)) ? installed(VERSION_FILES.get(intAt(in, 0))) : null;
            if (v == null) return null;
            byte[] reply = new byte[32];
            byte[] b = v.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(b, 0, reply, 0, Math.min(31, b.length));
            return reply;
        }
        if (method == 0x01415001) { // is there a newer software version on the version server
            String server = new String(in, Charset.defaultCharset()).trim();
            String latest = fetch(server.contains("://") ? server : "http://" + server);
            if (latest == null) return null;
            String current = installed("software");
            return le(4).putInt(!latest.isEmpty() && !latest.equals(current) ? 1 : 0).array();
        }
        return null;
    }

    /** The version text the server offers; only this machine (loopback) is ever asked. */
    private static String fetch(String url) {
        try {
            URL u = new URL(url);
            if (!InetAddress.getByName(u.getHost()).isLoopbackAddress()) return null;
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) u.openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            try (InputStream s = c.getInputStream()) {
                java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[512];
                for (int n; (n = s.read(buf)) > 0 && b.size() < 4096; ) b.write(buf, 0, n);
                return new String(b.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
