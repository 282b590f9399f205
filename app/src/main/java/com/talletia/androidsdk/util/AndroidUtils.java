/*
 * Returns the device manufacturer, model and Android release strings directly from
 * android.os.Build.
 */
package com.talletia.androidsdk.util;

import android.os.Build;

public class AndroidUtils
{
    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getReleaseVersion()
    {
        return Build.VERSION.RELEASE;
    }
}
