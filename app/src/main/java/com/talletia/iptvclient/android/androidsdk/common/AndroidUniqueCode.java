package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.provider.Settings;

public class AndroidUniqueCode
{
    /**
     * The device's Settings.Secure.ANDROID_ID, or null when it has none.
     */
    public static String getAndroidId(Context ctx)
    {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
