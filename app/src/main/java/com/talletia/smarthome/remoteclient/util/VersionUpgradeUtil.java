package com.talletia.smarthome.remoteclient.util;

import android.content.Context;

public class VersionUpgradeUtil
{
    /** The installed version name, shown on the About and Settings screens. */
    public static String getVersionName(Context context)
    {
        return AppUtil.getVersion(context);
    }
}
