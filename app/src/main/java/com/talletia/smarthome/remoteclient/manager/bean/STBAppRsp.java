package com.talletia.smarthome.remoteclient.manager.bean;

import java.util.List;

/**
 * Gson model of the STB's app list (reply to action 11 and the "getapplist" notification):
 * parallel lists, one per field, read by position. JSON keys: name, packagename, apksize,
 * apkflag (numbers), icon, version, launchactivity.
 */
public class STBAppRsp
{
    private List<String> name;

    private List<String> packagename;

    private List<String> apksize;

    private List<Integer> apkflag;

    private List<String> icon;

    private List<String> version;

    private List<String> launchactivity;

    public List<String> getName()
    {
        return name;
    }

    public List<String> getPackagename()
    {
        return packagename;
    }

    public List<String> getApksize()
    {
        return apksize;
    }

    public List<Integer> getApkflag()
    {
        return apkflag;
    }

    public List<String> getIcon()
    {
        return icon;
    }

    public List<String> getVersion()
    {
        return version;
    }

    public List<String> getLaunchactivity()
    {
        return launchactivity;
    }
}
