/*
 * Gathers the constants, data carriers and interfaces that the settings screens share with the
 * classes behind them, and hands out those classes through static getters. Each getter forwards to
 * a static accessor on another class and returns what it returns, typed as one of the nested
 * interfaces. Callers pass int codes defined here into those interfaces and get them back through
 * the listener callbacks. The public-field holder classes carry grouped values in both directions,
 * for example from getBasicConfig to updateBasicConfigField. The class keeps no state of its own.
 */
package com.android.settings.porting;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageStats;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WpsInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Class for storing public information
 * @hide
 */
public class PrivateSettingCommon {
    // auth status
    public static final int DISABLED_UNKNOWN_REASON = 0;
    public static final int DISABLED_DNS_FAILURE = 1;
    public static final int DISABLED_DHCP_FAILURE = 2;
    public static final int DISABLED_AUTH_FAILURE = 3;
    
    /**
     * AP_* codes run from 0 to 17 with no gaps, so a valid state code also works as an index into
     * an array of 18 entries, such as labels.
     */
    public static final int AP_IDLE = 0;
    public static final int AP_SCANNING = 1;
    public static final int AP_CONNECTING = 2;
    public static final int AP_AUTHENTICATING = 3;
    public static final int AP_OBTAINING_IP_ADDR = 4;
    public static final int AP_CONNECTED = 5;
    public static final int AP_SUSPENDED = 6;
    public static final int AP_DISCONNECTING = 7;
    public static final int AP_DISCONNECTED = 8;
    public static final int AP_UNSUCCESSFUL = 9;
    public static final int AP_OUT_OF_RANGE = 10;
    /**
     * The order here differs from the DISABLED_* reasons above, so a reason cannot become a state
     * by adding one offset. DISABLED_AUTH_FAILURE is 3 and maps by name to 11, while
     * DISABLED_DNS_FAILURE is 1 and maps to 13, so any translation has to go case by case.
     */
    public static final int AP_DISABLED_AUTH_FAILURE = 11;
    public static final int AP_DISABLED_DHCP_FAILURE = 12;
    public static final int AP_DISABLED_DNS_FAILURE = 13;
    public static final int AP_DISABLED_UNKNOWN_REASON = 14;
    public static final int AP_REMEMBERED = 15;
    public static final int AP_BLOCKED = 16;
    public static final int AP_UNKNOWN = 17;

    /**
     * Connected network types
     */
    public static final int CONNECT_TYPE_ETHERNET = 0;
    /**
     * CONNECT_TYPE_UNKNOWN takes the value after the two real types, so 2 means neither Ethernet
     * nor Wi-Fi.
     */
    public static final int CONNECT_TYPE_WIFI = 1;
    public static final int CONNECT_TYPE_UNKNOWN = 2;

    /**
     * Digital audio output modes
     */
    public static final int DIGITAL_OUTPUT_PCM = 0;
    /**
     * These are int codes for one audio output mode. SoundInterface reads and writes them per
     * output as plain ints.
     */
    public static final int DIGITAL_OUTPUT_RAW = 1;
    public static final int DIGITAL_OUTPUT_AUTO = 2;

    /**
     * Display ratios
     */
    public static final int DISPLAYSCALE_16TO9 = 0;
    /**
     * Index-style codes starting at 0. DISPLAYSCALE_FULL (2) is a third mode, not a ratio.
     */
    public static final int DISPLAYSCALE_4TO3 = 1;
    public static final int DISPLAYSCALE_FULL = 2;

    /**
     * Font sizes
     */
    public static final int FONT_SMALL = 0;
    public static final int FONT_NORMAL = 1;
    public static final int FONT_LARGE = 2;
    public static final int FONT_HUGE = 3;

    /**
     * Scan frequencies
     */
    public static final int FREQ_50HZ = 50;
    /**
     * These values are the frequency in hertz, not indexes, so 0 is not a valid scan frequency
     * code here.
     */
    public static final int FREQ_60HZ = 60;

    /**
     * Keys of the time zone maps
     */
    public static final String KEY_GMT = "gmt";
    /**
     * String keys for time zone maps. A map from DateTimeInterface.getZones is read with string
     * keys, and these are the keys declared for that use.
     */
    public static final String KEY_TIMEZONE_DISPLAYNAME = "name";
    public static final String KEY_TIMEZONE_ID = "timezoneid";
    public static final String KEY_TIMEZONE_OFFSET = "offset";

    /**
     * Main server flags
     */
    public static final int MAIN_SERVER_ZTE_FLAG = 0;
    /**
     * The flag values are 0, 1 and 4, leaving 2 and 3 unused, so they cannot index a dense array.
     */
    public static final int MAIN_SERVER_HW_FLAG = 1;
    public static final int MAIN_SERVER_CUSTOM_FLAG = 4;

    /**
     * OSD display rectangle limits
     */
    public static final int OSD_DISPLAY_HEIGHT_MAX = 1000;
    /**
     * Only bounds are declared here. Each coordinate and size has its own range, for example x in
     * 0..200 and width in 600..1000, and no code in this class clamps a rectangle to them.
     */
    public static final int OSD_DISPLAY_HEIGHT_MIN = 600;
    public static final int OSD_DISPLAY_WIDTH_MAX = 1000;
    public static final int OSD_DISPLAY_WIDTH_MIN = 600;
    public static final int OSD_DISPLAY_X_MAX = 200;
    public static final int OSD_DISPLAY_X_MIN = 0;
    public static final int OSD_DISPLAY_Y_MAX = 200;
    public static final int OSD_DISPLAY_Y_MIN = 0;

    /**
     * PSK types
     */
    public static final int PSK_TYPE_UNKNOWN = 0;
    /**
     * PSK_TYPE_WPA_WPA2 (3) equals PSK_TYPE_WPA | PSK_TYPE_WPA2 (1 | 2) numerically, but nothing
     * here combines or tests these values as bits.
     */
    public static final int PSK_TYPE_WPA = 1;
    public static final int PSK_TYPE_WPA2 = 2;
    public static final int PSK_TYPE_WPA_WPA2 = 3;

