package com.android.settings.porting;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Time zone data is loaded once from the package's timezones_porting XML resource and cached in
 * static fields, so every instance shares one list.
 */
class DateTimeInstance implements PrivateSettingCommon.DateTimeInterface {
    private static final String HOURS_12 = "12";
    private static final String HOURS_24 = "24";
    private static final String KEY_SECTION = "Common";
    private static final int CMD_NTP_CHANGE = 369164543;
    private static final String TAG = "DateTimeInstance";
    /**
     * Built once from the cached list on first request and never rebuilt afterwards.
     */
    private static String[] mAvailableTzIds;
    private static ArrayList<HashMap<String, Object>> mTimeZoneList;
    private Context mContext;
    private ClientManager clientManagerProxy;
    private static final String XMLTAG_TIMEZONE = "timezone";
    private static final int HOURS_1 = 3600000;

    private DateTimeInstance(Context context) {
        mContext = context;

        clientManagerProxy = new ClientManager("AP_SETTINGS");

        // getZones returns an empty list when the resource is missing.
        if (mTimeZoneList == null) {
            mTimeZoneList = getZones(mContext);
        }
    }

    /**
     * 
     * Returns: An instance object of DateTimeInterface
     */
    public static PrivateSettingCommon.DateTimeInterface getDateTimeInstance(Context context) {
        return new DateTimeInstance(context);
    }

    /**
     * Set standby time
     * 
     * @param hour new standby time
     */
    public void setAutoStandbyTime(int hour) {
        // Only hours 0 to 23 are accepted; any other value is ignored, and neither the config nor
        // the event is written.
        if (hour >= 0 && hour < 24) {
            clientManagerProxy.SetConfigInteger(KEY_SECTION, "KeyControlTime", hour);

            byte[] data = UtilsInstance.intToByte(hour);
            clientManagerProxy.cc_evtPost(0x0142C004, data, 4);
        }
    }

    public int getAutoStandbyTime() {
        int keyControlTime = clientManagerProxy.GetConfigInteger(KEY_SECTION, "KeyControlTime");

        // Stored values outside 0 to 23 are read back as 0.
        if (keyControlTime < 0 || keyControlTime >= 24)
            keyControlTime = 0;

        return keyControlTime;
    }

    /**
     * Set the NTP server address
     * 
     * @param addr NTP server address
     */
    public void setNTPServerAddr(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "TimeServer", addr);

        // only trigger event
        byte[] aData = new byte[4];
        int aDataLen = 4;
        byte[] iData = new byte[4];
        int[] iDataLen = new int[1];

