package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Offset of the server clock from the local one, taken from HTTP Date headers.
 */
public class ServerDate
{
    private static final String STR_TAG = "ServerDate";

    private static volatile long mlEpgTimeOffset = 0;

    /**
     * Takes an RFC 1123 date, e.g. "Sun, 06 Nov 1994 08:49:37 GMT"; an unparsable one is ignored.
     */
    public static void setEpgTimeOffset(String strHttpDate)
    {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            mlEpgTimeOffset = format.parse(strHttpDate).getTime() - System.currentTimeMillis();
        }
        catch (ParseException e)
        {
            LogEx.w(STR_TAG, "bad date: " + strHttpDate);
        }
    }

    /**
     * Server time minus local time, in ms.
     */
    public static long getEpgTimeOffset()
    {
        return mlEpgTimeOffset;
    }
}