    /**
     * Output resolutions
     */
    public static final int RESOLUTION_AUTO = 0;
    /**
     * Resolution codes run from 0 to 17 with no gaps. RESOLUTION_AUTO is 0, which is also the
     * default value of an unset int field.
     */
    public static final int RESOLUTION_NTSC = 1;
    public static final int RESOLUTION_480P = 2;
    public static final int RESOLUTION_PAL = 3;
    public static final int RESOLUTION_576P = 4;
    public static final int RESOLUTION_720P60HZ = 5;
    public static final int RESOLUTION_720P50HZ = 6;
    public static final int RESOLUTION_1080I60HZ = 7;
    public static final int RESOLUTION_1080I50HZ = 8;
    public static final int RESOLUTION_1080P60HZ = 9;
    public static final int RESOLUTION_1080P50HZ = 10;
    public static final int RESOLUTION_1080P24HZ = 11;
    public static final int RESOLUTION_4K2K24HZ = 12;
    public static final int RESOLUTION_4K2K25HZ = 13;
    public static final int RESOLUTION_4K2K30HZ = 14;
    public static final int RESOLUTION_4K2KSMPTE = 15;
    public static final int RESOLUTION_480CVBS = 16;
    public static final int RESOLUTION_576CVBS = 17;

    /**
     * Output standards
     */
    public static final int STANDERD_AUTO = 0;
    /**
     * Standard codes skip values (0, 1, 2, 4, 6, 8), so they differ from the RESOLUTION_*
     * numbering and need an explicit lookup to convert. For example STANDERD_720P is 4, while
     * RESOLUTION_576P is also 4.
     */
    public static final int STANDERD_PAL = 1;
    public static final int STANDERD_NTSC = 2;
    public static final int STANDERD_720P = 4;
    public static final int STANDERD_1080I = 6;
    public static final int STANDERD_1080P = 8;

    /**
     * STB name limits
     */
    public static final int STB_NAME_MAX_COUNT = 16;
    /**
     * Two counts for STB names, 16 and 4. PersonalInterface exposes the name list and its count,
     * but no code here enforces either limit.
     */
    public static final int STB_NAME_PRESET_COUNT = 4;

    /**
     * Wifi AP states
     */
    public static final int WIFI_AP_STATE_DISABLED = 0;
    /**
     * Wi-Fi AP state codes 0 to 4, in the form WifiApInterface.getWifiApState and
     * WifiApListener.onApStateChanged deliver states as ints.
     */
    public static final int WIFI_AP_STATE_DISABLING = 1;
    public static final int WIFI_AP_STATE_ENABLED = 2;
    public static final int WIFI_AP_STATE_ENABLING = 3;
    public static final int WIFI_AP_STATE_FAILED = 4;

    /**
     * Wired connect results
     */
    public static final int WIRED_CONNECT_SUCCESS = 0;
    /**
     * Codes 0 to 3 are connect outcomes. WIRED_DIALOG_RETRY and WIRED_INSERTED continue the same
     * sequence, so a single int received in onConnectResult can carry any of them.
     */
    public static final int WIRED_CONNECT_FAIL_NO_WIRE = 1;
    public static final int WIRED_CONNECT_FAIL_STOPNET = 2;
    public static final int WIRED_CONNECT_FAIL = 3;
    public static final int WIRED_DIALOG_RETRY = 4;
    public static final int WIRED_INSERTED = 5;

    /**
     * WPS states and failure reasons
     */
    public static final int WPS_ERROR = 0;
    /**
     * WPS codes start at 0, so WPS_ERROR shares its value with the default of an unset int.
     */
    public static final int WPS_IN_PROGRESS = 1;
    public static final int WPS_BUSY = 2;
    public static final int WPS_OVERLAP_ERROR = 3;
    public static final int WPS_WEP_PROHIBITED = 4;
    public static final int WPS_TKIP_ONLY_PROHIBITED = 5;
    public static final int WPS_AUTH_FAILURE = 6;
    public static final int WPS_TIMED_OUT = 7;

    /**
     * WPS setup types
     */
    public static final int WPS_PBC_TYPE = 0;
    /**
     * WPS setup type codes 0 to 3. WifiInterface.constructWpsConfig takes a setup type as an int.
     */
    public static final int WPS_KEYPAD_TYPE = 1;
    public static final int WPS_DISPLAY_TYPE = 2;
    public static final int WPS_LABEL_TYPE = 3;

    /**
     * Each getter below only forwards to the named class's static accessor. Nothing is cached or
     * checked here, so whether repeated calls return the same object, and what they do with the
     * arguments, depends entirely on the delegate.
     */
    public static WiredInterface getWiredInterfaceInstance(Context context) {
        return WiredSetting.getWiredInterfaceInstance(context);
    }

    public static WifiInterface getWifiInstance(Context context) {
        return WifiSetting.getWifiInstance(context);
    }

    public static WifiApInterface getWifiApInstance(Context context) {
        return WifiApSetting.getWifiApInstance(context);
    }

    public static NetViewInterface getNetViewInstance(Context context) {
        return NetView.getNetViewInstance(context);
    }

    public static BluetoothInterface getBluetoothInstance(Context context) {
        return BluetoothInstance.getBluetoothInstance(context);
    }

    public static IptvInterface getIPTVInfoInstance(Context context) {
        return IptvInfo.getIPTVInfoInstance();
    }

    public static NetDetectInterface getNetDetectInstance(Context context) {
        return NetDetect.getNetDetectInstance(context);
    }

    /**
     * Unlike most getters here, this one takes no Context, so the delegate must work without one.
     */
    public static ISysUpgrade getSysUpgradeInstance() {
        return SysUpgrade.getSysUpgradeInstance();
    }

    public static NetMgrInterface getNetmgrInstance(Context context) {
        return NetMgr.getNetmgrInstance(context);
    }

    public static DateTimeInterface getDateTimeInstance(Context context) {
        return DateTimeInstance.getDateTimeInstance(context);
    }

    /**
     * Two overloads, with and without a component name. DisplayInterface.setContext is how a
     * context reaches a display instance obtained either way.
     */
    public static DisplayInterface getDisplayInstance(String componentName) {
        return DisplaySettings.getDisplayInstance(componentName);
    }

