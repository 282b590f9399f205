/*
 * Runs the checks of a network-diagnosis screen, each one returning true or false on its own:
 * whether an address was obtained, whether the centre, gateway, DNS and NTP servers answer within
 * TIMEOUT_MS, and whether the cable is plugged in. The TCP, ping and UDP checks turn any exception
 * into false, so a caller never sees one from them. The speed test downloads from the address in
 * the "Common/SpeedTestURL" config entry on its own thread, and stopNetSpeedTest or
 * releaseNetSpeedDiagnose end it through a shared volatile flag. The init and release methods only
 * set the two "open" flags that the isOpen methods read back.
 */
package com.android.settings.porting;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

/**
 * Network diagnosis: whether an IP address was obtained, whether the centre (platform) server,
 * the gateway, a DNS server and an NTP server answer, whether the cable is in, and a download
 * speed test. An address may be "host", "host:port" or, for the centre, a URL.
 */
class NetDetect implements PrivateSettingCommon.NetDetectInterface {
    private static final String TAG = "NetDetect";
    private static final int TIMEOUT_MS = 3000;
    private static final int DNS_PORT = 53;
    private static final int NTP_PORT = 123;
    private static final int HTTP_PORT = 80;

    private Context mContext;
    private ClientManager clientManagerProxy = new ClientManager();
    private PrivateSettingCommon.NetViewInterface mNetView;
    /**
     * Only the init, release and isOpen methods touch these two flags.
     */
    private boolean mConnectDiagnoseOpen = false;
    private boolean mSpeedDiagnoseOpen = false;
    /**
     * Read by the download thread before each read and cleared by stopNetSpeedTest, so a test
     * stops at the next chunk, or when a blocked read times out.
     */
    private volatile boolean mSpeedTesting = false;
    private volatile HttpURLConnection mSpeedConnection;

    private NetDetect(Context context) {
        mContext = context;
    }

    public static PrivateSettingCommon.NetDetectInterface getNetDetectInstance(Context context) {
        return new NetDetect(context);
    }

    @Override
    public String getTestSpeedNetworkAddr() {
        return clientManagerProxy.GetConfigString("Common", "SpeedTestURL");
    }

    /**
     * True when the connected interface (Wi-Fi, or else the wire) holds an address.
     */
    @Override
    public boolean detectIPAddressGet() {
        if (mNetView == null) {
            mNetView = NetView.getNetViewInstance(mContext);
        }
        // Any type other than Wi-Fi, including no connection at all, asks for the wired address.
        boolean wired = mNetView.getConnectedNetType() != PrivateSettingCommon.CONNECT_TYPE_WIFI;
        String ip = mNetView.getIpAddr(wired);
        Log.d(TAG, "detectIPAddressGet ip=" + ip);
        return ip != null && ip.length() > 0 && !ip.equals("0.0.0.0");
    }

    /**
     * The centre answers when a TCP connection to its port (80 unless given) opens.
     */
    @Override
    public boolean detectCenterNetwork(String addr) {
        String host;
        int port;
        try {
            if (addr.contains("://")) {
                URL url = new URL(addr);
                host = url.getHost();
                // A URL without a port uses its scheme's default port, e.g. 80 for http and 443
                // for https.
                port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            } else {
                host = hostOf(addr);
                port = portOf(addr, HTTP_PORT);
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                return true;
            } finally {
                // The socket is closed whether the connection opened or not, and a failure or
                // timeout lands in the catch below as false.
                socket.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "centre " + addr + " unreachable: " + e);
            return false;
        }
    }

    @Override
    public boolean detectGateWay(String addr) {
        try {
            // InetAddress.isReachable decides, with the same timeout; a port after the host is
            // dropped.
            return InetAddress.getByName(hostOf(addr)).isReachable(TIMEOUT_MS);
        } catch (Exception e) {
            Log.d(TAG, "gateway " + addr + " unreachable: " + e);
            return false;
        }
    }

    /**
     * Asks the server for the root name servers; any answer to the query proves it serves DNS.
     */
    @Override
    public boolean detectDNSServer(String addr) {
        byte[] query = {0x5a, 0x17, 0x01, 0x00, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 1};
        byte[] reply = udpExchange(addr, DNS_PORT, query);
        // The reply must be at least a DNS header of 12 bytes long, echo the query's first two
        // bytes and have the high bit of its third byte set.
        return reply != null && reply.length >= 12 && reply[0] == query[0] && reply[1] == query[1]
                && (reply[2] & 0x80) != 0;
    }

    /**
     * Sends an NTP client request; the server must answer with a server-mode packet.
     */
    @Override
    public boolean detectNTPServer(String addr) {
        byte[] request = new byte[48];
        request[0] = 0x1b; // version 3, client mode
        byte[] reply = udpExchange(addr, NTP_PORT, request);
        // The mode sits in the low three bits of the first byte, and a reply shorter than 48 bytes
        // fails.
        return reply != null && reply.length >= 48 && (reply[0] & 0x07) == 4;
    }

