/*
 * Static helpers that give the current time and render a Date as text by pattern.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil
{
    public static Date getNow()
    {
        return new Date();
    }

    /**
     * Formats in local time, e.g. "yyyyMMddHHmmss".
     */
    public static String format(Date date, String strPattern)
    {
        // Locale.US keeps digits and month names fixed whatever the device language.
        return new SimpleDateFormat(strPattern, Locale.US).format(date);
    }
}
