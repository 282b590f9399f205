package com.talletia.iptvclient.android.androidsdk;

import android.util.Log;

import com.google.gson.Gson;
import com.talletia.iptvclient.android.androidsdk.log.bean.CrashFileUpLoadReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Captures the app's log (the lines LogEx writes) between startDebugLog and stopDebugLog into a
 * file, and uploads that file and crash files to the log server at host:port.
 * <p>
 * Upload: POST http://host:port/log/upload?type=debug|crash&terminalType=&appName=&appVersion=&fileName=
 * with the file as an application/octet-stream body. The server answers
 * {"returncode": "0", "errormsg": "..."}; "0" means stored.
 */
public class SDKLogMgr
{
    private static final String STR_TAG = "SDKLogMgr";

    private static SDKLogMgr mInstance = null;

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient mHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();

    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private String mstrServer = null;

    private String mstrPort = null;

    // The file of the last capture; kept after stop until it is uploaded or a new capture starts.
    private File mDebugLogFile = null;

    // Open only while capturing.
    private Writer mDebugLogWriter = null;

    public interface OnDebugLogUploadReturnListener
    {
        /**
         * errorCode "0" means the server stored the log. "-1" means no log, no server or a
         * transport failure; other codes are the server's.
         */
        void OnDebugLogUploadReturn(String errorCode, String errorMsg);
    }

    private static class UploadRsp
    {
        String returncode;

        String errormsg;
    }

    private SDKLogMgr()
    {
    }

    public static synchronized SDKLogMgr createInstance()
    {
        if (null == mInstance)
        {
            mInstance = new SDKLogMgr();
        }
        return mInstance;
    }

    public synchronized void setSeverAndPort(String ip, String port)
    {
        mstrServer = ip;
        mstrPort = port;
    }

    /**
     * Starts a new capture; the previous capture's file is dropped.
     */
    public synchronized void startDebugLog()
    {
        stopDebugLog();
        if (null != mDebugLogFile)
        {
            mDebugLogFile.delete();
        }
        try
        {
            mDebugLogFile = File.createTempFile("debuglog_", ".log");
            mDebugLogWriter = new FileWriter(mDebugLogFile);
        }
        catch (IOException e)
        {
            Log.e(STR_TAG, "startDebugLog failed: " + e.toString());
            mDebugLogFile = null;
        }
    }

    public synchronized void stopDebugLog()
    {
        if (null != mDebugLogWriter)
        {
            try
            {
                mDebugLogWriter.close();
            }
            catch (IOException e)
            {
                Log.e(STR_TAG, "stopDebugLog failed: " + e.toString());
            }
            mDebugLogWriter = null;
        }
    }

    /**
     * Called by LogEx for every line it logs; kept only while a capture runs.
     */
    public synchronized void writeDebugLog(String level, String tag, String msg)
    {
        if (null == mDebugLogWriter)
        {
            return;
        }
        try
        {
            mDebugLogWriter.write(mTimeFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        }
        catch (IOException e)
        {
            Log.e(STR_TAG, "writeDebugLog failed: " + e.toString());
        }
    }

    /**
     * Uploads the last capture. The listener is called once, on a worker thread.
     */
    public void uploadDebugLog(DebugLogReq req, final OnDebugLogUploadReturnListener listener)
    {
        File file;
        synchronized (this)
        {
            file = mDebugLogFile;
        }
        Request request = (null == file) ? null : buildUploadRequest("debug", req, file);
        if (null == request)
        {
            listener.OnDebugLogUploadReturn("-1", "no debug log or no log server");
            return;
        }

        mHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                UploadRsp rsp = readRsp(response);
                listener.OnDebugLogUploadReturn(rsp.returncode, rsp.errormsg);
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                listener.OnDebugLogUploadReturn("-1", e.toString());
            }
        });
    }

    /**
     * Uploads the crash file, or every file in the crash folder, one request each, on the calling
     * thread. A file the server stored is deleted; the others stay for the next upload.
     */
    public void uploadCrashFile(CrashFileUpLoadReq req)
    {
        File path = new File(req.getFilePath());
        File[] files = path.isDirectory() ? path.listFiles() : new File[] { path };
        if (null == files)
        {
            return;
        }
        for (File file : files)
        {
            if (!file.isFile())
            {
                continue;
            }
            Request request = buildUploadRequest("crash", req, file);
            if (null == request)
            {
                return;
            }
            try
            {
                UploadRsp rsp = readRsp(mHttpClient.newCall(request).execute());
                if ("0".equals(rsp.returncode))
                {
                    file.delete();
                }
                else
                {
                    Log.w(STR_TAG, "crash upload refused: " + rsp.returncode + " " + rsp.errormsg);
                }
            }
            catch (IOException e)
            {
                Log.w(STR_TAG, "crash upload failed: " + e.toString());
                return;
            }
        }
    }

    private synchronized Request buildUploadRequest(String type, DebugLogReq req, File file)
    {
        if ((null == mstrServer) || (null == mstrPort))
        {
            return null;
        }
        HttpUrl url = HttpUrl.parse("http://" + mstrServer + ":" + mstrPort + "/log/upload");
        if (null == url)
        {
            return null;
        }
        url = url.newBuilder().addQueryParameter("type", type)
                .addQueryParameter("terminalType", req.getTerminalType())
                .addQueryParameter("appName", req.getAppName())
                .addQueryParameter("appVersion", req.getAppVersion())
                .addQueryParameter("fileName", file.getName()).build();
        return new Request.Builder().url(url).post(RequestBody.create(OCTET_STREAM, file)).build();
    }

    private static UploadRsp readRsp(Response response) throws IOException
    {
        String body = response.body().string();
        UploadRsp rsp = null;
        try
        {
            rsp = new Gson().fromJson(body, UploadRsp.class);
        }
        catch (Exception e)
        {
            Log.w(STR_TAG, "bad reply: " + body);
        }
        if ((null == rsp) || (null == rsp.returncode))
        {
            rsp = new UploadRsp();
            rsp.returncode = response.isSuccessful() ? "-1" : String.valueOf(response.code());
            rsp.errormsg = "bad reply";
        }
        return rsp;
    }
}
