/*
 * Reads Wi-Fi details through Android system services, returning null or false when a service or
 * its info is absent.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class ClientNetworkInfo
{
    /**
     * MAC address of the Wi-Fi interface, or null when Wi-Fi gives none.
     */
    public static String getMacAddressByWifi(Context ctx)
    {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager)
        {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return (null == info) ? null : info.getMacAddress();
    }

    /**
     * True when a Wi-Fi network is connected.
     */
    public static boolean isWifiNetworkAvailable(ConnectivityManager cm)
    {
        // A null manager is treated as no Wi-Fi rather than as an error.
        if (null == cm)
        {
            return false;
        }
        // getNetworkInfo returns null on a device without Wi-Fi support, which counts as not
        // connected.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (null != info) && info.isConnected();
    }
}
