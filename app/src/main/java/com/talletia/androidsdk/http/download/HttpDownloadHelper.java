/*
 * Performs a blocking HTTP exchange with OkHttp and turns the result into an HttpResponse. send
 * escapes the URL through encodeURL and moves the request's headers onto the OkHttp request. It
 * attaches a body only for Post. It then copies the status, headers and body out before closing
 * the response. Any failure is logged and reported as a null result instead of being thrown.
 */
package com.talletia.androidsdk.http.download;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpDownloadHelper
{
    private static final String STR_TAG = "HttpDownloadHelper";

    /**
     * Percent-encodes, in the given charset, the spaces, control and non-ASCII characters of the
     * URL. Everything else, "%" and the URL's delimiters included, is kept. Null gives "".
     */
    public static String encodeURL(String strUrl, String strCharset)
    {
        if (null == strUrl)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strUrl.length(); )
        {
            int iCodePoint = strUrl.codePointAt(i);
            int iCount = Character.charCount(iCodePoint);
            // Printable ASCII from 0x21 to 0x7E is copied as is; space, control characters and
            // everything above are escaped. For example, "a b" gives "a%20b", and "é" in UTF-8
            // gives "%C3%A9". Working by code point keeps a surrogate pair together, so an emoji
            // becomes four escaped bytes.
            if (iCodePoint > 0x20 && iCodePoint < 0x7f)
            {
                sb.append((char) iCodePoint);
            }
            else
            {
                try
                {
                    for (byte b : strUrl.substring(i, i + iCount).getBytes(strCharset))
                    {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    LogEx.w(STR_TAG, "unsupported charset " + strCharset);
                    // A charset the platform lacks abandons escaping entirely and returns the
                    // input exactly as given.
                    return strUrl;
                }
            }
            i += iCount;
        }
        return sb.toString();
    }

    /**
     * Sends the request and waits for the answer, with the SDK's default request timeout. A
     * "Post" sends the body with the request's "Content-Type" header. Null on failure.
     */
    public static HttpResponse send(HttpRequest req)
    {
        int iTimeout = AndroidSDKMgr.getDefaultRequestTimeoutInterval();
        // A new client is built on each call, with the same millisecond value used for the
        // connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(iTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(iTimeout, TimeUnit.MILLISECONDS).writeTimeout(iTimeout, TimeUnit.MILLISECONDS).build();
        Response rsp = null;
        try
        {
            Request.Builder builder = new Request.Builder().url(encodeURL(req.getUrl(), "UTF-8"));
            // This default applies when no Content-Type header is set. A Content-Type header, in
            // any letter case, becomes the body's media type and is never added as a plain header.
            // Headers with null values are dropped.
            String strContentType = "application/x-www-form-urlencoded";
            if (null != req.getHeaderMap())
            {
                for (Map.Entry<String, String> entry : req.getHeaderMap().entrySet())
                {
                    if ("Content-Type".equalsIgnoreCase(entry.getKey()))
                    {
                        strContentType = entry.getValue();
                    }
                    else if (null != entry.getValue())
                    {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Any other method string, such as "Get", leaves OkHttp's default GET with no body.
            if ("Post".equalsIgnoreCase(req.getMethod()))
            {
                String strBody = (null == req.getBody()) ? "" : req.getBody();
                builder.post(RequestBody.create(MediaType.parse(strContentType), strBody.getBytes("UTF-8")));
            }
            rsp = client.newCall(builder.build()).execute();
            Map<String, String> mapHeader = new HashMap<String, String>();
            for (String strName : rsp.headers().names())
            {
                // header(name) returns the last value when a name repeats, so only one value per
                // name is kept.
                mapHeader.put(strName, rsp.header(strName));
            }
            return new HttpResponse(rsp.code(), mapHeader, rsp.body().string());
        }
        catch (Exception e)
        {
            LogEx.w(STR_TAG, "send " + req.getUrl() + " failed: " + e);
            return null;
        }
        finally
        {
            // Closing releases the connection on both the success and failure paths; the body has
            // already been read into a string.
            if (null != rsp)
            {
                rsp.close();
            }
        }
    }
}
