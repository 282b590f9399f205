// Stand-in for the IPTV set-top box that the phone app finds and remote-controls. The box is a
// device and is not rebuilt: this plain program speaks the phone's protocol over loopback only,
// does the work each command asks for, records every command and prints it as a readable line.
package standin.stb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in box.
 * <ul>
 * <li>Discovery: UDP on the discovery port; the probe {@code amlogic-client-scan} is answered with
 * the device info JSON ({@code name, ip, port, uploadport, width, height, canupload}).</li>
 * <li>Control link: TCP on the control port; frames are 0xFF 0xFE, a 4-byte big-endian body length,
 * then an ActionData JSON body. Heartbeats (88) and app-list requests (11) are answered with the
 * request's session id; every other command is carried out without a reply.</li>
 * <li>Notifications: TCP to the phone's notify port, at the address the control link came from, in
 * the same framing: {@code {"action":16|1048|1049,"errorcode":0,"value":"<notify JSON text>"}}.</li>
 * </ul>
 */
public class StandInBox {
    public static final String SCAN_PROBE = "amlogic-client-scan";
    public static final String DEVICE_NAME = "Stand-in STB";
    public static final int SCREEN_WIDTH = 1920;
    public static final int SCREEN_HEIGHT = 1080;
    /** Bodies the phone accepts are 1..10240 bytes. */
    static final int MAX_BODY = 10240;
    /** "Playing" runs at 128 kbit/s of the fetched file, so the duration follows the file size. */
    static final int PLAY_BYTES_PER_SECOND = 16000;
    static final int PLAY_TICK_MS = 1000;

    private final InetAddress mAddress;
    private final int mDiscoveryPort;
    private final int mControlPort;
    private final int mNotifyPort;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> mRecorded = Collections.synchronizedList(new ArrayList<String>());
    private final List<App> mApps = new ArrayList<App>();
    private final List<Socket> mControlClients = Collections.synchronizedList(new ArrayList<Socket>());
    private final Object mNotifyLock = new Object();

    private volatile boolean mRunning;
    private DatagramSocket mUdp;
    private ServerSocket mControl;
    private Socket mNotifySocket;
    private volatile InetAddress mPhone;
    private ExecutorService mAppWorker;
    private ExecutorService mMediaWorker;
    private ScheduledExecutorService mPlayer;
    /** Touched only on the player thread. */
    private Playback mPlayback;

    /** One app on the box; the field names are the JSON keys of the app-list data file. */
    static class App {
        String name;
        String packagename;
        String apksize;
        int apkflag;
        String icon;
        String version;
        String launchactivity;
    }

    /** The file being "played". */
    private static class Playback {
        String fileUrl;
        int duration;
        int progress;
        boolean playing;
        ScheduledFuture<?> ticker;
    }

