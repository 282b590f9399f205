package com.talletia.androidsdk.iptvclient.dynaconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic config request: the keys asked for, the client's version, mac and device id, and the
 * server URL (empty means the built-in one).
 */
public class DynaConfigReq
{
    private String appName;

    private String version;

    private List<String> key = new ArrayList<String>();

    private String mac;

    private String deviceid;

    private String url;

    public DynaConfigReq(String appName, String version)
    {
        this.appName = appName;
        this.version = version;
    }

    public String getVersion()
    {
        return version;
    }

    public List<String> getKey()
    {
        return key;
    }

    public void setKey(List<String> key)
    {
        this.key = key;
    }

    public String getMac()
    {
        return mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public String getDeviceid()
    {
        return deviceid;
    }

    public void setDeviceid(String deviceid)
    {
        this.deviceid = deviceid;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
