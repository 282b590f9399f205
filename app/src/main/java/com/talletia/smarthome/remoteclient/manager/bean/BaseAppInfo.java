package com.talletia.smarthome.remoteclient.manager.bean;

/**
 * What an app on the STB and a recommended app share: name, package, launch activity, the
 * install/uninstall status shown on its button, and whether its row is expanded.
 */
public class BaseAppInfo
{
    private String name;

    private String packagename;

    private String launchactivity;

    private int status;

    private boolean isExpand;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPackagename()
    {
        return packagename;
    }

    public void setPackagename(String packagename)
    {
        this.packagename = packagename;
    }

    public String getLaunchactivity()
    {
        return launchactivity;
    }

    public void setLaunchactivity(String launchactivity)
    {
        this.launchactivity = launchactivity;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isExpand()
    {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand)
    {
        this.isExpand = isExpand;
    }
}