    public static DisplayInterface getDisplayInstance() {
        return DisplaySettings.getDisplayInstance();
    }

    public static SoundInterface getSoundInstance(Context context) {
        return SoundSettings.getSoundInstance(context);
    }

    public static IAppMgr getAppMgrInstance(Context context) {
        return AppMgr.getAppMgrInstance(context);
    }

    public static StorageInfo getStorageInfoInstance(Context context) {
        return StorageInstance.getStorageInfoInstance(context);
    }

    public static PersonalInterface getPersonalInstance(Context context) {
        return PersonalInfo.getPersonalInstance(context);
    }

    public static LocaleInputInterface getLocaleInfoInstance() {
        return LocaleInput.getLocaleInfoInstance();
    }

    public static MiracastInterface getMiracastInstance(Context context) {
        return MiracastInstance.getMiracastInstance(context);
    }

    public static IFactoryReset getFactoryInstance(Context context) {
        return FactoryReset.getFactoryInstance(context);
    }

    public static AboutInterface getAboutInstance() {
        return AboutSetting.getAboutInstance();
    }

    /**
     * Operator and market codes
     */
    public static class Utils {
    	/**
    	 * The range constants 1 and 1000 bracket every region code below (11 to 71). The other
    	 * market constants such as 3801 fall outside them, so a begin/end range test separates the
    	 * two groups.
    	 */
    	public static final int CHINA_MARKET_CODE_BEGIN = 1;
    	public static final int CHINA_MARKET_CODE_END = 1000;
    	public static final int JIANADA_OPERATOR = 1;
    	/**
    	 * JIANADA_OPERATOR is 1, the same value as CHINA_DIANXIN below, so comparing an operator
    	 * code with either constant matches both.
    	 */
    	public static final int JIANADA_MARKET = 3801;
    	public static final int JAZZTEL_MARKET = 3901;
    	public static final int YINNI_MARKET = 3601;

    	/**
    	 * Operators Code
    	 */
    	public static final int CHINA_DIANXIN = 1;
    	/**
    	 * Operator values 1, 2, 3 and 5 are listed in order, and NANFANG_CHUANMEI takes the 4 that
    	 * falls between them.
    	 */
    	public static final int CHINA_LIANTONG = 2;
    	public static final int CHINA_YIDONG = 3;
    	public static final int CHINA_DIANLI = 5;
    	public static final int NANFANG_CHUANMEI = 4;
    	
    	/**
    	 * Market Code
    	 */
    	
    	public static final int BEIJING = 11;
    	/**
    	 * Region market codes are grouped in tens (11-15, 21-23, 31-37, and so on) with gaps
    	 * between the groups, so not every number in 11..71 is a defined region.
    	 */
    	public static final int TIANJIN = 12;
    	public static final int HEBEI  = 13	;
    	public static final int SHANXI_JIN = 14;
    	public static final int NEIMENG = 15;
    
    	public static final int LIAONING = 21;
    	public static final int JILIN = 22;
    	public static final int HEILONGJIANG = 23;
    			
    	public static final int SHANGHAI = 31;
    	public static final int JIANGSU = 32;
    	public static final int ZHEJIANG = 33;
    	public static final int ANHUI = 34;
    	public static final int FUJIAN = 35;
    	public static final int JIANGXI = 36;
    	public static final int SHANDONG = 37;
    			
    	public static final int HENAN = 41;
    	public static final int HUBEI = 42;
    	public static final int HUNAN = 43;
    	public static final int GUANGDONG = 44;
    	public static final int GUANGXI = 45;
    	public static final int HAINAN = 46;
    			
    	public static final int CHONGQING = 50;
    	public static final int SICHUAN = 51;
    	public static final int GUIZHOU = 52;
    	public static final int YUNNAN = 53;
    	public static final int XIZANG = 54;
    			
    	public static final int SHANXI_QIN = 61;
    	public static final int GANSU = 62;
    	public static final int QINGHAI = 63;
    	public static final int NINGXIA = 64;
    	public static final int XINJIANG = 65;
    			
    	public static final int TAIWAN = 71;

        /**
         * Both getters forward to UtilsInstance with no caching, so each call asks the delegate
         * again.
         */
        public static int getOperatorsCode() {
            return UtilsInstance.getOperatorsCode();
        }
        public static int getMarketCode() {
            return UtilsInstance.getMarketCode();
        }
    }

    /**
     * System date and time
     */
    public static class SystemTime {
        /**
         * Plain mutable holder. The fields are public and unchecked, so any int, including an
         * out-of-range month or a negative hour, is stored as given.
         */
        public int year;
        public int month;
        public int date;
        public int hour;
        public int minute;
        public int second;

        /**
         * Copies the six arguments in the order they are given, with no normalizing.
         */
        public SystemTime(int year, int month, int date, int hour, int minute, int second) {
            this.year = year;
            this.month = month;
            this.date = date;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }
    }

    /**
     * public interface for Date Time
     */
    public interface DateTimeInterface {
        /**
         * The four-argument overload formats a caller-supplied date, while the one-argument
         * overload takes only the format string.
         */
        public String getFomatDate(String formatStr, int year, int month, int date);

        public String getFomatDate(String formatStr);

        public String getFomatTime();

        public String getCurrentGMT();

        public SystemTime getSystemTime();

        /**
         * Standby time travels as a plain int with no unit stated in this interface. The getter
         * and setter must agree on that unit.
         */
        public int getAutoStandbyTime();

        public void setAutoStandbyTime(int time);

        /**
         * Returns one map per zone with Object values, so callers cast each value after looking it
         * up by key.
         */
        public List<HashMap<String, Object>> getZones();

        public void setTimeZoneById(String id);

        public String getDateFormat();

        public void setDateFormat(String formatStr);

        public String getCurrentTzName();

        /**
         * The two lookups run in opposite directions. One id gives one GMT string, but one GMT
         * string gives a List of ids, since several zones can share an offset.
         */
        public String getGMTById(String id);

        public List<String> getIDsByGMT(String gmt);

        /**
         * The primary NTP address and a second server are separate get/set pairs, so setting one
         * leaves the other unchanged.
         */
        public String getNTPServerAddr();