    private byte[] udpExchange(String addr, int defaultPort, byte[] request) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            InetAddress host = InetAddress.getByName(hostOf(addr));
            // The port comes from the address when it has one, otherwise from defaultPort.
            socket.send(new DatagramPacket(request, request.length, host, portOf(addr, defaultPort)));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            // Blocks for at most TIMEOUT_MS; a timeout throws and the method returns null.
            socket.receive(packet);
            // Only the bytes actually received are copied, not the whole 512-byte buffer.
            byte[] reply = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), 0, reply, 0, reply.length);
            return reply;
        } catch (Exception e) {
            Log.d(TAG, addr + " gave no answer: " + e);
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    // "host:port" carries a port; an IPv6 literal (several colons) does not.
    private static String hostOf(String addr) {
        int colon = addr.indexOf(':');
        return (colon > 0 && colon == addr.lastIndexOf(':')) ? addr.substring(0, colon) : addr;
    }

    private static int portOf(String addr, int defaultPort) {
        int colon = addr.indexOf(':');
        // A port that is not a number throws NumberFormatException, which the callers' catch turns
        // into a failed check.
        return (colon > 0 && colon == addr.lastIndexOf(':'))
                ? Integer.parseInt(addr.substring(colon + 1)) : defaultPort;
    }

    @Override
    public boolean detectNetworkCable() {
        int state = clientManagerProxy.getNetHardwareState();
        // Both -1 and NET_FAIL_NO_WIRE count as no cable.
        return state != -1 && state != ClientManager.NET_FAIL_NO_WIRE;
    }

    /**
     * Downloads from the speed-test address in the background, telling the callback the average
     * speed so far ("12.5KB/s") about once a second and once more at the end.
     */
    @Override
    public void startNetSpeedTest(final PrivateSettingCommon.NetSpeedCallback callback) {
        // Set before the thread starts, so a stopNetSpeedTest call that comes right after still
        // stops it.
        mSpeedTesting = true;
        final String addr = getTestSpeedNetworkAddr();
        new Thread(new Runnable() {
            public void run() {
                long bytes = 0;
                long start = System.currentTimeMillis();
                try {
                    mSpeedConnection = (HttpURLConnection) new URL(addr).openConnection();
                    mSpeedConnection.setConnectTimeout(TIMEOUT_MS);
                    mSpeedConnection.setReadTimeout(TIMEOUT_MS);
                    InputStream in = mSpeedConnection.getInputStream();
                    byte[] buf = new byte[8192];
                    long lastReport = start;
                    int n;
                    // The flag is checked before each read, so a stop request takes effect after
                    // the current chunk.
                    while (mSpeedTesting && (n = in.read(buf)) != -1) {
                        bytes += n;
                        long now = System.currentTimeMillis();
                        // A report is sent only when a read returns at least 1000 ms after the
                        // previous one, so a stalled download sends none.
                        if (now - lastReport >= 1000) {
                            lastReport = now;
                            callback.onNetSpeedGet(formatSpeed(bytes, now - start));
                        }
                    }
                    in.close();
                } catch (Exception e) {
                    Log.d(TAG, "speed test stopped: " + e);
                } finally {
                    // The flag is cleared here whether the test ended normally, was stopped or
                    // failed.
                    if (mSpeedConnection != null) {
                        mSpeedConnection.disconnect();
                    }
                    mSpeedTesting = false;
                }
                // Always sent once after the download ends, even after a failure, with the bytes
                // counted so far, e.g. "0.0KB/s" when nothing arrived.
                callback.onNetSpeedGet(formatSpeed(bytes, System.currentTimeMillis() - start));
            }
        }, TAG).start();
    }

    private static String formatSpeed(long bytes, long millis) {
        // Example: 102400 bytes in 2000 ms gives 102400 * 1000 / 1024 / 2000 = 50.0, shown as
        // "50.0KB/s"; Math.max keeps a time of 0 ms from dividing by zero, and Locale.US keeps the
        // decimal point a point.
        return String.format(Locale.US, "%.1fKB/s", bytes * 1000.0 / 1024 / Math.max(millis, 1));
    }

    @Override
    public void stopNetSpeedTest() {
        mSpeedTesting = false;
    }

    @Override
    public void initNetConnetDiagnose() {
        mConnectDiagnoseOpen = true;
    }

    @Override
    public void initNetSpeedDiagnose() {
        mSpeedDiagnoseOpen = true;
    }

    @Override
    public void releaseNetConnetDiagnose() {
        mConnectDiagnoseOpen = false;
    }

    @Override
    public void releaseNetSpeedDiagnose() {
        mSpeedDiagnoseOpen = false;
        // Closing the speed diagnosis also stops a running test.
        stopNetSpeedTest();
    }

    @Override
    public boolean isOpenConnectDiagnose() {
        return mConnectDiagnoseOpen;
    }

    @Override
    public boolean isOpenSpeedDiagnose() {
        return mSpeedDiagnoseOpen;
    }
}
