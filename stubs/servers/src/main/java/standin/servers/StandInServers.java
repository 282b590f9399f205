// Stand-in for the operator's four HTTP servers that the phone app talks to: the dynamic config
// server (DynaConfigMgr), the recommended-apps server with its APK files and icons (AppModelMgr,
// the set-top box downloads the APKs), the app upgrade server (UpdateOfAppOpt) and the log server
// (SDKLogMgr debug-log and crash-file uploads, UploadCrashService). None can be had here, so this
// one small program serves them all on 127.0.0.1 from the settings and data files in its data
// folder, which it reads on every request.
package standin.servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

/**
 * Routes (all on http://127.0.0.1:port):
 * <ul>
 * <li>POST /xhsi/rest/getsysconfig: dynamic config; checks authinfo, answers the asked keys from
 * dynaconfig.properties as {"returncode", "errormsg", "data": [{"key", "value"}]}.</li>
 * <li>GET /recommend/apps: the apps of recommend-apps.json as RecommendAppRsp lists; GET
 * /apk/NAME.apk and /icon/PACKAGE.png serve their APK files and icons.</li>
 * <li>GET /upgrade/version: the newest version of upgrade.properties as {"versionCode",
 * "versionName", "notes", "apkUrl"}; GET /upgrade/NAME.apk serves that APK.</li>
 * <li>POST /log/upload?type=&amp;fileName=&amp;... (raw body, SDKLogMgr) and POST /crash/upload
 * (multipart part "file", UploadCrashService): stores the file under uploads/TYPE/ and answers
 * {"returncode": "0", "errormsg"}.</li>
 * </ul>
 */
public class StandInServers extends NanoHTTPD
{
    private static final String JSON = "application/json";

    private final File mDataDir;

    private final Gson mGson = new Gson();

    public StandInServers(int port, File dataDir)
    {
        super("127.0.0.1", port);
        mDataDir = dataDir;
    }

