package com.talletia.iptvclient.android.androidsdk.common;

import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;

/**
 * Log wrapper over android.util.Log. Messages below the current level are dropped
 * (DEBUG < INFO < WARNING < ERROR); the others also go to SDKLogMgr's debug-log capture. The level
 * is held in memory only.
 */
public class LogEx
{
    public enum LogLevelType
    {
        TYPE_LOG_LEVEL_DEBUG, TYPE_LOG_LEVEL_INFO, TYPE_LOG_LEVEL_WARNING, TYPE_LOG_LEVEL_ERROR
    }

    private static volatile LogLevelType meLogLevel = LogLevelType.TYPE_LOG_LEVEL_DEBUG;

    public static LogLevelType getLogLevel()
    {
        return meLogLevel;
    }

    public static void setLogLevel(LogLevelType eLogLevel)
    {
        // The level is never null, so callers may call equals on getLogLevel().
        if (null != eLogLevel)
        {
            meLogLevel = eLogLevel;
        }
    }

    public static void d(String strTag, String strMsg)
    {
        print(LogLevelType.TYPE_LOG_LEVEL_DEBUG, Log.DEBUG, "D", strTag, strMsg);
    }

    public static void i(String strTag, String strMsg)
    {
        print(LogLevelType.TYPE_LOG_LEVEL_INFO, Log.INFO, "I", strTag, strMsg);
    }

    public static void w(String strTag, String strMsg)
    {
        print(LogLevelType.TYPE_LOG_LEVEL_WARNING, Log.WARN, "W", strTag, strMsg);
    }

    public static void e(String strTag, String strMsg)
    {
        print(LogLevelType.TYPE_LOG_LEVEL_ERROR, Log.ERROR, "E", strTag, strMsg);
    }

    /**
     * Tagged problem/point entry: the code goes in front of the message, at info level.
     */
    public static void p(String strTag, String strMsg, String strCode)
    {
        print(LogLevelType.TYPE_LOG_LEVEL_INFO, Log.INFO, "I", strTag, "[" + strCode + "] " + strMsg);
    }

    public static void exception(Exception e)
    {
        print(LogLevelType.TYPE_LOG_LEVEL_ERROR, Log.ERROR, "E", "Exception", Log.getStackTraceString(e));
    }

    private static void print(LogLevelType eLevel, int iPriority, String strLevel, String strTag, String strMsg)
    {
        if (eLevel.ordinal() < meLogLevel.ordinal())
        {
            return;
        }
        Log.println(iPriority, strTag, String.valueOf(strMsg));
        // A running debug-log capture records the line too.
        SDKLogMgr.createInstance().writeDebugLog(strLevel, strTag, strMsg);
    }
}
