package com.talletia.iptvclient.android.androidsdk.player.download;

import android.os.Handler;

/**
 * Holds the app's UI handler through which the SDK shows global toasts (what 0, obj the text).
 */
public class WorldToast
{
    private static WorldToast mInstance = null;

    private Handler mHandler = null;

    public static synchronized WorldToast getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new WorldToast();
        }
        return mInstance;
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }
}