        public void setNTPServerAddr(String addr);

        public String getNTPServer2();

        public void setNTPServer2(String addr);

        /**
         * Check if currently 24 hour date formatting.
         *
         * @return true if 24 hour time format is selected.
         */
        public boolean is24Hour();

        /**
         * Helper method to define the time format of system
         *
         * @param is24Hour True to display in 24 hour mode, false 12hour mode.
         */
        public void set24Hour(boolean is24Hour);

        /* get the system support ids */
        public String[] getAvailableIDs();

    }

    /**
     * public interface for NetMgr
     */
    public interface NetMgrInterface {

        /**
         * Pairs of getters and setters over the management settings. Each value is read and
         * written independently.
         */
        public boolean isNetMgrEnabled();

        public void setNetMgrEnable(boolean enbled);

        public String getNetUserName();

        public void setNetUserName(String username);

        public String getNetPassword();

        public void setNetPassword(String password);

        public String getNetMgrAddr();

        public void setNetMgrAddr(String addr);

        public String getNetMgrSubAddr();

        public void setNetMgrSubAddr(String addr);

        public boolean isHeartBeatEnabled();

        public void setHeartBeatEnable(boolean enbled);

        /**
         * Minimum, maximum and current heartbeat periods are separate ints. No relation between
         * them, such as min <= current <= max, is enforced by this interface.
         */
        public int getMinHeartBeatPeriod();

        public void setMinHeartBeatPeriod(int time);

        public int getMaxHeartBeatPeriod();

        public void setMaxHeartBeatPeriod(int time);

        public int getHeartBeatPeriod();

        public void setHeartBeatPeriod(int time);

        public String getEndUserName();

        public void setEndUserName(String username);

        public String getEndPassword();

        public void setEndPassword(String password);

    }

    public interface ISysUpgrade {
        /**
         * The upgrade checks take a Context per call, unlike the address and force-upgrade
         * accessors.
         */
        public void settingDetectUpgrage(Context context);

        public boolean hasNewUpgradeVersion(Context context);

        public String getUpgradeServerAddr();

        public void setUpgradeServerAddr(String addr);

        public boolean forceUpgradeEnabled();

        public void setForceUpgradeEnable(boolean enbled);

    }

    public interface NetSpeedCallback {
        /**
         * The measured speed is delivered as a String, so callers that need a number must parse
         * it.
         */
        public abstract void onNetSpeedGet(String speed);
    }

    public interface NetDetectInterface {

        /**
         * Detection methods return booleans for pass or fail and take the address to test where
         * one is needed.
         */
        public String getTestSpeedNetworkAddr();

        public boolean detectIPAddressGet();

        public boolean detectCenterNetwork(String addr);

        public boolean detectGateWay(String addr);

        public boolean detectDNSServer(String addr);

        public boolean detectNTPServer(String addr);

        public boolean detectNetworkCable();

        /**
         * The speed test reports through the callback instead of a return value, and
         * stopNetSpeedTest is its counterpart for ending it.
         */
        public void startNetSpeedTest(NetSpeedCallback callback);

        public void stopNetSpeedTest();

        /**
         * Connect diagnosis and speed diagnosis each have an init/release pair and an isOpen
         * query, so the two can be opened and closed separately.
         */
        public void initNetConnetDiagnose();

        public void initNetSpeedDiagnose();

        public void releaseNetConnetDiagnose();

        public void releaseNetSpeedDiagnose();

        public boolean isOpenConnectDiagnose();

        public boolean isOpenSpeedDiagnose();

    }

    public interface IptvInterface {

        /**
         * Account, account password and IPTV password are three independent string settings.
         */
        public String getAccountName();

        public void setAccountName(String name);

        public String getAccountPassword();

        public void setAccountPassword(String password);

        public String getIPTVPassword();

        public void setIPTVPassword(String password);

        /**
         * Server addresses are selected by index. The setter reports success as a boolean, while
         * the sub-server setter returns nothing.
         */
        public String getServerAddr(int index);

        public boolean setServerAddr(String addr, int index);

        public String getSubServerAddr();

        public void setSubServerAddr(String addr);

        public int getServiceProvider();

        /**
         * Unlike the other setters here, this one returns an int result.
         */
        public int setServiceProvider(int mCurrentServiceProvider);

        public String getMainEGPAddr();

        public void setMainEPGAddr(String addr);

        public String getSubEGPAddr();

        public void setSubEPGAddr(String addr);

        public String getHDCAddr();

        public void setHDCAddr(String addr);

    }

     /**
     * Types for network
     */
    public static final int NET_TYPE_IPV4_VLAN = 0;
    /**
     * Network type codes 0 to 3 are separate from the access-mode codes below, even though both
     * use small ints.
     */
    public static final int NET_TYPE_IPV4_INTERNET = 1;
    public static final int NET_TYPE_IPV6 = 2;
    public static final int NET_TYPE_WLAN = 3;



    /**
     * Types for network access mode
     */
    public static final int NET_ACCESS_MODE_OTHER = -1;
    /**
     * NET_ACCESS_MODE_OTHER is -1, and 2 is not defined, so the codes are not contiguous. Per its
     * own doc, NetViewInterface.getNetAccessMode returns one of these.
     */
    public static final int NET_ACCESS_MODE_PPPOE = 0;
    public static final int NET_ACCESS_MODE_DHCP = 1;
    public static final int NET_ACCESS_MODE_LAN = 3;

    /**
     * Constants for bluetooth profile
     */
    public static final int BLUETOOTH_PROFILE_INVALID = -1;
    /**
     * BLUETOOTH_PROFILE_INVALID is -1 and valid profiles start at 1, so 0 is not a defined profile
     * code.
     */
    public static final int BLUETOOTH_PROFILE_A2DP = 1;
    public static final int BLUETOOTH_PROFILE_FTP = 2;
    public static final int BLUETOOTH_PROFILE_HEADSET = 3;
    public static final int BLUETOOTH_PROFILE_HID = 4;
    public static final int BLUETOOTH_PROFILE_MAP = 5;
    public static final int BLUETOOTH_PROFILE_OPP = 6;
    public static final int BLUETOOTH_PROFILE_PAN = 7;
    public static final int BLUETOOTH_PROFILE_PHAPSERVER = 8;

