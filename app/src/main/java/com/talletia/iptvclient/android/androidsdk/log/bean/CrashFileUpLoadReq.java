package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * Describes a crash file upload: the sender (terminal type, app name and version) and the crash
 * file or the folder of crash files.
 */
public class CrashFileUpLoadReq extends DebugLogReq
{
    private String filePath;

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
}
