package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.util.DisplayMetrics;

import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;

/**
 * Set-up of the SDK for the app. initSDK comes first.
 */
public class AndroidSDKMgr
{
    private static Context mContext = null;

    private static boolean mbUseQCS = false;

    private static volatile int miDefaultRequestTimeout = 40 * 1000;

    private static int miMaxBitmapFileSize = 0;

    /**
     * Keeps the app context, the terminal type (GlobalDataMgr "terminalType") and the screen size
     * for DisplayManager, and installs the crash recorder on the crash folder.
     */
    public static void initSDK(Context context, String strTerminalType)
    {
        mContext = context.getApplicationContext();
        ConfigMgr.init(mContext);
        GlobalDataMgr.getInstance().setData("terminalType", strTerminalType);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        DisplayManager.setRealDisplay(metrics.widthPixels, metrics.heightPixels);
        CrashHandler.getInstance(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
    }

    public static void setUseQCS(boolean bUseQCS)
    {
        mbUseQCS = bUseQCS;
    }

    public static void setLogLevel(LogEx.LogLevelType eLogLevel)
    {
        LogEx.setLogLevel(eLogLevel);
    }

    /**
     * Timeout in ms of the SDK's HTTP requests.
     */
    public static void setDefaultRequestTimeoutInterval(int iTimeoutMs)
    {
        miDefaultRequestTimeout = iTimeoutMs;
    }

    public static int getDefaultRequestTimeoutInterval()
    {
        return miDefaultRequestTimeout;
    }

    /**
     * The design size the UI sizes refer to; DisplayManager scales from it to the real screen.
     */
    public static void setReferenceDisplayMaxWidthHeight(int iWidth, int iHeight)
    {
        DisplayManager.setReferenceDisplay(iWidth, iHeight);
    }

    public static void setMaxBitmapFileSize(int iBytes)
    {
        miMaxBitmapFileSize = iBytes;
    }

    public static void destroySDK()
    {
        mContext = null;
    }
}
