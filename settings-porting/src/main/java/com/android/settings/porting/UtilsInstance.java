package com.android.settings.porting;

import android.os.SystemProperties;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Static helpers shared by the settings classes: operator and market codes of the build, the
 * 4-byte ints of MCSP payloads (host order, as the native layer reads them) and the wired
 * network's IP version and access type from the config store.
 */
class UtilsInstance {
    private static final String TAG = "UtilsInstance";
    private static final String KEY_SECTION = "Common";

    private UtilsInstance() {
    }

    public static int getOperatorsCode() {
        return getIntProperty("ro.config.operator");
    }

    public static int getMarketCode() {
        return getIntProperty("ro.config.market");
    }

    private static int getIntProperty(String key) {
        try {
            return Integer.parseInt(SystemProperties.get(key, "0").trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, key + " is not a number");
            return 0;
        }
    }

    public static byte[] intToByte(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(value).array();
    }

    public static int byteToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.nativeOrder()).getInt();
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * The wired IP version (NET_TYPE_IPV4_VLAN, NET_TYPE_IPV4_INTERNET or NET_TYPE_IPV6), as
     * WiredSetting.setIPConectVersion stores it.
     */
    public static int getIPVersion(ClientManager clientManager) {
        return clientManager.GetConfigInteger(KEY_SECTION, "IPVersion");
    }

    /**
     * The wired access mode, as WiredSetting.setAccessType stores it. Like the wlan twin
     * (NetWork_wlan/NetType), only 0, 1 and 3 are passed through; anything else is -1.
     */
    public static int getAccessType(ClientManager clientManager) {
        int type = clientManager.GetConfigInteger(KEY_SECTION, "NetType");
        if (type != PrivateSettingCommon.NET_ACCESS_MODE_PPPOE
                && type != PrivateSettingCommon.NET_ACCESS_MODE_DHCP
                && type != PrivateSettingCommon.NET_ACCESS_MODE_LAN) {
            type = PrivateSettingCommon.NET_ACCESS_MODE_OTHER;
        }
        return type;
    }
}
