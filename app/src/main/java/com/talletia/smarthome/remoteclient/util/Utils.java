package com.talletia.smarthome.remoteclient.util;

import android.content.Context;

public class Utils
{
    /** dp to px for the device's density, rounded. */
    public static int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The 4 length bytes of a control-link frame to an int. Big-endian (network order), the
     * order DigitalUtil.int2Bytes writes.
     */
    public static int bytesToInt(byte[] bytes)
    {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }
}
