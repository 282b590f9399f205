package com.talletia.smarthome.remoteclient.manager.bean;

import com.talletia.smarthome.remoteclient.manager.ParamConst;

/**
 * An app installed on the STB. Its status starts at 4 (idle: the Uninstall button is enabled);
 * 5 is uninstalling and 6 waiting in the uninstall queue.
 */
public class STBAppInfo extends BaseAppInfo
{
    private String apksize = "";

    private int apkflag;

    private String icon;

    private String version = "";

    public STBAppInfo()
    {
        setStatus(ParamConst.INT_UNINSTALL);
    }

    public String getApksize()
    {
        return apksize;
    }

    public void setApksize(String apksize)
    {
        this.apksize = apksize;
    }

    /** 1 means the app cannot be uninstalled. */
    public int getApkflag()
    {
        return apkflag;
    }

    public void setApkflag(int apkflag)
    {
        this.apkflag = apkflag;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
