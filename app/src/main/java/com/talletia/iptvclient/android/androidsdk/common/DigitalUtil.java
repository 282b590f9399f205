package com.talletia.iptvclient.android.androidsdk.common;

public class DigitalUtil
{
    /**
     * The 4 bytes of the int, most significant first (big-endian, network order).
     */
    public static byte[] int2Bytes(int iValue)
    {
        return new byte[] { (byte) (iValue >>> 24), (byte) (iValue >>> 16), (byte) (iValue >>> 8), (byte) iValue };
    }
}
