/*
 * Stand-in for the box's small local HTTP server of video files (libSmallHttpProxyServer.so, driven through
 * com.zenvano.ProxyInterface's natives): serves the files added to it on 127.0.0.1 with nanohttpd, and reports each
 * add/delete back to the ProxyInterface given to InitJavaCallBack as "RESULT|PARA" (0 done, -1 failed).
 */
package stbstandin;

import fi.iki.elonen.NanoHTTPD;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SmallHttpServer extends NanoHTTPD {
    private static SmallHttpServer sServer;
    private static Object sCallBack;
    private final Map<String, File> mItems = new LinkedHashMap<String, File>(); // path "/N/name" -> file
    private int mNext = 1;

    private SmallHttpServer(int port) { super("127.0.0.1", port); }

    /** para: the port to listen on (0 or empty: any free port). */
    public static synchronized int start(Object caller, String para) {
        if (sServer != null) return -1;
        try {
            SmallHttpServer s = new SmallHttpServer(para == null || para.trim().isEmpty() ? 0 : Integer.parseInt(para.trim()));
            s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            sServer = s;
            return 0;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    public static synchronized int stop(Object caller) {
        if (sServer == null) return -1;
        sServer.stop();
        sServer = null;
        return 0;
    }

    public static synchronized int initCallBack(Object caller) {
        sCallBack = caller;
        return 0;
    }

    private static void report(String method, int result, String para) {
        Object cb;
        synchronized (SmallHttpServer.class) { cb = sCallBack; }
        if (cb == null) return;
        try {
            cb.getClass().getMethod(method, String.class).invoke(cb, result + "|" + para);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method, e);
        }
    }

    private String url(String path) { return "http://127.0.0.1:" + getListeningPort() + path; }

    /** para: a file's path; the URL it is served at, or null when the server isn't running or there's no such file. */
    public static String addItem(Object caller, String para) {
        String url = null;
        synchronized (SmallHttpServer.class) {
            File f = para == null ? null : new File(para);
            if (sServer != null && f.isFile()) {
                synchronized (sServer.mItems) {
                    String path = "/" + sServer.mNext++ + "/" + f.getName();
                    sServer.mItems.put(path, f);
                    url = sServer.url(path);
                }
            }
        }
        report("ReportAddFileResult", url == null ? -1 : 0, para);
        return url;
    }

    private static String find(String para) {
        if (sServer == null || para == null) return null;
        synchronized (sServer.mItems) {
            for (Map.Entry<String, File> e : sServer.mItems.entrySet()) {
                if (para.equals(e.getValue().getPath()) || para.equals(sServer.url(e.getKey()))) return e.getKey();
            }
        }
        return null;
    }

    /** para: the file's path or its URL. */
    public static int deleteItem(Object caller, String para) {
        int result;
        synchronized (SmallHttpServer.class) {
            String path = find(para);
            if (path != null) synchronized (sServer.mItems) { sServer.mItems.remove(path); }
            result = path == null ? -1 : 0;
        }
        report("ReportDeleteFileResult", result, para);
        return result;
    }

    public static synchronized int deleteAll(Object caller) {
        if (sServer == null) return -1;
        synchronized (sServer.mItems) { sServer.mItems.clear(); }
        return 0;
    }

    /** para: the file's path or its URL; "url=...;size=BYTES;type=MIME", or null when it isn't served. */
    public static synchronized String queryVideoInfo(Object caller, String para) {
        String path = find(para);
        if (path == null) return null;
        File f = sServer.mItems.get(path);
        return "url=" + sServer.url(path) + ";size=" + f.length() + ";type=" + getMimeTypeForFile(f.getName());
    }

    @Override
    public Response serve(IHTTPSession session) {
        File f;
        synchronized (mItems) { f = mItems.get(session.getUri()); }
        if (f == null || !f.isFile()) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        try {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(f.getName()), new FileInputStream(f), f.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
