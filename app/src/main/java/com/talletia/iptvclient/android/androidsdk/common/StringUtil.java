package com.talletia.iptvclient.android.androidsdk.common;

public class StringUtil
{
    /**
     * True for null or "".
     */
    public static boolean isEmptyString(String str)
    {
        return (null == str) || (0 == str.length());
    }

    /**
     * Case-sensitive and null-safe: null equals only null.
     */
    public static boolean isSameString(String str1, String str2)
    {
        if (null == str1)
        {
            return null == str2;
        }
        return str1.equals(str2);
    }
}