    /** Starts serving on daemon threads; getListeningPort() then gives the port (also for port 0). */
    @Override
    public void start() throws IOException
    {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** Where uploads are stored: uploads/debug/ and uploads/crash/. */
    public File getUploadDir()
    {
        return new File(mDataDir, "uploads");
    }

    /** Usage: StandInServers [port (8081)] [data folder (stubs/servers/data)] */
    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/servers/data");
        if (!dataDir.isDirectory())
        {
            dataDir = new File("data");
        }
        StandInServers servers = new StandInServers(port, dataDir);
        servers.start();
        System.out.println("stand-in servers on http://127.0.0.1:" + servers.getListeningPort() + " data "
                + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    @Override
    public Response serve(IHTTPSession session)
    {
        String uri = session.getUri();
        Method method = session.getMethod();
        try
        {
            if (Method.POST == method && uri.equals("/xhsi/rest/getsysconfig"))
            {
                return dynaConfig(session);
            }
            if (Method.GET == method && uri.equals("/recommend/apps"))
            {
                return recommendApps();
            }
            if (Method.GET == method && uri.startsWith("/apk/") && uri.endsWith(".apk"))
            {
                return appApk(uri.substring(5, uri.length() - 4));
            }
            if (Method.GET == method && uri.startsWith("/icon/") && uri.endsWith(".png"))
            {
                return icon(uri.substring(6, uri.length() - 4));
            }
            if (Method.GET == method && uri.equals("/upgrade/version"))
            {
                return upgradeVersion();
            }
            if (Method.GET == method && uri.startsWith("/upgrade/") && uri.endsWith(".apk"))
            {
                return upgradeApk(uri.substring(9, uri.length() - 4));
            }
            if (Method.POST == method && uri.equals("/log/upload"))
            {
                return logUpload(session);
            }
            if (Method.POST == method && uri.equals("/crash/upload"))
            {
                return crashUpload(session);
            }
            return text(Response.Status.NOT_FOUND, "no such path: " + method + " " + uri);
        }
        catch (Exception e)
        {
            print("error on " + method + " " + uri + ": " + e);
            return text(Response.Status.INTERNAL_ERROR, e.toString());
        }
    }

    // ---- dynamic config

    private Response dynaConfig(IHTTPSession session) throws Exception
    {
        Map<String, String> files = new HashMap<String, String>();
        session.parseBody(files);
        String body = files.get("postData");
        Properties settings = load("dynaconfig.properties");

        JsonObject req;
        try
        {
            req = JsonParser.parseString(body).getAsJsonObject();
        }
        catch (RuntimeException e)
        {
            return codeReply("2", "bad request body");
        }
        String authinfo = req.has("authinfo") ? req.get("authinfo").getAsString() : "";
        String check = checkAuthinfo(authinfo, settings.getProperty("aeskey", ""));
        if (null != check)
        {
            print("dynaconfig refused: " + check);
            return codeReply("1", "authinfo invalid: " + check);
        }

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        JsonArray keys = req.has("keylist") ? req.getAsJsonArray("keylist") : new JsonArray();
        for (JsonElement k : keys)
        {
            String key = k.getAsJsonObject().get("key").getAsString();
            String value = settings.getProperty(key);
            if (null != value)
            {
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("key", key);
                item.put("value", value.replace("{server}", server()));
                data.add(item);
            }
        }
        print("dynaconfig for " + (req.has("version") ? req.get("version").getAsString() : "?") + ": " + data);
        Map<String, Object> rsp = new LinkedHashMap<String, Object>();
        rsp.put("returncode", "0");
        rsp.put("errormsg", "success");
        rsp.put("data", data);
        return json(rsp);
    }

    /**
     * Decrypts authinfo as the app's EncryptUtil.encodeAES256 makes it (Base64 of IV + AES/CBC/PKCS5
     * cipher text, key = SHA-256 of the key text) and checks the plain text
     * "$$mac$$deviceid$$$$$$yyyyMMddHHmmss$$" + 10 letters or digits. Returns null when valid, else
     * what is wrong.
     */
    static String checkAuthinfo(String authinfo, String keyText)
    {
        String plain;
        try
        {
            byte[] all = Base64.getDecoder().decode(authinfo);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            plain = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return "cannot decrypt (" + e.getClass().getSimpleName() + ")";
        }
        String[] parts = plain.split("\\$\\$", -1);
        if (7 != parts.length || !parts[0].isEmpty() || !parts[3].isEmpty() || !parts[4].isEmpty())
        {
            return "bad layout";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try
        {
            if (!parts[5].matches("\\d{14}"))
            {
                return "bad timestamp";
            }
            format.parse(parts[5]);
        }
        catch (ParseException e)
        {
            return "bad timestamp";
        }
        if (!parts[6].matches("[A-Za-z0-9]{10}"))
        {
            return "bad random part";
        }
        return null;
    }

    // ---- recommended apps

    private List<JsonObject> apps() throws IOException
    {
        List<JsonObject> apps = new ArrayList<JsonObject>();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(mDataDir, "recommend-apps.json")),
                StandardCharsets.UTF_8))
        {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray())
            {
                apps.add(e.getAsJsonObject());
            }
        }
        return apps;
    }

    private Response recommendApps() throws IOException
    {
        String base = "http://" + server();
        Map<String, List<String>> rsp = new LinkedHashMap<String, List<String>>();
        for (String field : new String[] { "name", "packageName", "storeUrl", "imageUrl", "description" })
        {
            rsp.put(field, new ArrayList<String>());
        }
        for (JsonObject app : apps())
        {
            String name = app.get("name").getAsString();
            String pkg = app.get("packageName").getAsString();
            rsp.get("name").add(name);
            rsp.get("packageName").add(pkg);
            rsp.get("storeUrl").add(base + "/apk/" + name + ".apk");
            rsp.get("imageUrl").add(base + "/icon/" + pkg + ".png");
            rsp.get("description").add(app.get("description").getAsString());
        }
        print("recommend list: " + rsp.get("name"));
        return json(rsp);
    }

    private Response appApk(String name) throws IOException
    {
        for (JsonObject app : apps())
        {
            if (app.get("name").getAsString().equals(name))
            {
                String pkg = app.get("packageName").getAsString();
                int kb = app.has("apkKb") ? app.get("apkKb").getAsInt() : 64;
                print("serving APK " + name + " (" + pkg + ")");
                // The APK is built anew on each request from the app's entry in
                // recommend-apps.json, so its content and size (apkKb, default 64 KiB of filler)
                // depend only on that file and not on any real package.
                return apk("package=" + pkg + "\nname=" + name + "\n", kb);
            }
        }
        return text(Response.Status.NOT_FOUND, "no such app: " + name);
    }

    private Response icon(String pkg) throws IOException
    {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Unlike a real app icon, this is a plain 96x96 square whose hue comes from the low 8 bits
        // of the package name's hash code, so each package always gets the same colour but never
        // its own artwork.
        g.setColor(Color.getHSBColor((pkg.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return bytes("image/png", out.toByteArray());
    }

    // ---- app upgrade

    private Response upgradeVersion() throws IOException
    {
        Properties p = load("upgrade.properties");
        String versionName = p.getProperty("versionName");
        Map<String, Object> rsp = new LinkedHashMap<String, Object>();
        rsp.put("versionCode", Integer.parseInt(p.getProperty("versionCode").trim()));
        rsp.put("versionName", versionName);
        rsp.put("notes", p.getProperty("notes", ""));
        rsp.put("apkUrl", "http://" + server() + "/upgrade/remoteclient-" + versionName + ".apk");
        print("upgrade check: newest " + rsp.get("versionCode") + " / " + versionName);
        return json(rsp);
    }

    private Response upgradeApk(String file) throws IOException
    {
        Properties p = load("upgrade.properties");
        if (!file.equals("remoteclient-" + p.getProperty("versionName")))
        {
            return text(Response.Status.NOT_FOUND, "no such version: " + file);
        }
        print("serving upgrade APK " + file);
        // The upgrade APK carries only the version code and name from upgrade.properties plus
        // filler, so the app can download it but cannot install it as a newer version of itself.
        return apk("versionCode=" + p.getProperty("versionCode") + "\nversionName=" + p.getProperty("versionName")
                + "\n", Integer.parseInt(p.getProperty("apkKb", "64").trim()));
    }

    /** An APK is a ZIP file: a describing entry plus kb KiB of filler that does not compress. */
    private static Response apk(String describe, int kb) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out))
        {
            // The ZIP holds a text entry and random bytes named classes.dex, with no manifest and
            // no signature, so Android cannot install it, unlike a package from a real app store
            // or upgrade server; the seed is the description's hash code, so the same description
            // always gives the same bytes.
            zip.putNextEntry(new ZipEntry("META-INF/STANDIN.txt"));
            zip.write(describe.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[kb * 1024];
            new Random(describe.hashCode()).nextBytes(filler);
            zip.write(filler);
        }
        return bytes("application/vnd.android.package-archive", out.toByteArray());
    }

    // ---- log server

    private Response logUpload(IHTTPSession session) throws IOException
    {
        Map<String, String> parms = session.getParms();
        String length = session.getHeaders().get("content-length");
        byte[] body = new byte[null == length ? 0 : Integer.parseInt(length)];
        new DataInputStream(session.getInputStream()).readFully(body);
        String type = "crash".equals(parms.get("type")) ? "crash" : "debug";
        return store(type, parms.get("fileName"), body, parms);
    }

    private Response crashUpload(IHTTPSession session) throws Exception
    {
        Map<String, String> files = new HashMap<String, String>();
        session.parseBody(files);
        Map<String, String> parms = session.getParms();
        String tmp = files.get("file");
        byte[] body = (null == tmp) ? new byte[0] : Files.readAllBytes(Paths.get(tmp));
        return store("crash", parms.get("file"), body, parms);
    }

    private Response store(String type, String fileName, byte[] body, Map<String, String> parms) throws IOException
    {
        if (0 == body.length)
        {
            return codeReply("1", "empty file");
        }
        String safe = (null == fileName) ? "upload" : new File(fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        File dir = new File(getUploadDir(), type);
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new java.util.Date())
                + "_" + safe);
        Files.write(file.toPath(), body);
        parms.remove("NanoHttpd.QUERY_STRING");
        print("stored " + type + " upload " + file.getName() + " (" + body.length + " bytes) " + parms);
        return codeReply("0", "stored " + file.getName());
    }

    // ---- helpers

    private Properties load(String name) throws IOException
    {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(mDataDir, name)), StandardCharsets.UTF_8))
        {
            p.load(in);
        }
        return p;
    }

    /** This server's 127.0.0.1:port, so the URLs given out point back here. */
    private String server()
    {
        return "127.0.0.1:" + getListeningPort();
    }

    private Response codeReply(String code, String msg)
    {
        Map<String, String> rsp = new LinkedHashMap<String, String>();
        rsp.put("returncode", code);
        rsp.put("errormsg", msg);
        return json(rsp);
    }

    private Response json(Object o)
    {
        return newFixedLengthResponse(Response.Status.OK, JSON, mGson.toJson(o));
    }

    private static Response bytes(String mime, byte[] data)
    {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    private static Response text(Response.Status status, String msg)
    {
        return newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, msg);
    }

    private static void print(String line)
    {
        System.out.println("[stand-in servers] " + line);
    }
}
