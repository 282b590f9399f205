/*
 * Fetches a list of dynamic configuration entries from a server and keeps the latest successful
 * result in memory for later reads. A caller passes a request object to getDynaConfig, which
 * serializes it to JSON, adds an AES-encrypted authentication string, and hands it to an
 * asynchronous OkHttp POST. The response is parsed with Gson; on a success code the stored list is
 * replaced, and the caller's listener receives the return code and message either way. Connection
 * failures are retried on the same call object before the listener is told of failure. Static
 * helpers also build a TLS socket factory whose certificate and hostname checks defer to the
 * platform defaults.
 */
package com.talletia.androidsdk.iptvclient.dynaconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.EncryptUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimeUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynaConfigMgr
{
    /**
     * Tag used by every log line in this class.
     */
    private static String STR_TAG = "DynaConfigMgr";

    private static DynaConfigMgr mInstance = null;

    /**
     * Used whenever the request carries no URL of its own, and returned as is by getConfigUrl.
     */
    private static final String STR_DYNACONFIG_REQUEST_URL =
            "http://203.0.113.10:8081/xhsi/rest/getsysconfig?isAuthifno=1";

    public static final String STR_APP_VERISON_TYPE = "APP";

    public static final String STR_TV_VERSION_TYPE = "TV";

    private static final int INT_DEFAULT_CONNECTION_TIME = 5000;

    /**
     * Starts empty and is replaced wholesale, never mutated in place, by a successful response or
     * by setDynaConfigs.
     */
    private List<DynaConfig> mlstDynaConfigs = new ArrayList<DynaConfig>();

    /**
     * JSON field names in the request body built by getJsonString.
     */
    private static final String AUTHINFO_REQ = "authinfo";

    private static final String VERISON_REQ = "version";

    private static final String KEY_REQ = "keylist";

    /**
     * Passed as the key to EncryptUtil.encodeAES256 when building the authinfo field.
     */
    private static final String KEY_OF_AES = "YOUR_AES_KEY_HERE";

    /**
     * Returns the live list itself, so callers see whatever the last successful response stored
     * and can modify it directly.
     */
    public List<DynaConfig> getDynaConfigs()
    {
        return mlstDynaConfigs;
    }

    public void setDynaConfigs(List<DynaConfig> mlstDynaConfigs)
    {
        this.mlstDynaConfigs = mlstDynaConfigs;
    }

    public DynaConfigMgr()
    {

    }

    /**
     * Creates the shared instance on first call; the public constructor still lets other code make
     * separate instances with their own lists.
     */
    public static DynaConfigMgr getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new DynaConfigMgr();
        }

        return mInstance;
    }

    public String getConfigUrl()
    {
        return STR_DYNACONFIG_REQUEST_URL;
    }

    /**
     * A null request logs a warning and returns without calling the listener at all, so a caller
     * waiting on it gets no reply; otherwise the request is posted asynchronously and this method
     * returns at once.
     */
    public void getDynaConfig(final DynaConfigReq req, final IDynaConfig callback)
    {
        if (req == null)
        {
            LogEx.w(STR_TAG, "param null.");
            return;
        }

        String url;
        // An empty or missing URL in the request falls back to the built-in default rather than
        // failing.
        if (StringUtil.isEmptyString(req.getUrl()))
        {
            LogEx.w(STR_TAG, "null == req.getStrUrl()");

            url = STR_DYNACONFIG_REQUEST_URL;
        }
        else
        {
            url = req.getUrl();
        }

        LogEx.i(STR_TAG, "url = " + url);

        HttpRequest httpreq = new HttpRequest("Post", url, getJsonString(req));

        post(httpreq, callback);
    }

    /**
     * Header values from the request may override the content type and the charset, and the
     * charset is used both to encode the URL and in the log.
     */
    private void post(final HttpRequest req, final IDynaConfig callback)
    {
        Map<String, String> headerMap = req.getHeaderMap();
        String mstrContentType = "application/json";
        String mstrEncode = "UTF-8";
        if ((null != headerMap) && (!StringUtil.isEmptyString(headerMap.get("Content-Type"))))
        {
            mstrContentType = headerMap.get("Content-Type");
        }
        if ((null != headerMap) && (!StringUtil.isEmptyString(headerMap.get("charset"))))
        {
            mstrEncode = headerMap.get("charset");
        }
        LogEx.i(STR_TAG, "mstrContentType = " + mstrContentType + "; mstrEncode = " + mstrEncode);

        String url = req.getUrl();
        // An empty URL ends the call silently, with no listener callback.
        if (StringUtil.isEmptyString(url))
        {
            LogEx.w(STR_TAG, "url is null!");
            return;
        }

        String encodeurl = HttpDownloadHelper.encodeURL(url, mstrEncode);
        LogEx.i(STR_TAG, "encodeurl = " + encodeurl);

        //set content-type
        MediaType JSON = MediaType.parse(mstrContentType);

        //create okhttpclient
        OkHttpClient okhttpclient = new OkHttpClient();
        // Other URLs keep the client's default connect timeout.
        if (encodeurl.contains("https://"))
        {
            okhttpclient = (okhttpclient.newBuilder()
                    .connectTimeout((long) INT_DEFAULT_CONNECTION_TIME, TimeUnit.MILLISECONDS))
                    .build();
        }

        RequestBody reqbody = RequestBody.create(JSON, req.getBody());
        Request request = new Request.Builder().url(encodeurl).post(reqbody).build();

        okhttpclient.newCall(request).enqueue(new Callback()
        {
            // Each request counts its own retries, so two requests at once don't share one count.
            private int miRetries = 0;

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                LogEx.d(STR_TAG, "onResponse back");

                // Any HTTP response ends the retry cycle, whatever its status, so only
                // connection-level failures are retried.
                // This runs on an OkHttp background thread, so the callback is not on the Android
                // main thread. The whole body is read into memory.
                String content = response.body().string().trim();
                LogEx.i(STR_TAG, "content is: " + content);

                DynaConfigRsp rsp = process4Gson(content);

                if (null == rsp)
                {
                    LogEx.e(STR_TAG, "msgBean is null !!!");
                    if (null != callback)
                    {
                        callback.onDynaConfigReturn("-1", "rsp null");
                    }
                }
                else
                {
                    // A missing return code counts as success: a reply with returncode null stores
                    // its data, yet the listener is then passed null as the code. Any other code,
                    // such as "1", leaves the stored list unchanged but is still reported.
                    if ("0".equalsIgnoreCase((null == rsp.getReturncode() ? "0" : rsp.getReturncode())))
                    {
                        // The list from the response is kept as it is, not copied. A reply without
                        // data replaces the old list with an empty one.
                        mlstDynaConfigs = (null == rsp.getData()) ? new ArrayList<DynaConfig>() : rsp.getData();
                    }

                    if (null != callback)
                    {
                        callback.onDynaConfigReturn(rsp.getReturncode(), rsp.getErrormsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                LogEx.w(STR_TAG, "onFailure back, errmsg: " + e.toString());

                // Transport failures are retried with the same request up to three times, so there
                // are at most four attempts in all.
                if (3 > miRetries)
                {
                    miRetries++;
                    call.clone().enqueue(this);
                }
                else
                {
                    if (null != callback)
                    {
                        callback.onDynaConfigReturn("-1", "req dynaconfig failed");
                    }
                }
            }

        });
    }

    /**
     * Any Gson parse error is logged and turned into null, so onResponse reports "-1" to the
     * listener instead of throwing on the network thread.
     */
    private DynaConfigRsp process4Gson(String content)
    {
        LogEx.i(STR_TAG, "content = " + content);

        Gson gson = new Gson();

        DynaConfigRsp rsp = null;

        try
        {
            rsp = gson.fromJson(content, DynaConfigRsp.class);
        }
        catch (Exception e)
        {
            LogEx.e(STR_TAG, "gson fail, errmsg = " + e.toString());

            rsp = null;
        }

        return rsp;
    }

    /**
     * The body has three fields: version, keylist (an array of {"key": value} objects) and
     * authinfo. For example keys ["a", "", "b"] give keylist [{"key":"a"},{"key":"b"}], because
     * empty or null keys are skipped.
     */
    private String getJsonString(DynaConfigReq req)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray keyArray = new JSONArray();
        try
        {
            String verison = "";
            StringBuffer strbufVerison = new StringBuffer();
            // Appending through StringBuffer turns a null version into the text "null" rather than
            // failing.
            strbufVerison.append(req.getVersion());
            verison = strbufVerison.toString();

            String mstrKey;
            // The key list must not be null; a null list throws a NullPointerException, which the
            // JSONException handler below does not catch.
            List<String> mlstKey = req.getKey();
            for (int i = 0; i < mlstKey.size(); i++)
            {
                mstrKey = mlstKey.get(i);

                JSONObject keyObject = new JSONObject();

                if (!TextUtils.isEmpty(mstrKey))
                {
                    keyObject.put("key", mstrKey);
                    keyArray.put(keyObject);
                }
            }

            jsonObject.put(VERISON_REQ, verison);
            jsonObject.put(KEY_REQ, keyArray);

            String timestamp = TimeUtil.format(TimeUtil.getNow(), "yyyyMMddHHmmss");
            String randomstring = getRandomString(10);

            // Plain text before encryption is $$mac$$deviceid$$$$$$timestamp$$random, with an
            // empty slot when mac or device id is empty. With mac "m1" and device id "d2" it is
            // "$$m1$$d2$$$$$$", then the 14-digit timestamp, "$$" and 10 random characters: 40
            // characters in all.
            StringBuffer strbuf = new StringBuffer();

            strbuf.append("$$");
            if (!TextUtils.isEmpty(req.getMac()))
            {
                strbuf.append(req.getMac());
            }
            strbuf.append("$$");
            if (!TextUtils.isEmpty(req.getDeviceid()))
            {
                strbuf.append(req.getDeviceid());
            }
            strbuf.append("$$$$$$");
            strbuf.append(timestamp);
            strbuf.append("$$");
            strbuf.append(randomstring);

            String strEnctypt = strbuf.toString();
            String strAES = EncryptUtil.encodeAES256(strEnctypt, KEY_OF_AES);

            jsonObject.put(AUTHINFO_REQ, strAES);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 获取随机字符串
     *
     * @param length 随机数长度
     * @return 随机
     */

    private String getRandomString(int length)
    {
        String keyString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        int len = keyString.length();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++)
        {
            sb.append(keyString.charAt(random.nextInt(len)));
        }
        return sb.toString();
    }

    /**
     * Every check is delegated to the platform's default X509 trust manager, found afresh on each
     * call from the system key store.
     */
    public static class TrustAllCerts implements X509TrustManager
    {
        private static X509TrustManager defaultTrustManager() throws CertificateException
        {
            try
            {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                // The first X509TrustManager the factory offers is used; if none is found a
                // CertificateException is thrown.
                for (TrustManager tm : tmf.getTrustManagers())
                {
                    if (tm instanceof X509TrustManager)
                    {
                        return (X509TrustManager) tm;
                    }
                }
            }
            catch (GeneralSecurityException e)
            {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            try
            {
                return defaultTrustManager().getAcceptedIssuers();
            }
            catch (CertificateException e)
            {
                // If the default trust manager cannot be loaded, an empty issuer array is returned
                // instead of propagating the exception.
                return new X509Certificate[0];
            }
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            // Hostname checks are handed to the default verifier of HttpsURLConnection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Returns null if the SSL context cannot be created or initialised, since any exception is
     * swallowed, so callers must check for null.
     */
    public static SSLSocketFactory createSSLSocketFactory()
    {
        SSLSocketFactory ssfFactory = null;

        try
        {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[] { new TrustAllCerts() }, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        }
        catch (Exception e)
        {

        }

        return ssfFactory;
    }

    /**
     * Called once per getDynaConfig request that reaches the network, from an OkHttp background
     * thread, with "-1" for a parse failure or after the retries are used up, and otherwise with
     * the server's own code and message.
     */
    public interface IDynaConfig
    {
        void onDynaConfigReturn(String returnCode, String errorMsg);
    }
}