    /**
     * Reasons for a device becoming unbonded
     */
    public static final int BT_UNBOND_REASON_AUTH_FAILED = 1;
    /**
     * Unbond reasons run from 1 to 10, with no zero value in this set.
     */
    public static final int BT_UNBOND_REASON_AUTH_REJECTED = 2;
    public static final int BT_UNBOND_REASON_AUTH_CANCELED = 3;
    public static final int BT_UNBOND_REASON_REMOTE_DEVICE_DOWN = 4;
    public static final int BT_UNBOND_REASON_DISCOVERY_IN_PROGRESS = 5;
    public static final int BT_UNBOND_REASON_AUTH_TIMEOUT = 6;
    public static final int BT_UNBOND_REASON_REPEATED_ATTEMPTS = 7;
    public static final int BT_UNBOND_REASON_REMOTE_AUTH_CANCELED = 8;
    public static final int BT_UNBOND_REASON_REMOVED = 9;
    public static final int BT_UNBOND_REASON_PAIRING_CANCEL = 10;

    /**
     * public interface for Bluetooth
     */
    public interface BluetoothListener {
        /**
         * Called when the bluetooth state changes.
         */
        public void onBluetoothStateChanged(int bluetoothState);

        /**
         * Called when the "scanning" state changes.
         * @param started indicates whether scanninng just started (true)
         * or just stopped (false)
         */
        public void onScanningStateChanged(boolean started);

        /**
         * Called when a remote device is found.
         */
        public void onDeviceAdded(BluetoothDevice device);

        /**
         * Called when a remote device is deleted.
         */
        public void onDeviceDeleted(BluetoothDevice device);

        /**
         * Carries the new bond state and an unbond reason together as ints, so one callback covers
         * both bonding and unbonding.
         */
        public void onDeviceBondStateChanged(BluetoothDevice device, int bondState, int unbondReason);

        /**
         * Called when locale name has been changed successfully.
         */
        public void onLocaleNameChanged(String localName);

        /**
         * Called when device discoverable mode has been changed.
         */
        public void onDiscoverableChanged(boolean discoverable);
    }

    /**
     * To listen for changes in paired devices.
     */
    public interface BTAttrCallback {
        /**
         * Callback for when an attribute of a device changes.
         *
         * For example, when a devices bond state, name or connection changes
         * state, this will be called.
         */
        void onDeviceAttributesChanged();
    }

    /**
     * A Bluetooth profile of a remote device.
     */
    public interface LocalBluetoothProfile {
        /**
         * Operations take the remote BluetoothDevice per call, so one profile object serves many
         * devices. getPreferred returns an int, while isPreferred and setPreferred use booleans.
         */
        public boolean isConnectable();
        public boolean isAutoConnectable();
        public boolean connect(BluetoothDevice device);
        public boolean disconnect(BluetoothDevice device);
        public int getConnectionStatus(BluetoothDevice device);
        public boolean isPreferred(BluetoothDevice device);
        public int getPreferred(BluetoothDevice device);
        public void setPreferred(BluetoothDevice device, boolean preferred);
        public int getNameResource(BluetoothDevice device);
        public int getSummaryResourceForDevice(BluetoothDevice device);
        public int getDrawableResource(BluetoothClass btClass);
        public int getOrdinal();
        public boolean isProfileReady();
    }

    /**
     * Bluetooth module functional interface
     */
    public interface BluetoothInterface {
        /**
         * Listeners receive state, scan and device events for the adapter. BTAttrCallback
         * registrations are kept per device instead.
         */
        public int getBluetoothState();
        public void addBluetoothListener(BluetoothListener listener);
        public void removeBluetoothListener(BluetoothListener listener);
        public String getDeviceName();
        public boolean setDeviceName(String name);
        public boolean setBluetoothEnabled(boolean enabled);
        public boolean isDiscoverable();
        public void setDiscoverableEnabled(boolean enabled);
        public int getDiscoverableTimeout();
        public void setDiscoverableTimeout(int timeout);
        public Set<BluetoothDevice> getBondedDevices();
        /**
         * A callback is registered against one device, and unregistering needs that same device
         * and callback pair.
         */
        public void registerAttrCallback(BluetoothDevice device, BTAttrCallback attrCallback);
        public void unregisterAttrCallback(BluetoothDevice device, BTAttrCallback attrCallback);
        public boolean isPaired(BluetoothDevice device);
        public void setAlias(BluetoothDevice device, String alias);
        /**
         * Returns the remote device alias, if available.
         */
        public String getAlias(BluetoothDevice device);
        public String getAddress();
        /**
         * Indicates whether device is currently busy. This is used only for
         * devices which can perform bonding or pairing operations.
         */
        public boolean isBusy(BluetoothDevice device);
        /**
         * Returns the major class of the device.
         */
        public BluetoothClass getBtClass(BluetoothDevice device);
        /**
         * Returns the profiles of the device.
         */
        public List<LocalBluetoothProfile> getProfiles(BluetoothDevice device);
        /**
         * Returns only the profiles which are supported locally,
         * and were advertised remotely.
         */
        public List<LocalBluetoothProfile> getConnectableProfiles(BluetoothDevice device);
        /**
         * Returns only the profiles which are supposed to be removed for this remote device.
         */
        public List<LocalBluetoothProfile> getRemovedProfiles(BluetoothDevice device);
        /**
         * Returns true if any profiles are connected.
         *
         * @param device the remote device
         * @return true if any profiles are connected
         */
        public boolean isConnected(BluetoothDevice device);
        public boolean startPair(BluetoothDevice device);
        public boolean unPair(BluetoothDevice device);
        public boolean startScanning(boolean force);
        public boolean stopScanning();
        public boolean isScanning();
        public void disconnect(BluetoothDevice device);
        public void connect(BluetoothDevice device);
        public int getBondState(BluetoothDevice device);
        public String getRemoteName(BluetoothDevice device);
        /**
         * By its name this returns a copy, so changing the returned collection is not meant to
         * affect the cached devices.
         */
        public Collection<BluetoothDevice> getCachedDevicesCopy();
        /**
         * Compares two devices, taking both explicitly, and returns the int ordering result used
         * for sorting.
         */
        public int compareTo(BluetoothDevice mThisDevice, BluetoothDevice another);
        /**
         * Connection state is queried for one device and profile pair. getProfileType maps a
         * profile object to an int code.
         */
        public int getProfileConnectionState(BluetoothDevice device, LocalBluetoothProfile profile);
        public int getProfileType(LocalBluetoothProfile profile);
    }