    /**
     * @param address      loopback address to bind, e.g. "127.0.0.1"
     * @param discoveryPort UDP port answering scans (the phone probes 7003)
     * @param controlPort  TCP control port advertised in the scan reply (the phone's default 7004)
     * @param notifyPort   TCP port of the phone's notification server (7005)
     */
    public StandInBox(String address, int discoveryPort, int controlPort, int notifyPort) throws IOException {
        mAddress = InetAddress.getByName(address);
        if (!mAddress.isLoopbackAddress()) {
            // A real box sits on the local network, but this one refuses any address other than
            // loopback, so only a phone app or emulator on the same machine can find and control
            // it.
            throw new IllegalArgumentException("the stand-in box binds to loopback only, not " + address);
        }
        mDiscoveryPort = discoveryPort;
        mControlPort = controlPort;
        mNotifyPort = notifyPort;
        InputStream in = StandInBox.class.getResourceAsStream("/stb-box-apps.json");
        try {
            List<App> apps = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<App>>() { }.getType());
            mApps.addAll(apps);
        } finally {
            in.close();
        }
    }

    /** Binds both ports, then serves them on daemon threads. */
    public void start() throws IOException {
        mRunning = true;
        mUdp = new DatagramSocket(new InetSocketAddress(mAddress, mDiscoveryPort));
        mControl = new ServerSocket();
        mControl.setReuseAddress(true);
        mControl.bind(new InetSocketAddress(mAddress, mControlPort));
        mAppWorker = Executors.newSingleThreadExecutor();
        mMediaWorker = Executors.newSingleThreadExecutor();
        mPlayer = Executors.newSingleThreadScheduledExecutor();
        daemon("stb-discovery", new Runnable() {
            public void run() {
                serveDiscovery();
            }
        });
        daemon("stb-control", new Runnable() {
            public void run() {
                serveControl();
            }
        });
        print("box \"" + DEVICE_NAME + "\" on " + mAddress.getHostAddress() + ": discovery udp " + mDiscoveryPort
                + ", control tcp " + mControlPort + ", notifies to phone tcp " + mNotifyPort);
    }

    /** Closes every socket and stops all work. */
    public void stop() {
        mRunning = false;
        if (mUdp != null) {
            mUdp.close();
        }
        closeQuietly(mControl);
        synchronized (mControlClients) {
            for (Socket s : mControlClients) {
                closeQuietly(s);
            }
        }
        synchronized (mNotifyLock) {
            closeQuietly(mNotifySocket);
            mNotifySocket = null;
        }
        if (mAppWorker != null) {
            mAppWorker.shutdownNow();
            mMediaWorker.shutdownNow();
            mPlayer.shutdownNow();
        }
    }

    /** Every command received and every piece of work done, oldest first. */
    public List<String> recorded() {
        synchronized (mRecorded) {
            return new ArrayList<String>(mRecorded);
        }
    }

    /** Waits up to timeoutMs for a recorded line starting with prefix; returns it, or null. */
    public String await(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String line : recorded()) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The package names of the box's apps, in list order. */
    public List<String> installedPackages() {
        List<String> list = new ArrayList<String>();
        synchronized (mApps) {
            for (App app : mApps) {
                list.add(app.packagename);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- discovery

    private void serveDiscovery() {
        byte[] buf = new byte[512];
        while (mRunning) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                mUdp.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!SCAN_PROBE.equals(text)) {
                    record("ignored datagram \"" + text + "\" from " + packet.getAddress().getHostAddress());
                    continue;
                }
                record("scan probe from " + packet.getAddress().getHostAddress() + ":" + packet.getPort());
                byte[] reply = deviceInfo().getBytes(StandardCharsets.UTF_8);
                mUdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (mRunning) {
                    print("discovery error: " + e);
                }
            }
        }
    }

    String deviceInfo() {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("name", DEVICE_NAME);
        info.put("ip", mAddress.getHostAddress());
        info.put("port", mControlPort);
        info.put("uploadport", 0);
        info.put("width", SCREEN_WIDTH);
        info.put("height", SCREEN_HEIGHT);
        info.put("canupload", false);
        return mGson.toJson(info);
    }

    // ---------------------------------------------------------------- control link

    private void serveControl() {
        while (mRunning) {
            try {
                final Socket client = mControl.accept();
                mControlClients.add(client);
                record("phone connected from " + client.getInetAddress().getHostAddress());
                daemon("stb-control-client", new Runnable() {
                    public void run() {
                        readFrames(client);
                    }
                });
            } catch (IOException e) {
                if (mRunning) {
                    print("control error: " + e);
                }
            }
        }
    }

    private void readFrames(Socket client) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            int prev = -1;
            while (true) {
                int b = in.read();
                if (b < 0) {
                    break;
                }
                // Frames from the phone's send threads can interleave, so the box resyncs on the
                // marker byte by byte.
                if (prev != 0xFF || b != 0xFE) {
                    prev = b;
                    continue;
                }
                prev = -1;
                int length = in.readInt();
                if (length <= 0 || length > MAX_BODY) {
                    print("bad frame length " + length);
                    continue;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                try {
                    handle(client, text);
                } catch (RuntimeException e) {
                    print("bad command " + text + ": " + e);
                }
            }
        } catch (IOException e) {
            if (mRunning) {
                print("control link read error: " + e);
            }
        } finally {
            mControlClients.remove(client);
            closeQuietly(client);
            if (mRunning) {
                record("phone disconnected");
            }
        }
    }

    private void handle(Socket client, String body) throws IOException {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            print("not a JSON object: " + body);
            return;
        }
        int action = msg.has("action") ? msg.get("action").getAsInt() : 0;
        String sessionId = text(msg, "sessionid");
        String value = text(msg, "value");
        mPhone = client.getInetAddress();
        switch (action) {
            case 88:
                record("heartbeat");
                reply(client, 88, sessionId, null);
                break;
            case 1:
                // Power commands are only recorded: nothing powers off, goes to standby or
                // restarts, and the control link stays open.
                if ("poweroff".equals(value) || "standby".equals(value) || "restart".equals(value)) {
                    record("power " + value);
                } else {
                    // Key presses and the mouse commands below are only recorded; unlike a real
                    // box, no key or pointer event reaches any app or screen.
                    record("key " + value);
                }
                break;
            case 3:
                record("mouse down " + value);
                break;
            case 8:
                record("mouse move " + value);
                break;
            case 9:
                record("mouse click " + value);
                break;
            case 11:
                record("app list request");
                reply(client, 11, sessionId, appListJson());
                break;
            case 12:
                record("uninstall " + value);
                uninstall(value);
                break;
            case 13:
                install(value);
                break;
            case 14:
                open(value);
                break;
            case 100:
                // Voice results, status, volume and partial text are only recorded; nothing acts
                // on the recognised words.
                record("voice result: " + value);
                break;
            case 101:
                record("voice status: " + asrStatus(value));
                break;
            case 102:
                record("voice volume " + value);
                break;
            case 103:
                record("voice partial: " + value);
                break;
            case 130:
                push(value);
                break;
            case 1040:
                record("play");
                playerCommand(action, 0);
                break;
            case 1042:
                record("pause");
                playerCommand(action, 0);
                break;
            case 1046:
                record("seek " + value);
                playerCommand(action, Long.parseLong(value.trim()));
                break;
            default:
                record("action " + action + ": " + value);
                break;
        }
    }

    private static String text(JsonObject msg, String key) {
        JsonElement e = msg.get(key);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private String asrStatus(String value) {
        try {
            JsonObject status = JsonParser.parseString(value).getAsJsonObject();
            String text = text(status, "asrstatus");
            return status.has("errorcode") ? text + " " + text(status, "errorcode") : text;
        } catch (RuntimeException e) {
            return value;
        }
    }

    private void reply(Socket client, int action, String sessionId, String value) throws IOException {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("action", action);
        env.put("sessionid", sessionId);
        if (value != null) {
            env.put("errorcode", 0);
            env.put("value", value);
        }
        byte[] frame = frame(mGson.toJson(env));
        OutputStream out = client.getOutputStream();
        synchronized (client) {
            out.write(frame);
            out.flush();
        }
    }

    /** 0xFF 0xFE, the body length as 4 big-endian bytes, the UTF-8 body; written in one go. */
    static byte[] frame(String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(6 + bytes.length).put((byte) 0xFF).put((byte) 0xFE).putInt(bytes.length)
                .put(bytes).array();
    }

    // ---------------------------------------------------------------- apps

    /** The app list as parallel lists, the shape of the phone's STBAppRsp. */
    String appListJson() {
        return mGson.toJson(appList());
    }

    private Map<String, List<Object>> appList() {
        Map<String, List<Object>> rsp = new LinkedHashMap<String, List<Object>>();
        for (String key : new String[] {"name", "packagename", "apksize", "apkflag", "icon", "version",
            "launchactivity"}) {
            rsp.put(key, new ArrayList<Object>());
        }
        synchronized (mApps) {
            for (App app : mApps) {
                rsp.get("name").add(app.name);
                rsp.get("packagename").add(app.packagename);
                rsp.get("apksize").add(app.apksize);
                rsp.get("apkflag").add(app.apkflag);
                rsp.get("icon").add(app.icon);
                rsp.get("version").add(app.version);
                rsp.get("launchactivity").add(app.launchactivity);
            }
        }
        return rsp;
    }

    private App findApp(String packageName) {
        synchronized (mApps) {
            for (App app : mApps) {
                if (app.packagename.equals(packageName)) {
                    return app;
                }
            }
        }
        return null;
    }

    private void open(String value) {
        String[] parts = value.split(",", 2);
        App app = findApp(parts[0]);
        String activity = parts.length > 1 ? parts[1] : (app != null ? app.launchactivity : "");
        if (app == null) {
            record("open " + parts[0] + " failed: not installed");
        } else {
            // Opening an app is only recorded with its name and activity; no app starts, and the
            // activity falls back to the launchactivity from the app list when the value names
            // none.
            record("open " + app.name + " (" + parts[0] + (activity.isEmpty() ? "" : "/" + activity) + ")");
        }
    }

    private void uninstall(final String packageName) {
        mAppWorker.execute(new Runnable() {
            public void run() {
                int error;
                App app = findApp(packageName);
                if (app == null) {
                    error = 1;
                    record("uninstall " + packageName + " failed: not installed");
                } else if (app.apkflag == 1) {
                    error = 2;
                    record("uninstall " + packageName + " failed: system app");
                } else {
                    synchronized (mApps) {
                        // Uninstalling only drops the entry from the in-memory list, which is read
                        // again from the bundled stb-box-apps.json on the next start; an unknown
                        // package gives error 1 and a system app (apkflag 1) gives error 2.
                        mApps.remove(app);
                    }
                    error = 0;
                    record("uninstalled " + packageName);
                }
                notifyPhone(16, appNotify("uninstallnotify", packageName, error, error == 0 ? 100 : 0));
            }
        });
    }

    /** value = "storeUrl|packagename|imageUrl"; installs run one at a time, in order. */
    private void install(String value) {
        String[] parts = value.split("\\|", -1);
        final String url = parts[0];
        final String packageName = parts.length > 1 ? parts[1] : "";
        final String icon = parts.length > 2 && !"null".equals(parts[2]) ? parts[2] : "";
        record("install " + packageName + " from " + url);
        mAppWorker.execute(new Runnable() {
            public void run() {
                download(url, packageName, icon);
            }
        });
    }

    private void download(String url, String packageName, String icon) {
        int progress = 0;
        int error;
        long total = 0;
        try {
            HttpURLConnection conn = openLoopback(url);
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            long length = conn.getContentLengthLong();
            byte[] head = new byte[2];
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (total < 2) {
                        System.arraycopy(buf, 0, head, (int) total, (int) Math.min(n, 2 - total));
                    }
                    total += n;
                    int now = length > 0 ? (int) (total * 100 / length) : 0;
                    // One installing notify per 10 % step.
                    if (now / 10 > progress / 10 && now < 100) {
                        progress = now;
                        notifyPhone(16, appNotify("installingnotify", packageName, 0, progress, url));
                    }
                }
            } finally {
                in.close();
            }
            // An APK is a ZIP file: it starts with "PK".
            if (head[0] != 'P' || head[1] != 'K') {
                error = 3;
                record("install " + packageName + " failed: not an APK (" + total + " bytes)");
            } else {
                error = 0;
                progress = 100;
                App app = findApp(packageName);
                synchronized (mApps) {
                    if (app == null) {
                        app = new App();
                        mApps.add(app);
                    }
                    app.packagename = packageName;
                    app.name = appName(url, packageName);
                    app.apksize = total < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", total / 1024.0)
                            : String.format(Locale.US, "%.1fMB", total / (1024.0 * 1024.0));
                    app.icon = icon;
                    app.version = "";
                    app.launchactivity = "";
                }
                record("installed " + packageName + " (" + total + " bytes)");
            }
        } catch (IOException e) {
            error = 1;
            record("install " + packageName + " failed: " + e.getMessage());
        }
        notifyPhone(16, appNotify("installnotify", packageName, error, progress, url));
        if (error == 0) {
            Map<String, Object> rsp = new LinkedHashMap<String, Object>();
            rsp.put("requesttype", "getapplist");
            rsp.putAll(appList());
            notifyPhone(16, rsp);
        }
    }

    /** The APK file's name without ".apk", else the last part of the package name. */
    private static String appName(String url, String packageName) {
        String path = url.replaceAll("[?#].*$", "");
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (file.toLowerCase(Locale.US).endsWith(".apk") && file.length() > 4) {
            return file.substring(0, file.length() - 4);
        }
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    private static Map<String, Object> appNotify(String type, String packageName, int error, int progress) {
        Map<String, Object> rsp = new LinkedHashMap<String, Object>();
        rsp.put("requesttype", type);
        rsp.put("packagename", packageName);
        rsp.put("errorcode", error);
        rsp.put("progress", progress);
        return rsp;
    }

    private static Map<String, Object> appNotify(String type, String packageName, int error, int progress, String url) {
        Map<String, Object> rsp = appNotify(type, packageName, error, progress);
        rsp.put("url", url);
        return rsp;
    }

    // ---------------------------------------------------------------- media push

    /** value = {"filetype":1|2|3,"filename":..,"fileurl":<phone path>,"url":<http URL>,...}. */
    private void push(String value) {
        JsonObject req;
        try {
            req = JsonParser.parseString(value).getAsJsonObject();
        } catch (RuntimeException e) {
            record("push with bad request: " + value);
            return;
        }
        final int fileType = req.has("filetype") ? req.get("filetype").getAsInt() : 0;
        final String fileName = text(req, "filename");
        final String fileUrl = text(req, "fileurl");
        final String url = text(req, "url");
        final String kind = fileType == 1 ? "image" : fileType == 2 ? "video" : fileType == 3 ? "music" : "file";
        record("push " + kind + " " + fileName + " from " + url);
        mMediaWorker.execute(new Runnable() {
            public void run() {
                long size;
                try {
                    size = fetch(url, fileName);
                } catch (IOException e) {
                    record("fetch " + fileName + " failed: " + e.getMessage());
                    if (fileType != 1) {
                        startPlayback(fileUrl, -1);
                    }
                    return;
                }
                if (fileType == 1) {
                    // An image is only fetched and recorded; nothing is shown on a screen.
                    record("showing image " + fileName);
                } else {
                    // Nothing is decoded or played; the duration follows the byte count at 16000
                    // bytes per second, e.g. a 480000-byte file "plays" for 480000 * 1000 / 16000
                    // = 30000 ms, and a file below 16000 bytes still gets the 1000 ms minimum.
                    startPlayback(fileUrl, (int) Math.max(PLAY_TICK_MS, size * 1000 / PLAY_BYTES_PER_SECOND));
                }
            }
        });
    }

    /** GETs the whole file with "Range: bytes=0-" and returns its byte count. */
    private long fetch(String url, String fileName) throws IOException {
        HttpURLConnection conn = openLoopback(url);
        conn.setRequestProperty("Range", "bytes=0-");
        int code = conn.getResponseCode();
        if (code != 200 && code != 206) {
            throw new IOException("HTTP " + code);
        }
        long total = 0;
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                total += n;
            }
        } finally {
            in.close();
        }
        String range = conn.getHeaderField("Content-Range");
        record("fetched " + fileName + ": " + total + " bytes, HTTP " + code + (range != null ? ", " + range : ""));
        return total;
    }

    /** duration < 0: the file could not be had, so the player reports failure. */
    private void startPlayback(final String fileUrl, final int duration) {
        mPlayer.execute(new Runnable() {
            public void run() {
                if (mPlayback != null) {
                    mPlayback.ticker.cancel(false);
                    mPlayback = null;
                }
                if (duration < 0) {
                    playerStatus(fileUrl, 4, 0, 0);
                    return;
                }
                final Playback p = new Playback();
                p.fileUrl = fileUrl;
                p.duration = duration;
                p.playing = true;
                mPlayback = p;
                record("playing " + fileUrl + " (" + duration + " ms)");
                playerStatus(fileUrl, 0, duration, 0);
                p.ticker = mPlayer.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        tick(p);
                    }
                }, PLAY_TICK_MS, PLAY_TICK_MS, TimeUnit.MILLISECONDS);
            }
        });
    }

    private void tick(Playback p) {
        if (mPlayback != p || !p.playing) {
            return;
        }
        p.progress = Math.min(p.duration, p.progress + PLAY_TICK_MS);
        if (p.progress >= p.duration) {
            p.ticker.cancel(false);
            mPlayback = null;
            record("ended " + p.fileUrl);
            playerStatus(p.fileUrl, 7, p.duration, p.progress);
        } else {
            playerStatus(p.fileUrl, 1, p.duration, p.progress);
        }
    }

    /** 1040 resume, 1042 pause, 1046 seek to ms; run on the player thread. */
    private void playerCommand(final int action, final long ms) {
        mPlayer.execute(new Runnable() {
            public void run() {
                Playback p = mPlayback;
                if (p == null) {
                    print("nothing is playing");
                    return;
                }
                if (action == 1042 && p.playing) {
                    p.playing = false;
                    playerStatus(p.fileUrl, 2, p.duration, p.progress);
                } else if (action == 1040 && !p.playing) {
                    p.playing = true;
                    playerStatus(p.fileUrl, 1, p.duration, p.progress);
                } else if (action == 1046) {
                    p.progress = (int) Math.max(0, Math.min(p.duration, ms));
                    playerStatus(p.fileUrl, 1, p.duration, p.progress);
                }
            }
        });
    }

    /** status 0 started, 1 progress, 2 paused, 4 failed, 7 ended; "url" is the phone's file path. */
    private void playerStatus(String fileUrl, int status, int duration, int progress) {
        Map<String, Object> rsp = new LinkedHashMap<String, Object>();
        rsp.put("status", status);
        rsp.put("url", fileUrl);
        rsp.put("duration", duration);
        rsp.put("progress", progress);
        notifyPhone(status == 4 ? 1048 : 1049, rsp);
    }

    // ---------------------------------------------------------------- notifications and helpers

    /** Sends one notify frame to the phone; one reconnect is tried when the link has dropped. */
    private void notifyPhone(int action, Map<String, Object> rsp) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("action", action);
        env.put("errorcode", 0);
        env.put("value", mGson.toJson(rsp));
        byte[] frame = frame(mGson.toJson(env));
        synchronized (mNotifyLock) {
            for (int attempt = 0; attempt < 2 && mRunning; attempt++) {
                try {
                    if (mNotifySocket == null) {
                        mNotifySocket = new Socket();
                        mNotifySocket.connect(new InetSocketAddress(mPhone, mNotifyPort), 3000);
                    }
                    OutputStream out = mNotifySocket.getOutputStream();
                    out.write(frame);
                    out.flush();
                    print("-> notify " + action + " " + mGson.toJson(rsp));
                    return;
                } catch (IOException e) {
                    closeQuietly(mNotifySocket);
                    mNotifySocket = null;
                }
            }
            print("notify not delivered: " + mGson.toJson(rsp));
        }
    }

    /**
     * Opens an HTTP connection, refusing any host that is not a loopback address. Only "localhost"
     * and IP literals are accepted, so no name lookup leaves the machine.
     */
    private static HttpURLConnection openLoopback(String url) throws IOException {
        URL u = new URL(url);
        String host = u.getHost();
        // Only loopback URLs are fetched, so an install or media push whose URL names a phone on
        // the local network fails here, with error 1 for an install or player status 4 for music
        // and video, where a real box would fetch the file.
        if (!host.equalsIgnoreCase("localhost")
                && !(host.matches("[0-9.]+|\\[[0-9a-fA-F:.]+\\]") && InetAddress.getByName(host).isLoopbackAddress())) {
            throw new IOException("refused: " + u.getHost() + " is not a loopback address");
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private void record(String line) {
        mRecorded.add(line);
        print(line);
    }

    private static void print(String line) {
        System.out.println("[stb] " + line);
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Runs the box on 127.0.0.1: discovery 7003, control 7004, phone notifications 7005. */
    public static void main(String[] args) throws Exception {
        final StandInBox box = new StandInBox("127.0.0.1", 7003, 7004, 7005);
        box.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                box.stop();
            }
        });
        new CountDownLatch(1).await();
    }
}
