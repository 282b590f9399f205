/*
 * Reports whether the display manager supports Wi-Fi display and turns it on or off through the
 * global "wifi_display_on" setting, where 1 means on and 0 off. The class keeps no state besides
 * the context and the DisplayManager.
 */
package com.android.settings.porting;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.provider.Settings;

/**
 * Miracast (Wi-Fi display) switch, kept in the global "wifi_display_on" setting that the display
 * manager follows.
 */
class MiracastInstance implements PrivateSettingCommon.MiracastInterface {
    private static final String WIFI_DISPLAY_ON = "wifi_display_on";
    private Context mContext;
    private DisplayManager mDisplayManager;

    private MiracastInstance(Context context) {
        mContext = context;
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public static PrivateSettingCommon.MiracastInterface getMiracastInstance(Context context) {
        return new MiracastInstance(context);
    }

    @Override
    public boolean isWfdSupport() {
        WifiDisplayStatus status = mDisplayManager.getWifiDisplayStatus();
        // A null status, or a feature state of unavailable, means not supported; any other state,
        // disabled included, counts as supported.
        return status != null
                && status.getFeatureState() != WifiDisplayStatus.FEATURE_STATE_UNAVAILABLE;
    }

    @Override
    public boolean isWifiDisplayOn() {
        // 0 is the default when the setting is missing, so a missing setting reads as off.
        return Settings.Global.getInt(mContext.getContentResolver(), WIFI_DISPLAY_ON, 0) != 0;
    }

    @Override
    public void setWifiDisplayOn(boolean enabled) {
        // Writing the setting is the only step; nothing here waits for the display manager to act
        // on it.
        Settings.Global.putInt(mContext.getContentResolver(), WIFI_DISPLAY_ON, enabled ? 1 : 0);
    }
}