    /**
     * Network information for NetView
     */
    public static class NetInfo {
        /**
         * All address fields are Strings, and every field is null until an implementation fills
         * it.
         */
        public String ipAddr;
        public String gateway;
        public String subMask;
        public String dns;
        public String backupDns;
        public String stbMAC;
    }

    public interface NetViewInterface {
        /**
         * Get STB connected net type.
         * 
         * @return WIFI or Ethernet type.
         */
        public int getConnectedNetType();
        /**
         * Get network access mode.
         * 
         * @param wired true: wired; false: wireless
         * @return Other, PPPoE, DHCP or LAN.
         */
        public int getNetAccessMode(boolean wired);
        /**
         * get IP version.
         */
        public int getIPVersion();
        
        /**
         * @return NetInfo object.
         */
        public NetInfo getNetInfo(int index);

        /**
         * The account and NetInfo getters take an index, while the address getters below pick a
         * link with the wired flag.
         */
        public String getNetAccount(int index);
        public boolean isDoublePlane();
        

        /**
         * In the address getters, true selects the wired link and false the wireless one, the same
         * convention getNetAccessMode documents.
         */
        public String getNetMask(boolean wired);

        public String getIpAddr(boolean wired);

        public String getDns(boolean wired);

        public String getBackupDns(boolean wired);

        public String getGateWay(boolean wired);
        
        public int getNetMode();
        
        
    }

    /**
     * public interface for Wired Setting
     */
    public interface WiredConnectListener {
        /**
         * Receives one int result for each connect attempt.
         */
        public void onConnectResult(int result);
    }

    public interface WiredInterface {
        public boolean isEnabled();

        public void setEnable(boolean enable);

        /**
         * Set Ethernet IP connect version
         * 
         * @param type IPv4 or IPv6
         */
        public void setIPConectVersion(int type);
        public int getIPConectVersion();
        public void setAccessType(int type);
        public int getAccessType();
        public int getConnectState();
        public void startConnect();
        public void stopConnect();
        public void reconnect();
        /**
         * Holds setConnectListener alongside addConnectListener and removeConnectListener. Their
         * interaction, whether set replaces or adds, depends on the implementation.
         */
        public void setConnectListener(WiredConnectListener connectListener);
        public void removeConnectListener(WiredConnectListener connectListener);
        public void addConnectListener(WiredConnectListener connectListener);
        public String getStaticIpAddr();
        /**
         * Most static IP setters take a version argument and return a boolean for success. The
         * address and mask getters take no version.
         */
        public boolean setStaticIpAddr(String ip, int version);
        public String getStaticNetMask();
        public boolean setStaticNetMask(String mask);
        /**
         * This getter takes the version under the parameter name type, while the matching setter
         * calls it version.
         */
        public int getStaticNetPrefixLength(int type);
        public boolean setStaticNetPrefixLength(int prefixLength, int version);
        public String getStaticDNS(int version);
        public boolean setStaticDNS(String dns, int version);
        public String getStaticSubDNS(int version);
        public boolean setStaticSubDNS(String subDns, int version);
        public String getStaticGateWay(int version);
        public boolean setStaticGateWay(String gw, int version);
        public String getPppoeUserName();
        public void setPppoeUserName(String name);
        public String getPppoePassword();
        public void setPppoePassword(String password);
        public int getDHCPAuthType();
        public void setDHCPAuthType(int type);
        public String getDhcpUserName();
        public void setDhcpUserName(String name);
        /**
         * The getter name geDHCPPassword must be used exactly as declared when calling or
         * implementing it.
         */
        public String geDHCPPassword();
        public void setDHCPPassword(String password);
    }

    /**
     * public interface for Wifi Manage
     */

    public interface WifiListener {
        /**
         * Callbacks receive platform Wi-Fi objects (ScanResult, SupplicantState, NetworkInfo,
         * WifiInfo) directly. onSupplicantStateChanged also carries an int error.
         */
        public void onWifiStateChanged(int state);

        public void onScanResultsAvailable(List<ScanResult> scanResults);

        public void onSupplicantStateChanged(SupplicantState state, int error);

        public void onNetworkStateChanged(NetworkInfo info, WifiInfo wifiInfo, String bssid);

        public void onNetworkIdsChanged();

        public void onRssiChanged();

        public void onConfiguredNetworksChanged();
    }
    
    /*WPS connect listener*/
    public interface WpsListener {
        /**
         * onStartSuccess hands over a PIN string, and onFailure carries an int reason.
         */
        public void onStartSuccess(String pin);
        public void onCompletion();
        public void onFailure(int reason);
    }

    public static class BasicWifiConfig {
        /**
         * Flat view of one saved network, read by getBasicConfig and written back by
         * updateBasicConfigField. eapInfo stays null unless it is filled in.
         */
        public int networkId;

        public int securityType;

        public String SSID;

        public boolean hiddenSSID;

        public String password;

        public EapInfo eapInfo;
    }

    public static class EapInfo {
        /**
         * EAP settings as passed to updateEapConfigField. Method fields are ints and credentials
         * are Strings, and each is null until set.
         */
        public int eapMethod;

        public int phase2Method;

        public String identity;

        public String anonymousIdentity;

        public String clientCert;

        public String caCert;

        public String password;
    }

    public static class StaticIpHolder {
        public String ipAddress;

        public int prefixLength;

        public String dns1;

        public String dns2;

        public String gateWay;
    }

    public static class DhcpInfoHolder {
        /**
         * DHCP credentials used together with an int auth type.
         */
        public int dhcpAuthType;

        public String username;

        public String userpwd;
    }

