package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil
{
    /** The app's version name from its package info, "" if it cannot be read. */
    public static String getVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }
}
