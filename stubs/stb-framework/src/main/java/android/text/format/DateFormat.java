/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.text.format;

import android.content.Context;
import android.provider.Settings;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormat {
    /** Settings.System TIME_12_24 "24" or "12"; unset follows the locale's time pattern. */
    public static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (value == null) {
            java.text.DateFormat f = java.text.DateFormat.getTimeInstance(java.text.DateFormat.LONG, Locale.getDefault());
            return f instanceof SimpleDateFormat && ((SimpleDateFormat) f).toPattern().indexOf('H') >= 0;
        }
        return value.equals("24");
    }

    public static java.text.DateFormat getTimeFormat(Context context) {
        return new SimpleDateFormat(is24HourFormat(context) ? "H:mm" : "h:mm a");
    }

    /** A Settings DATE_FORMAT pattern (e.g. "yyyy-MM-dd"); empty or null gives the locale's short date. */
    public static java.text.DateFormat getDateFormatForSetting(Context context, String value) {
        if (value == null || value.isEmpty()) return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        return new SimpleDateFormat(value);
    }
}