    public static class IpAssignInfo {
        /**
         * Groups the assignment mode with both the static and DHCP holders. Either holder can be
         * null.
         */
        public int ipAssignment;

        public StaticIpHolder ipInfo;

        public DhcpInfoHolder dhcpInfo;
    }

    public static class ProxyInfo {
        /**
         * Proxy settings passed to updateIpAndProxyFields together with IpAssignInfo.
         */
        public int proxyType;

        public int port;

        public String hostName;

        public String exclList;
    }

    public static class AccessPointData {
        // Basic info for access point
        public String ssid;
        /**
         * These five fields have no access modifier, so only code in the same package can read or
         * set them, while ssid and the m-prefixed fields are public.
         */
        String bssid;
        int security;
        int networkId;
        /**
         * wpsAvailable starts false and pskType starts as PSK_TYPE_UNKNOWN (0) until an
         * implementation sets them.
         */
        boolean wpsAvailable = false;
        int pskType = PSK_TYPE_UNKNOWN;

        public WifiConfiguration mConfig;

        // Info from the latest scan
        public int mRssi;

        public ScanResult mScanResult;
        // Info for the connected AP
        public WifiInfo mInfo;
        /**
         * mInfo and mState hold data for the connected AP and stay null for others unless set.
         */
        public DetailedState mState;
    }

    public interface WifiInterface {

        public void addWifiListener(WifiListener wifiListener);

        public void removeWifiListener(WifiListener wifiListener);

        public void addWpsListener(WpsListener wpsListener);

        public void removeWpsListener(WpsListener wpsListener);

        public boolean isEnabled();

        public int getState();

        public boolean startScan();

        public List<ScanResult> getScanResults();

        /**
         * An access point can be built from a scan result or from a saved configuration, the
         * latter through the overload below.
         */
        public AccessPointData constructAccessPoint(ScanResult result);

        /**
         * Refreshes an access point from a scan result and returns a boolean. The overload below
         * takes connection info and a DetailedState and returns nothing.
         */
        public boolean updateAccessPoint(AccessPointData data, ScanResult result);

        public WifiInfo getConnectionInfo();

        public void updateAccessPoint(AccessPointData data, 
                WifiInfo info, DetailedState state);
        
        public AccessPointData  constructAccessPoint(WifiConfiguration config);
        
        public List<WifiConfiguration> getConfiguredNetworks();
        
        /**
         * Returns the disable reason of a saved configuration as an int.
         */
        public int getConfigDisableReason(WifiConfiguration config);
        /**
         * Reports an access point's state as an int.
         */
        public int getAccessPointState(AccessPointData data);

        /**
         * These getters split one WifiConfiguration into the holder classes above. The update
         * methods below write the holders back into a configuration.
         */
        public BasicWifiConfig getBasicConfig(WifiConfiguration config);

        public EapInfo getEapConfig(WifiConfiguration config);

        public IpAssignInfo getIpConfig(WifiConfiguration config);

        public ProxyInfo getProxyConfig(WifiConfiguration config);

        /**
         * Writes basic fields into the given configuration and returns a boolean. Persisting them
         * is separate, through saveNetwork, updateNetwork or saveConfiguration.
         */
        public boolean updateBasicConfigField(WifiConfiguration config, 
                BasicWifiConfig basicInfo);

        public boolean updateEapConfigField(WifiConfiguration config, EapInfo eapInfo);

        /**
         * IP and proxy settings are applied in one call, which returns an int result instead of a
         * boolean.
         */
        public int updateIpAndProxyFields(WifiConfiguration config, IpAssignInfo ipInfo,
                ProxyInfo proxyInfo);

        /**
         * Network edits come in two forms: configuration-based calls (save, update, connect) and
         * id-based calls. addNetwork returns the new network id.
         */
        public boolean saveConfiguration();

        public void saveNetwork(WifiConfiguration config);

        public int updateNetwork(WifiConfiguration config);

        public void connectNetwork(WifiConfiguration config);

        public void connectNetwork(int networkId);

        public void setEnabled(boolean enabled);

        public boolean disconnect();

        public boolean removeNetwork(int networkId);
        
        public boolean enableNetwork(int netId, boolean disableOthers);
        
        public boolean disableNetwork(int netId);
        
        public boolean reconnect();
        
        public boolean reassociate();
        
        public int addNetwork(WifiConfiguration networkInfo);

        /**
         * Maps an RSSI value into a number of levels chosen by the caller. compareSignalLevel
         * orders two RSSI values.
         */
        public int calculateSignalLevel(int mRssi, int numLevels);

        public int compareSignalLevel(int rssiA, int rssiB);

        /**
         * startWps consumes the WpsConfig that constructWpsConfig builds from a configuration, a
         * setup type and a PIN code.
         */
        public void startWps(WpsConfig config);
        
        public WpsConfig constructWpsConfig(WifiConfiguration config, 
                int type, String pincode);
    }

    /***
     * public interface for Wifi AP
     */
    public static class WpsConfig {
        /**
         * Wraps a platform WpsInfo, which stays null until constructWpsConfig or the caller sets
         * it.
         */
        public WpsInfo wpsInfo = null;
    }
    
    public interface WifiApListener {
        /**
         * Receives a new AP state as an int.
         */
        public void onApStateChanged(int state);
    }

    public interface WifiApInterface {
        /**
         * The AP configuration can be saved from raw ssid, security and password values, or edited
         * in place through updateWifiApConfiguration.
         */
        public boolean saveWifiApConfiguration(String ssid, int security, String password);

        public WifiConfiguration getWifiApConfiguration();
        
        public int getWifiApState();

        public void setStateListener(WifiApListener listener);

        /**
         * These getters read fields from a configuration the caller passes in, usually one
         * returned by getWifiApConfiguration.
         */
        public String getWifiApSsid(WifiConfiguration wifiApConfig);

        public int getWifiApSecurityType(WifiConfiguration wifiApConfig);

        public String getWifiApPassword(WifiConfiguration wifiApConfig);

        public boolean isWifiApEnabled();

        public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled);

        /**
         * Checks the raw ssid, security and password values and returns a boolean, without
         * changing any configuration.
         */
        public boolean validate(String ssid, int security, String passWord);