        clientManagerProxy.cc_syncSend("NetworkTimeUpdateService", 
                CMD_NTP_CHANGE, aData, aDataLen, iData, iDataLen);
    }

    public String getNTPServerAddr() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "TimeServer");
    }

    /**
     * Same as setNTPServerAddr, but for the TimeServer2 key.
     */
    public void setNTPServer2(String addr) {
        clientManagerProxy.SetConfigString(KEY_SECTION, "TimeServer2", addr);

        byte[] aData = new byte[4];
        int aDataLen = 4;
        byte[] iData = new byte[4];
        int[] iDataLen = new int[1];

        clientManagerProxy.cc_syncSend("NetworkTimeUpdateService", 
                CMD_NTP_CHANGE, aData, aDataLen, iData, iDataLen);
    }

    public String getNTPServer2() {
        return clientManagerProxy.GetConfigString(KEY_SECTION, "TimeServer2");
    }

    /**
     * Set 12 or 24 viewer for time
     */
    public void set24Hour(boolean is24hr) {
        Settings.System.putString(mContext.getContentResolver(), 
                Settings.System.TIME_12_24, is24hr ? HOURS_24
                        : HOURS_12);

        // The broadcast is sent after the write so that receivers see the new 12/24 setting.
        Intent timeChanged = new Intent(Intent.ACTION_TIME_CHANGED);
        mContext.sendBroadcast(timeChanged);
    }

    public boolean is24Hour() {
        return DateFormat.is24HourFormat(mContext);
    }

    /**
     * Get fomat time 12 or 24 hour
     */
    public String getFomatTime() {
        Calendar now = Calendar.getInstance();
        return DateFormat.getTimeFormat(mContext).format(now.getTime());
    }

    /**
     * set date fomat, such "yyyy-MM-dd","MM-dd-yyyy","dd-MM-yyyy", "" for system default
     */

    public void setDateFormat(String dateFormat) {
        Log.d(TAG, "setDateFormat dateFormat=" + dateFormat);
        // Only the four listed patterns are stored; null or any other string is ignored. An empty
        // string stores the system default.
        if (dateFormat != null
                && (dateFormat.equals("") || dateFormat.equals("MM-dd-yyyy") 
                        || dateFormat.equals("dd-MM-yyyy") || dateFormat.equals("yyyy-MM-dd"))) {
            Settings.System.putString(mContext.getContentResolver(), Settings.System.DATE_FORMAT,
                    dateFormat);
        }
    }

    /**
     * get date fomat, such "yyyy-MM-dd","MM-dd-yyyy","dd-MM-yyyy", "" for system default
     */
    public String getDateFormat() {
        String currentFormat = Settings.System.getString(mContext.getContentResolver(), 
                Settings.System.DATE_FORMAT);
        // A null setting is returned as "", the same value setDateFormat stores for the system
        // default.
        if (currentFormat == null) {
            currentFormat = "";
        }
        return currentFormat;
    }

    /**
     * Get display date fomat, no parameter form param include dateFormat:
     * "yyyy-MM-dd","MM-dd-yyyy","dd-MM-yyyy", "" for system default
     */
    public String getFomatDate(String dateFormat) {
        // Today's date is used only as a sample to show the pattern.
        Calendar mDummyDate = Calendar.getInstance();
        if (dateFormat == null) {
            dateFormat = "";
        }
        return DateFormat.getDateFormatForSetting(mContext, dateFormat).format(
                mDummyDate.getTime());
    }

    /**
     * Get display date fomat parameter include: "yyyy-MM-dd","MM-dd-yyyy","dd-MM-yyyy", "" for system default desDateFormat
     */
    public String getFomatDate(String destDateFormat, int year, int month, int date) {
        Calendar mCurrentDate = Calendar.getInstance();

        if (destDateFormat == null) {
            destDateFormat = "";
        }
        String destDate = "";
        // The day is checked only against 1 to 31, not against the month. SimpleDateFormat is
        // lenient by default, so 2023-2-30 rolls over to 2023-03-02. Both a range error and a
        // parse error return "".
        if (!(month >= 1 && month <= 12) 
                || !(date >= 1 && date <= 31)) {
            Log.e(TAG, "getFomatDate param month or date error!" 
                    + "year=" + year + ";month=" + month + ";date=" + date);
        } else {
            // Month and day are not zero padded, for example "2024-3-5"; numeric fields in
            // "yyyy-MM-dd" still accept fewer digits.
            String DateStr = year + "-" + month + "-" + date;
            java.text.DateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date mCurrentDatetemp = mCurrentDate.getTime();
            try {
                mCurrentDatetemp = curFormat.parse(DateStr);
            } catch (ParseException e) {
                Log.e(TAG, "getFomatDate parse error year=" + year + ";month="
                        + month + ";date=" + date);
                return "";
            }

            destDate = DateFormat.getDateFormatForSetting(mContext, destDateFormat).format(
                    mCurrentDatetemp);
        }
        return destDate;
    }

    public List<HashMap<String, Object>> getZones() {
        if (mTimeZoneList == null) {
            mTimeZoneList = getZones(mContext);
        }

        // A new list is returned on each call, so callers can reorder it without touching the
        // cache. The maps inside are shared with the cache, so editing one changes the cache.
        List<HashMap<String, Object>> tzList = new ArrayList<HashMap<String, Object>>();
        tzList.addAll(mTimeZoneList);

        return tzList;
    }

    /**
     * Get ids of all time zone known to the system.
     * 
     * @return A String[] containing all time zone ID of all time zone.
     */
    public String[] getAvailableIDs() {
        if (mAvailableTzIds == null) {
            if (mTimeZoneList == null) {
                mTimeZoneList = getZones(mContext);
            }

            int count = mTimeZoneList.size();
            mAvailableTzIds = new String[count];
            for (int i = 0; i < count; i++) {
                // The IDs keep the order of the XML resource.
                mAvailableTzIds[i] = (String) mTimeZoneList.get(i).get("timezoneid");
            }
        }

        return mAvailableTzIds;
    }

    /**
     * GMT time get with zone ID.
     * 
     * @param timezoneID The ID of a time zone, either an abbreviation such as "PST", a full name such as
     * "America/Los_Angeles", or a custom ID such as
     * "GMT-8:00". 
     * @return The GMT time String of the time zone for the given ID.
     */
    public String getGMTById(String timezoneID) {
        // Returns null both for a null ID and for an ID that is not in the list.
        if (timezoneID == null) {
            return null;
        }

        if (mTimeZoneList == null) {
            mTimeZoneList = getZones(mContext);
        }

        int count = mTimeZoneList.size();
        for (int i = 0; i < count; i++) {
            String id = (String) mTimeZoneList.get(i).get("timezoneid");
            // The first entry with a matching ID wins.
            if (id != null && timezoneID.equals(id)) {
                return (String) mTimeZoneList.get(i).get("gmt");
            }
        }

        return null;
    }

    /**
     * Get a set of ids of all time zone known to the system by gmt time.
     * 
     * @param gmt gmt time String to retrieve TimeZone
     * @return a set of ids of all time zone known to the system by gmt time
     */
    public List<String> getIDsByGMT(String gmt) {
        // Returns null only for null input; when nothing matches, the result is an empty list.
        if (gmt == null) {
            return null;
        }

        if (mTimeZoneList == null) {
            mTimeZoneList = getZones(mContext);
        }

        int count = mTimeZoneList.size();
        List<String> gmtList = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String tempGmt = (String) mTimeZoneList.get(i).get("gmt");
            if (tempGmt != null && gmt.equals(tempGmt)) {
                String cityId = (String) mTimeZoneList.get(i).get("timezoneid");
                gmtList.add(cityId);

            }
        }

        return gmtList;
    }

    /**
     * Return the raw GMT offset of the current time zone
     * 
     * @return GMT offset String of the current time zone, such as "GMT+8:00".
     */
    public String getCurrentGMT() {
        Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();

        // The raw offset leaves out daylight saving, so during summer time it differs from the
        // wall clock offset.
        int offsetInMillis = tz.getRawOffset();
        return formatOffsetToGMT(offsetInMillis);
    }

    /**
     * Return the display name of the current time zone
     * 
     * @return Display name of the current time zone.
     */
    public String getCurrentTzName() {
        Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();

        return tz.getDisplayName();
    }

    /**
     * Set the system time zone and the stored config time zone with provided "timezoneid"
     * 
     * @param tzId Provided "timezoneid"
     */
    public void setTimeZoneById(String tzId) {
        if (tzId == null) {
            return;
        }

        // The system zone is set before the list lookup. An ID missing from the list still changes
        // the system zone but leaves the config TimeZone unchanged.
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarm.setTimeZone(tzId);
        SystemProperties.set("persist.sys.timezone", tzId);

        if (mTimeZoneList == null) {
            mTimeZoneList = getZones(mContext);
        }

        int count = mTimeZoneList.size();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> tmpMap = mTimeZoneList.get(i);
            String id = (String) tmpMap.get("timezoneid");
            if (id != null && tzId.equals(id)) {
                Integer offset = (Integer) tmpMap.get("offset");
                // The cast comes before the division, so the result keeps fractions, for example
                // 19800000 / 3600000 = 5.5.
                float gmt_offset = (float) offset.intValue() / HOURS_1;
                SetCfgTimeZone(gmt_offset);
                return;
            }
        }

        return;
    }

    public PrivateSettingCommon.SystemTime getSystemTime() {
        Calendar rightNow = Calendar.getInstance();

        // Calendar.MONTH starts at 0 for January, so 1 is added to give 1 to 12.
        PrivateSettingCommon.SystemTime currentTime = new PrivateSettingCommon. 
                SystemTime(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH) + 1, rightNow 
                        .get(Calendar.DATE), rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE), 
                        rightNow.get(Calendar.SECOND));

        return currentTime;
    }

    /**
     * Returns an empty list when the resource is missing. After a parse or read error it returns
     * whatever entries were read up to that point.
     */
    private static ArrayList<HashMap<String, Object>> getZones(Context context) {
        ArrayList<HashMap<String, Object>> myData = new ArrayList<HashMap<String, Object>>();
        long date = Calendar.getInstance().getTimeInMillis();

        Resources res = context.getResources();
        int timezonesIdentify = res.getIdentifier("timezones_porting", "xml", context
                .getPackageName());
        if (timezonesIdentify == 0) {
            Log.d(TAG, "no timezones_porting.xml resource file in your package " 
                    + context.getPackageName());
            return myData;
        }

        try {
            XmlResourceParser xrp = res.getXml(timezonesIdentify);

            // Skips ahead to the root element's start tag.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }

            // Steps past the root start tag onto its children; the outer loop ends at the root's
            // end tag.
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return myData;
                    }
                    xrp.next();
                }

                if (xrp.getName().equals(XMLTAG_TIMEZONE)) {
                    // The first attribute is taken as the ID, so attribute order in the XML
                    // matters.
                    String id = xrp.getAttributeValue(0);
                    // nextText leaves the parser on this element's end tag, so the loop below does
                    // not move, and the next() call after it steps past the element.
                    String displayName = xrp.nextText();
                    addItem(myData, id, displayName, date);
                }

                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            Log.e(TAG, "Ill-formatted timezones.xml file");
        } catch (IOException ioe) {
            Log.e(TAG, "Unable to read timezones.xml file");
        }

        return myData;
    }

    private static void addItem(List<HashMap<String, Object>> myData, String id, 
            String displayName, long date) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("timezoneid", id);
        map.put("name", displayName);
        // TimeZone.getTimeZone returns GMT for an unknown ID, giving offset 0 and "GMT+0:00".
        TimeZone tz = TimeZone.getTimeZone(id);
        int offset = tz.getRawOffset();
        String name = formatOffsetToGMT(offset);
        map.put("gmt", name);

        // Add time offset value
        map.put("offset", offset);
        // Integer division truncates, so a 5.5 hour offset is logged as 5.
        Log.d(TAG, "addItem offset is " + (offset / HOURS_1));

        myData.add(map);
    }

    private void SetCfgTimeZone(float zoneOffset) {
        int zoneValue = translateZoneValue(zoneOffset);
        if (zoneValue != -100) {
            clientManagerProxy.SetConfigInteger(KEY_SECTION, "TimeZone", zoneValue);
        } else {
            // Offsets with no code are stored as 0.
            clientManagerProxy.SetConfigInteger(KEY_SECTION, "TimeZone", 0);
        }
    }

    // Maps a GMT offset in hours to the config time zone code; -100 when unknown
    private int translateZoneValue(float zoneOffset) {
        int ret = -100;
        float yushu = zoneOffset % 1;

        Log.d(TAG, "translateZoneValue zoneOffset is " + zoneOffset + " yushu is"
                + yushu);
        // The float % keeps the sign, so -9.5 % 1 is -0.5. Whole hours map directly: +8 gives 8,
        // and -5 gives 13 - (-5) = 18. The exact float comparisons hold because .5 and .75 are
        // exact in binary. Fractions not listed, such as 8.75, return -100.
        if (yushu == 0) {
            if (zoneOffset >= 0) {
                ret = (int) zoneOffset;
            } else {
                ret = 13 - (int) zoneOffset;
            }
        } else if (zoneOffset == -9.5) {
            ret = 48;
        } else if (zoneOffset == -4.5) {
            ret = 43;
        } else if (zoneOffset == -3.5) {
            ret = 42;
        } else if (zoneOffset == 3.5) {
            ret = 29;
        } else if (zoneOffset == 4.5) {
            ret = 30;
        } else if (zoneOffset == 5.5) {
            ret = 31;
        } else if (zoneOffset == 6.5) {
            ret = 32;
        } else if (zoneOffset == 9.5) {
            ret = 35;
        } else if (zoneOffset == 10.5) {
            ret = 36;
        } else if (zoneOffset == 11.5) {
            ret = 37;
        } else if (zoneOffset == 5.75) {
            ret = 57;
        }

        return ret;
    }

    /**
     * The hours are not padded but the minutes are: 19800000 gives "GMT+5:30", 20700000 gives
     * "GMT+5:45", and -28800000 gives "GMT-8:00".
     */
    private static String formatOffsetToGMT(int offset) {
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");
        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }
        name.append(p / HOURS_1);
        name.append(':');

        // The remaining minutes within the hour, for example 19800000 / 60000 = 330, and 330 % 60
        // = 30.
        int min = p / 60000;
        min %= 60;
        if (min < 10) {
            name.append('0');
        }
        name.append((long) min);

        return name.toString();
    }

}
