/*
 * Plain bean with no checks: each field starts null and each setter stores whatever it gets, null
 * included. CrashFileUpLoadReq extends it to add the crash file path.
 */
package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Describes a debug log upload: who sends it (terminal type, app name and version).
 */
public class DebugLogReq
{
    private String terminalType;

    private String appName;

    private String appVersion;

    public String getTerminalType()
    {
        return terminalType;
    }

    public void setTerminalType(String terminalType)
    {
        this.terminalType = terminalType;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }
}