        /**
         * Writes the values into the configuration object the caller passes in, and returns
         * nothing.
         */
        public void updateWifiApConfiguration(WifiConfiguration wifiApConfig, String ssid,
                int security, String password);
    }

    /**
     * public interface for Display Setting
     */
    public interface DisplayInterface {
        /**
         * Display instances are obtained without a Context, so this setter is the interface's only
         * way to supply one.
         */
        public void setContext(Context context);

        public int getResolution();

        /**
         * One overload takes a resolution code. The other takes a standard and a scan frequency,
         * for example 60 for FREQ_60HZ.
         */
        public boolean setResolution(int resolution);

        public boolean setResolution(int standard, int scanFreq);

        public int getScanFreq();

        public boolean setScanFreq(int freq);

        public int getDisplayRatio();

        public void setDisplayRatio(int ratio);

        public int readFontSize();

        public void writeFontSize(int size);

        public int readOutputMode();

        public boolean writeOutputMode(int mode);

        /**
         * The rectangle is returned as an int array, either current or for a given standard. The
         * setter's save flag decides whether the values are stored.
         */
        public int[] getOsdDisplayRect();

        public int[] getOsdDisplayRect(int standard);

        public void setOsdDisplayRect(int x, int y, int width, int height, boolean save);

        /**
         * Default geometry is keyed two ways: these four getters take a standard code, and the
         * four below take a resolution code. Because the two numberings differ, the wrong kind of
         * code picks another mode's defaults.
         */
        public int getDefaultX(int standard);

        public int getDefaultY(int standard);

        public int getDefaultWidth(int standard);

        public int getDefaultHeight(int standard);

        public int getDefaultResolutionX(int resolution);

        public int getDefaultResolutionY(int resolution);

        public int getDefaultResolutionWidth(int resolution);

        public int getDefaultResolutionHeight(int resolution);
    }

    public interface LocaleInputInterface {

        /**
         * Languages are passed as Strings, and getLocales lists the choices available to
         * updateLocale.
         */
        public String getCurrentLanguage();

        public String getDisplayLanguage(String language);

        public String[] getLocales();

        public void updateLocale(String language);

    }

    /**
     * public interface for miracast
     */
    public interface MiracastInterface {

        /**
         * Separate queries for support and current state, with a setter for the on/off state.
         */
        public boolean isWfdSupport();

        public boolean isWifiDisplayOn();

        public void setWifiDisplayOn(boolean enbled);

    }

    /**
     * public interface for Personal Setting
     */
    public interface PersonalInterface {
        public String getStbName();

        public void setStbName(String name);

        /**
         * Each name entry is a map of String to String. The add and replace calls report success
         * as a boolean, while delStbName returns nothing.
         */
        public List<HashMap<String, String>> getStbNameList();

        public int getStbNameCount();

        public boolean addStbName(String name);

        public void delStbName(String name);

        public boolean replaceStbName(String oldName, String newName);

        public void openMiracast();

        public void closeMiracast();
    }

    /**
     * public interface for factory setting
     */
    public interface IFactoryReset {
        /**
         * Takes no arguments and returns nothing, so callers get no success or failure result.
         */
        public void masterClear();

    }

    /**
     * public interface for about Setting
     */
    public interface AboutInterface {
        /**
         * Each getter returns a String, so every value is text rather than a parsed number.
         */
        public String getDeviceModel();

        public String getAndroidVersion();

        public String getSWVersion();

        public String getUbootVersion();

        public String getHWVersion();

        public String getCfgVersion();

        public String getRecoveryVersion();

        public String getAppsVersion();

        public String getDeviceSerialId();

        public String getLogoVersion();
    }

    /**
     * public interface for Task Manage
     */
    public interface PackageStatsListener {
        /**
         * Delivers the PackageStats together with a success flag, so the stats are reported as
         * unsuccessful whenever succeeded is false.
         */
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded);
    }

    /**
     * public interface for Sound Setting
     */
    public interface SoundInterface {
        /**
         * Takes separate HDMI and S/PDIF values in one call. The read returns them as an int
         * array.
         */
        public void writeDigitalOutput(int hdmiValue, int spdifValue);

        public int[] readDigitalOutput();
    }

    /**
     * public interface for application manage
     */
    public static class MemInfo {
        /**
         * Two long fields, 0 until filled in.
         */
        public long totalSize;
        public long availMem;

    }

    public interface IAppMgr {
        /**
         * Returns nothing, and the size result arrives later through the listener passed in.
         */
        public void getPackageSizeInfo(String packageName, PackageStatsListener obsever);

        /**
         * Fills the MemInfo the caller supplies instead of returning a new one, so the caller must
         * pass an existing object.
         */
        public void getMemoryInfo(MemInfo memInfo);

    }

    /**
     * public interface for storage info
     */
    public interface StorageListener {
        /**
         * A state change gives the volume path and its old and new states as Strings.
         */
        public void onStorageStateChanged(String path, String oldState, String newState);

        public void onUsbMassStorageConnectionChanged(boolean connected);

    }

    public interface StorageInfo {
        /**
         * Sizes are longs. The volume queries take a path, while the SD queries use the removable
         * flag to choose the volume.
         */
        public long getRomAvailableSize();

        public long getRomTotalSize();

        /** Get data partition total space */
        public long getDataTotalSize();

        /** Get data partition available space */
        public long getDataAvailableSize();

        /*** Get the volume paths */
        public String[] getVolumePaths();

        /**
         * Get storage path
         */
        public String getSDPath(boolean removable);

        public String getVolumeState(String path);

        /**
         * The volume type is returned as an int code for the given path.
         */
        public int getVolumeType(String path);

        public long getVolumeTotalSize(String path);

        /**
         * Takes the volume path under the name vol, the same kind of argument getVolumeTotalSize
         * calls path.
         */
        public long getVolumeAvailableSize(String vol);

        public long getSDTotalSize(boolean removable);

        public long getSDAvailableSize(boolean removable);

        /**
         * Only a register method is declared here, with no matching unregister.
         */
        public void registerListener(StorageListener listener);

    }

}
