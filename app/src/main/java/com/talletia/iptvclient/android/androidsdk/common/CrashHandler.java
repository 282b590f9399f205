/*
 * Installs itself as the process-wide default uncaught-exception handler and writes each crash to
 * a text file before passing it to the handler it replaced. The file holds the time, thread name,
 * device model, OS release and stack trace. The first getInstance call builds the one handler;
 * later calls only point it at a new folder.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Records each uncaught exception as a file in the crash folder, then passes it on to the handler
 * that was in place before. The first getInstance installs it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static final String STR_TAG = "CrashHandler";

    private static CrashHandler mInstance = null;

    private File mCrashDir;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(String strDirPath)
    {
        mCrashDir = new File(strDirPath);
        // The previous handler has to be read before the replacement; read afterwards, it would be
        // this handler, and chaining would call itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Later calls keep the one handler and move its folder to the given path.
     */
    public static synchronized CrashHandler getInstance(String strDirPath)
    {
        if (null == mInstance)
        {
            mInstance = new CrashHandler(strDirPath);
        }
        else
        {
            // The handler is not reinstalled here, so a handler set by other code after the first
            // call stays in place.
            mInstance.mCrashDir = new File(strDirPath);
        }
        return mInstance;
    }

    public File getCrashDir()
    {
        return mCrashDir;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        saveCrashFile(thread, ex);
        // The file is written first, so the record exists before control passes on. With no
        // earlier handler, the exception stops here.
        if (null != mDefaultHandler)
        {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashFile(Thread thread, Throwable ex)
    {
        // The folder is read once, so a concurrent getInstance cannot put the file name and the
        // mkdirs call in two different folders.
        File dir = mCrashDir;
        Date now = TimeUtil.getNow();
        // The last part is the millisecond remainder, not zero-padded: a time ending in 5 ms gives
        // "_5", and one ending in 250 ms gives "_250".
        File file = new File(dir, "crash_" + TimeUtil.format(now, "yyyyMMddHHmmss") + "_" + now.getTime() % 1000 + ".log");
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(TimeUtil.format(now, "yyyy-MM-dd HH:mm:ss")).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        sb.append("model=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("os=").append(Build.VERSION.RELEASE).append('\n');
        sb.append(Log.getStackTraceString(ex));
        FileOutputStream out = null;
        try
        {
            // Creates any missing parent folders. If that fails, opening the stream throws, and
            // only a log line remains.
            dir.mkdirs();
            out = new FileOutputStream(file);
            out.write(sb.toString().getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            LogEx.e(STR_TAG, "save crash file failed: " + e);
        }
        finally
        {
            if (null != out)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    LogEx.e(STR_TAG, e.toString());
                }
            }
        }
    }
}
