package com.android.settings.porting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Adapts WifiManager's soft AP calls to PrivateSettingCommon.WifiApInterface and translates
 * security types and AP states into this interface's index values.
 */
class WifiApSetting implements PrivateSettingCommon.WifiApInterface {

    private static final int WPA_INDEX = 1;
    private static final int WPA2_INDEX = 2;

    private static final int OPEN_INDEX = 0;

    private static final String TAG = "WifiApSetting";
    private Context mContext;
    private PrivateSettingCommon.WifiApListener mApListener;
    private WifiManager mWifiManager;

    private final IntentFilter mIntentFilter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra is treated as FAILED, which is reported to the listener as 4.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE,
                                WifiManager.WIFI_AP_STATE_FAILED);
                if (mApListener != null) {
                    int resultState = convertAndroidStateToUs(wifiState);
                    mApListener.onApStateChanged(resultState);
                }
            }
        }
    };

    private WifiApSetting(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        mIntentFilter = new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
    }

    /**
     * Every call builds a new instance with its own receiver, so a listener must be cleared on the
     * same instance that set it.
     */
    public static PrivateSettingCommon.WifiApInterface getWifiApInstance(Context context) {
        return new WifiApSetting(context);
    }

    /**
     * Set the listener for listening the AP state change.
     * @param listener The listenr for receiving the AP state change.
     */
    @Override
    public void setStateListener(PrivateSettingCommon.WifiApListener listener) {
        Log.d(TAG, "setStateListener listener=" + listener);
        // Passing null unregisters the receiver. This must follow an earlier non-null call on this
        // instance, or unregisterReceiver() throws IllegalArgumentException.
        if (listener == null) {
            mApListener = null;
            mContext.unregisterReceiver(mReceiver);
        } else {
            mApListener = listener;
            mContext.registerReceiver(mReceiver, mIntentFilter);
        }
    }

    /**
     * Get the current AP state.
     * @return Current AP state.
     */
    @Override
    public int getWifiApState() {
        int wifiApState = mWifiManager.getWifiApState();
        return convertAndroidStateToUs(wifiApState);
    }

    @Override
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        return mWifiManager.setWifiApEnabled(wifiConfig, enabled);
    }

    @Override
    public boolean isWifiApEnabled() {
        return mWifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    /**
     * Get the SSID of the AP.
     * @param wifiConfig The current configuration of WifiAp.
     * @return The SSID of the AP.
     */
    @Override
    public String getWifiApSsid(WifiConfiguration wifiConfig) {
        return wifiConfig.SSID;
    }

    /**
     * Get the security type of the AP.
     * @param wifiConfig The current configuration of WifiAp.
     * @return The security type of the AP.
     */
    @Override
    public int getWifiApSecurityType(WifiConfiguration wifiConfig) {
        // WPA_PSK is checked first, so a configuration with both PSK bits set reports WPA_INDEX.
        if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return WPA_INDEX;
        } else if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA2_PSK)) {
            return WPA2_INDEX;
        }
        return OPEN_INDEX;
    }

    /**
     * Get the password of the AP.
     * @param wifiConfig The current configuration of WifiAp.
     * @return The password of the AP.
     */
    @Override
    public String getWifiApPassword(WifiConfiguration wifiConfig) {
        // For an open network the stored key is ignored and an empty string is returned.
        if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_PSK)
            || wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA2_PSK)) {
            return wifiConfig.preSharedKey;
        }
        return "";
    }

    /**
     * Get the wifi ap Configuration
     * @return The current ap configuration
     */
    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return mWifiManager.getWifiApConfiguration();
    }

    /**
     * Validate the input ssid and password valid or not.
     * @param ssid The SSID of the AP.
     * @param securityType The security setting of the AP.
     * @param password The password of the AP.
     * @return true if valid successful, or false if validation failed.
     */
    @Override
    public boolean validate(String ssid, int securityType, String password) {
        boolean result = true;
        // Null or empty SSIDs are rejected. A null password is rejected for every type, including
        // open, so open networks must pass "".
        if (ssid == null || ssid.length() == 0) {
            Log.e(TAG, "validate ssid error! ssid=" + ssid);
            result = false;
        } else if (password == null || ((securityType == WPA_INDEX || securityType == WPA2_INDEX)
                && password.length() < 8)) {
            Log.e(TAG, "validate password error!");
            result = false;
        }

        return result;
    }

    /**
     * Save the configuration of AP and enable or disalbe the AP interface.
     * @param ssid The SSID of the AP.
     * @param securityType The security setting of the AP.
     * @param password The password of the AP.
     * @return true if the configuration was applied.
     */
    @Override
    public boolean saveWifiApConfiguration(String ssid, int securityType, String password) {
        boolean result = false;
        Log.d(TAG, "saveWifiApConfiguration ssid=" + ssid + ";securityType=" + securityType);

        if (!validate(ssid, securityType, password)) {
            return result;
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = ssid;
        switch (securityType) {
            case OPEN_INDEX: {
                wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
                break;
            }
            case WPA_INDEX: {
                wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                wifiConfig.preSharedKey = password;
                break;
            }
            case WPA2_INDEX: {
                wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA2_PSK);
                wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                wifiConfig.preSharedKey = password;
                break;
            }
            default:
                // Unknown security types produce no configuration, and the method returns false.
                wifiConfig = null;
        }

        if (wifiConfig != null) {
            // A running AP is stopped and restarted with the new configuration so the change takes
            // effect. Otherwise the configuration is only stored for the next start.
            if (mWifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED) {
                mWifiManager.setWifiApEnabled(null, false);
                mWifiManager.setWifiApEnabled(wifiConfig, true);
            } else {
                mWifiManager.setWifiApConfiguration(wifiConfig);
            }

            result = true;
        }

        return result;
    }

    /**
     * update the configuration of ap.
     * @param wifiConfig The current configuration of ap.
     * @param ssid The new SSID of the AP.
     * @param securityType The new security setting of the AP.
     * @param password The new password of the AP.
     */
    @Override
    public void updateWifiApConfiguration(WifiConfiguration wifiConfig, String ssid,
            int securityType, String password) {

        Log.d(TAG, "updateWifiApConfiguration ssid=" + ssid + ";securityType=" + securityType
                + ";config=" + wifiConfig);
        if (!validate(ssid, securityType, password) || wifiConfig == null) {
            return;
        }
        // Only the passed object is changed; nothing is applied to WifiManager here.
        wifiConfig.SSID = ssid;
        wifiConfig.allowedKeyManagement.clear();
        switch (securityType) {
            case OPEN_INDEX: {
                wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
                break;
            }
            case WPA_INDEX: {
                wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                wifiConfig.preSharedKey = password;
                break;
            }
            case WPA2_INDEX: {
                wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA2_PSK);
                wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                wifiConfig.preSharedKey = password;
                break;
            }
            // For an unknown security type only the SSID is changed.
            default:
        }
    }

    // Maps the framework AP state onto the state values reported to listeners.
    private int convertAndroidStateToUs(int wifiApState) {
        // Any state not listed below, including WIFI_AP_STATE_DISABLED, maps to 0.
        int resultState = PrivateSettingCommon.WIFI_AP_STATE_DISABLED;
        if (wifiApState == WifiManager.WIFI_AP_STATE_DISABLING) {
            resultState = PrivateSettingCommon.WIFI_AP_STATE_DISABLING;
        } else if (wifiApState == WifiManager.WIFI_AP_STATE_ENABLED) {
            resultState = PrivateSettingCommon.WIFI_AP_STATE_ENABLED;
        } else if (wifiApState == WifiManager.WIFI_AP_STATE_ENABLING) {
            resultState = PrivateSettingCommon.WIFI_AP_STATE_ENABLING;
        } else if (wifiApState == WifiManager.WIFI_AP_STATE_FAILED) {
            resultState = PrivateSettingCommon.WIFI_AP_STATE_FAILED;
        }
        Log.d(TAG, "convertAndroidStateToUs resultState=" + resultState);
        return resultState;
    }
}
