package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.os.Environment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's init config: the key=value file assets/config.properties, read once on first use.
 */
public class ConfigMgr
{
    private static final String STR_TAG = "ConfigMgr";

    private static final String STR_CONFIG_FILE = "config.properties";

    /**
     * Crash folder, relative to the log root of getLogFilePath.
     */
    public static String mstrExceptionsLogPath = "/iptvclient/exceptions/";

    private static Context mContext = null;

    private static Properties mProperties = null;

    static synchronized void init(Context context)
    {
        mContext = context.getApplicationContext();
        mProperties = null;
    }

    /**
     * The value of the key, trimmed; "" for a missing key or when the file can't be read.
     */
    public static synchronized String readPropertie(String strKey)
    {
        if (null == mProperties)
        {
            mProperties = load();
        }
        String strValue = mProperties.getProperty(strKey);
        return (null == strValue) ? "" : strValue.trim();
    }

    /**
     * The given path under the app's log root (its files folder).
     */
    public static String getLogFilePath(String strPath)
    {
        Context context = mContext;
        String strRoot = (null != context) ? context.getFilesDir().getAbsolutePath()
                : Environment.getExternalStorageDirectory().getAbsolutePath();
        return strRoot + strPath;
    }

    private static Properties load()
    {
        Properties properties = new Properties();
        if (null == mContext)
        {
            LogEx.w(STR_TAG, "config read before the application started");
            return properties;
        }
        InputStream in = null;
        try
        {
            in = mContext.getAssets().open(STR_CONFIG_FILE);
            properties.load(new InputStreamReader(in, "UTF-8"));
        }
        catch (IOException e)
        {
            LogEx.e(STR_TAG, "read " + STR_CONFIG_FILE + " failed: " + e);
        }
        finally
        {
            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    LogEx.e(STR_TAG, e.toString());
                }
            }
        }
        return properties;
    }
}
