/*
 * Serves registered local video files over HTTP on port 8090 with NanoHTTPD. serve routes each
 * request by its URI: the configured root path gets an HTML page with one video source per
 * registered file, a URI equal to a registered path gets that file's bytes, and anything else gets
 * a 404. All three routes read the same registered path list, which changes through addFile,
 * deleteFile and deleteAllFile. The root path is static, so a single setRootPath call affects
 * every instance. Requests carrying a Range header get 206 partial responses from
 * getPartialResponse.
 */
package com.talletia.smarthome.remoteclient.socket.http;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.comm.IPTVClientBaseApplication;
import com.talletia.smarthome.remoteclient.util.FileHelper;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FileHttpServer extends NanoHTTPD {

    public static final int DEFAULT_SERVER_PORT = 8090;
    public static final String TAG = FileHttpServer.class.getSimpleName();
    /**
     * Static and mutable: setRootPath changes the root for every server in the process.
     */
    private static String REQUEST_ROOT = "/";

    /**
     * File paths that double as request URIs; a path is served only while it is in this list, and
     * it holds no duplicates.
     */
    private List<String> mVideoFilePath = new ArrayList<String>();

    public FileHttpServer() {
        super(DEFAULT_SERVER_PORT);
    }

    public void addFile(String path) {
        LogEx.e(TAG, "addFile:" + path);
        // A repeated add is ignored, so the root page lists each video once.
        if (!mVideoFilePath.contains(path)) {
            LogEx.e(TAG, "addFile to pathList:" + path);
            mVideoFilePath.add(path);
        }
    }

    public void deleteFile(String path) {
        LogEx.e(TAG, "deleteFile:" + path);
        // Removing a path that is absent does nothing.
        if (mVideoFilePath.contains(path)) {
            mVideoFilePath.remove(path);
        }
    }

    public void deleteAllFile() {
        LogEx.e(TAG, "deleteAllFile:");
        mVideoFilePath.clear();
    }

    public static void setRootPath(String rootPath) {
        REQUEST_ROOT = rootPath;

    }

    @Override
    public Response serve(IHTTPSession session) {
        LogEx.i(TAG, "OnRequest: " + session.getUri());
        // 使用"/"表示请求根目录,使用其他标志符表示,对应实际的视频文件
        String url = session.getUri();

        Response response;
        // The root check runs first, so a registered file whose path equals the root is answered
        // with the page, not the file.
        if (REQUEST_ROOT.equals(url)) { // 如果请求的是服务器根目录,则发送视频播放页面
            LogEx.i(TAG, "responseRootPage");
            response = responseRootPage(session);
        } else if (mVideoFilePath.contains(url)) { // 请求的mp4播放器对应的实际视频文件

            LogEx.i(TAG, "responseVideoStream");
            response = responseVideoStream(session);
        } else { // 请求失败,返回404
            LogEx.i(TAG, "response404");
            response = response404(session, url);
        }
        return response;
    }

    @Override
    public String getHostname() {
        String hostname = "http://" + getLocalIpStr() + ":" + FileHttpServer.DEFAULT_SERVER_PORT;
        return hostname;
    }

    public static String getLocalIpStr() {
        WifiManager wifiManager = (WifiManager) IPTVClientBaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte.
        int ipInt = wifiInfo.getIpAddress();
        return intToIpAddr(ipInt);
    }

    /* 将IP的整数形式转换成IP地址形式 */
    private static String intToIpAddr(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * @param session 会话
     * @return 视频播放页面
     */
    public Response responseRootPage(IHTTPSession session) {
        String url = session.getUri();
        // The page is served only if the root URI also exists as a file on the device; otherwise
        // the reply is 404.
        File file = new File(url);
        Response response;
        if (!file.exists()) {
            response = response404(session, url);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html><html><body>");
            sb.append("<video controls>");
            // One source per registered video, at the address addItemIntoHttpServer hands out.
            for (String path : mVideoFilePath) {
                // Each path is encoded by toUrlPath and wrapped in double quotes; every source is
                // typed video/mp4 whatever the file's real type.
                sb.append("<source src=" + getQuotaStr(toUrlPath(path)) + " ");
                sb.append("type=" + getQuotaStr("video/mp4") + ">");
            }
            sb.append("Your browser doestn't support HTML5");
            sb.append("</video></body></html>\n");
            // The single-argument form replies with status OK and NanoHTTPD's HTML mime type.
            response = newFixedLengthResponse(sb.toString());
        }
        return response;
    }


    /**
     * 返回视频文件内容,带Range请求头时返回部分内容
     *
     * @param session 会话
     * @return 视频文件响应
     */
    public Response responseVideoStream(IHTTPSession session) {
        Response res;
        try {
            String url = session.getUri();
            if (url == null) {
                LogEx.e(TAG, "url is null");
                res = super.serve(session);
            } else {
                String rang = null;
                Map<String, String> headers = session.getHeaders();
                // The header name is matched exactly as "range"; NanoHTTPD stores header names in
                // lower case.
                for (String header : headers.keySet()) {
                    if ("range".equals(header)) {
                        rang = headers.get(header);
                    }
                }
                // The URI is used directly as a filesystem path; serve has already matched it
                // against a registered path.
                File file = new File(url);
                if (file != null && file.exists()) {
                    String mime = FileHelper.getMimeType(url);
                    if (rang == null) {
                        LogEx.e(TAG, "back for file:" + file.getAbsolutePath() + ",mimeType:" + mime);
                        InputStream fis = new FileInputStream(file);
                        // available() supplies the stream length handed to NanoHTTPD, while the
                        // Content-Length header comes from file.length().
                        int fileLen = fis.available();
                        res = newFixedLengthResponse(Response.Status.OK, mime, fis, fileLen);
                        res.addHeader("Content-Length", String.valueOf(file.length()));
                    } else {
                        LogEx.e(TAG, "back for file:" + file.getAbsolutePath() + ",rang:" + rang + ",mimeType:" + mime);
                        res = getPartialResponse(file, rang, mime);
                    }

                    // Last-Modified is built from the file's modification time in GMT, with day
                    // and month names in the device's default locale.
                    Calendar cd = Calendar.getInstance();
                    cd.setTimeZone(TimeZone.getTimeZone("GMT"));
                    cd.setTimeInMillis(file.lastModified());

                    final String DATE_FORMAT_GMT_LONG = "EEE, dd-MMM-yyyy HH:mm:ss zzz";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_GMT_LONG, Locale.getDefault());

                    res.addHeader("Last-Modified", dateFormat.format(cd.getTime()));
                    LogEx.e(TAG, "res mimeType= " + res.getMimeType() + " Content-Length= " + res.getHeader("Content-Length"));
                } else {
                    LogEx.e(TAG, "file is null");
                    res = super.serve(session);
                }
            }
        } catch (Exception ex) {
            // Any exception, including a Range value that fails to parse, falls back to
            // NanoHTTPD's base serve.
            Log.e(TAG, "HttpServer serve:", ex);
            res = super.serve(session);
        }

        return res;
    }


    /**
     * 断点续传关键代码
     */
    private Response getPartialResponse(File file, String rangeHeader, String mime) throws IOException {
        // Accepted forms are "a-b", "a-" and "-n". With length 1000: "200-" → bytes 200..999, 800
        // bytes; "-100" → start 1000-100 = 900, the last 100 bytes. A list like "0-1,5-6" throws
        // NumberFormatException.
        String rangeValue = rangeHeader.trim().substring("bytes=".length());
        long fileLength = file.length();
        long start = 0;
        long end = fileLength - 1;

        if (rangeValue.startsWith("-")) {
            start = fileLength - Long.parseLong(rangeValue.substring("-".length()));
        } else {
            String[] range = rangeValue.split("-");
            start = Long.parseLong(range[0]);
            end = range.length > 1 ? Long.parseLong(range[1]) : fileLength - 1;
        }

        // An end past the file is clamped; e.g. "0-5000" on a 1000-byte file becomes 0-999.
        if (end > fileLength - 1) {
            end = fileLength - 1;
        }

        Response response;
        // When start lies past end, e.g. "1500-" on 1000 bytes, the reply is 416 with the raw
        // header as its body.
        if (start <= end) {
            long contentLength = end - start + 1;
            InputStream fis = new FileInputStream(file);
            // Skipping start bytes puts the stream at the first requested byte; the headers then
            // report the inclusive span, end - start + 1 bytes long.
            fis.skip(start);

            int fileLen = fis.available();
            response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, fis, fileLen);
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLength);
            response.addHeader("Content-Length", contentLength + "");
        } else {
            response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/html", rangeHeader);
        }

        return response;
    }


    /**
     * @param session 会话
     * @param url     请求路径
     * @return 404错误
     */
    public Response response404(IHTTPSession session, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><body>");
        sb.append("Sorry, Can't Found " + escapeHtml(url) + " !");
        sb.append("</body></html>\n");
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, sb.toString());
    }

    /* 转义HTML特殊字符,避免请求路径被当作页面内容执行 */
    private static String escapeHtml(String text) {
        // Null is returned as is. & is replaced first so the entities added afterwards are not
        // escaped a second time.
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A file's path as it goes in a URL: '+' becomes %2B and spaces become '+'; NanoHTTPD decodes both before matching. */
    static String toUrlPath(String path) {
        // Example: "/sdcard/a b+c.mp4" becomes "/sdcard/a+b%2Bc.mp4"; '+' is replaced before
        // spaces, so the new '+' signs are kept, and all other characters are left unchanged.
        return path.replaceAll("\\+", "%2B").replaceAll(" ", "+");
    }

    /**
     * @param str 需要添加引号的字符串
     */
    protected String getQuotaStr(String str) {
        return new StringBuilder().append("\"").append(str)
                .append("\"").toString();
    }
}
