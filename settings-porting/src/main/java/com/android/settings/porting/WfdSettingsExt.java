/*
 * Connects a Wi-Fi Display settings screen to DisplayManager, covering the resolution menu and the
 * device's role as a display sink. Between onStart and onStop a receiver passes status broadcasts
 * to handleWfdStatusChanged. That method keeps the last active display state in mPreWfdState and
 * reacts only to changes, dismissing or decorating the sink fragment and showing toasts. A sink
 * session needs prepareWfdSinkConnection first, which creates mSinkFragment, and then
 * setupWfdSinkConnection, which hands that fragment's surface to the display manager.
 */
package com.android.settings.porting;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class is the implementation code for WiFiDisplay Settings.
 */

public class WfdSettingsExt {
    private static final String TAG = "WfdSettingsExt";
    private static final String SINK_SURFACE_TAG = "WfdSinkSurface";
    private static final String KEY_WFD_SINK_GUIDE = "wifi_display_hide_guide";
    /**
     * Used by onCreateOptionMenu to add the item and by onOptionMenuSelected to recognise it.
     */
    private static final int MENU_ID_CHANGE_RESOLUTION = 0x2;
    public static final int DEVICE_720P_60FPS_RESOLUTION = 0x3;
    public static final int DEVICE_720P_30FPS_RESOLUTION = 0x4;
    public static final int DEVICE_1080P_ON_RESOLUTION = 0x5;
    public static final int DEVICE_1080P_60FPS_RESOLUTION = 0x6;
    public static final int DEVICE_1080P_30FPS_RESOLUTION = 0x7;

    /**
     * Together the two lists cover values 0x3 to 0x7. A stored setting outside both, such as the
     * default 0, hides the resolution menu.
     */
    public static final ArrayList<Integer> DEVICE_720P_RESOLUTION_LIST
        = new ArrayList<Integer>(Arrays.asList(DEVICE_720P_60FPS_RESOLUTION, DEVICE_720P_30FPS_RESOLUTION));
    public static final ArrayList<Integer> DEVICE_1080P_RESOLUTION_LIST
        = new ArrayList<Integer>(Arrays.asList(DEVICE_1080P_ON_RESOLUTION, DEVICE_1080P_60FPS_RESOLUTION, DEVICE_1080P_30FPS_RESOLUTION));

    private Activity mContext;

    /**
     * Holds the last active display state seen while the feature was on. The value -1 means none,
     * so the first on-state status always counts as a change.
     */
    private int mPreWfdState = -1;
    private TextView mDeviceName;
    private CheckBox mMiracastConnectOn;
    private WifiP2pDevice mP2pDevice;
    /**
     * Kept so that a new toast can cancel the previous one instead of queueing behind it.
     */
    private Toast mSinkToast;
    private DisplayManager mDisplayManager;
    /**
     * Created lazily by prepareWfdSinkConnection and reused after that; it stays null until then.
     */
    private WfdSinkSurfaceFragment mSinkFragment;
    private Resources mRes;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "receive action: " + action);
            if (DisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED.equals(action)) {
                // The status is read again from the manager rather than from the intent, then
                // takes the same path onStart uses.
                handleWfdStatusChanged(mDisplayManager.getWifiDisplayStatus());
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                mP2pDevice = intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                updateDeviceName();
            }
        }
    };

    /**
     * WfdSettingsExt constructor.
     */
    public WfdSettingsExt(Activity context, TextView deviceNameTV, CheckBox connectOnCB) {
        mContext = context;
        // Resources are cached because the menu and toast string ids are looked up by name at
        // runtime.
        mRes = mContext.getResources();
        mDeviceName = deviceNameTV;
        mMiracastConnectOn = connectOnCB;
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * Called on Activity onCreateOptionsMenu().
     */
    public void onCreateOptionMenu(Menu menu, WifiDisplayStatus wfdStatus) {
        // Example: a stored value of 5 is in the 1080p list, so the item is added; a value of 0 or
        // 8 adds nothing.
        int currentResolution = Settings.Global.getInt(mContext.getContentResolver(),
                "wifi_display_max_resolution", 0);
        Log.i(TAG, "current resolution is " + currentResolution);
        if (DEVICE_720P_RESOLUTION_LIST.contains(currentResolution) ||
            DEVICE_1080P_RESOLUTION_LIST.contains(currentResolution)) {
            // When the setting matches, the item is added but disabled unless the feature state is
            // on. wfdStatus must not be null here.
            menu.add(Menu.NONE, MENU_ID_CHANGE_RESOLUTION, 0, mRes.getIdentifier(
                            "wfd_change_resolution_menu_title", "string",
                            mContext.getPackageName()))
                        .setEnabled(wfdStatus.getFeatureState() == WifiDisplayStatus.FEATURE_STATE_ON)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Called on Activity onOptionsItemSelected().
     */
    public boolean onOptionMenuSelected(MenuItem item, FragmentManager fm) {
        switch (item.getItemId()) {
            case MENU_ID_CHANGE_RESOLUTION:
                WfdChangeResolutionFragment wfdFragment = new WfdChangeResolutionFragment();
                wfdFragment.show(fm, "change resolution");
                return true;

            default:
                return false;
        }
    }

    /**
     * Called on Activity onStart().
     */
    public void onStart() {
        Log.i(TAG, "onStart");
        // The current status is applied before registering, so the UI shows the present state
        // without waiting for a broadcast.
        WifiDisplayStatus wfdStatus = mDisplayManager.getWifiDisplayStatus();
        handleWfdStatusChanged(wfdStatus);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Called on Activity onStop().
     */
    public void onStop() {
        Log.i(TAG, "onStop");
        // This must pair with onStart, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Set up the connection to WfD sink.
     */
    public void setupWfdSinkConnection() {
        Log.i(TAG, "setupWfdSinkConnection");
        // waitWfdSinkConnection reads mSinkFragment, so prepareWfdSinkConnection must have run
        // before this call.
        setWfdMode(true);
        waitWfdSinkConnection();
    }

    /**
     * Disconnect the current WfD connection.
     */
    public void disconnectWfdSinkConnection() {
        Log.i(TAG, "disconnectWfdSinkConnection");
        mDisplayManager.disconnectWifiDisplay();
        Log.i(TAG, "after disconnectWfdSinkConnection");
    }

    /**
     * Show the sink surface fragment if it is not added yet.
     */
    public void prepareWfdSinkConnection() {
        Log.i(TAG, "prepareWfdSinkConnection");
        if (mSinkFragment == null) {
            mSinkFragment = new WfdSinkSurfaceFragment(this);
        }
        Log.i(TAG, "------------mSinkFragment.isAdded()=" + mSinkFragment.isAdded());
        // show is skipped when the fragment is already added, so the same instance is not added
        // twice.
        if (mSinkFragment.isAdded()) {
            Log.i(TAG, "fragment is added");
        } else {
            mSinkFragment.show(mContext.getFragmentManager(), SINK_SURFACE_TAG);
        }
        if (mMiracastConnectOn != null) {
            mMiracastConnectOn.setChecked(true);
        }
    }

    private void updateDeviceName() {
        if (mP2pDevice != null && mDeviceName != null) {
            // An empty or null device name falls back to the device address.
            if (TextUtils.isEmpty(mP2pDevice.deviceName)) {
                mDeviceName.setText(mP2pDevice.deviceAddress);
            } else {
                mDeviceName.setText(mP2pDevice.deviceName);
            }
        }
    }

    private void handleWfdStatusChanged(WifiDisplayStatus wfdStatus) {
        // A null status is treated the same as the feature being off.
        boolean bStateOn = (wfdStatus != null
            && wfdStatus.getFeatureState() == WifiDisplayStatus.FEATURE_STATE_ON);

        Log.i(TAG, "handleWfdStatusChanged bStateOn: " + bStateOn);
        if (bStateOn) {
            int wfdState = wfdStatus.getActiveDisplayState();
            Log.i(TAG, "handleWfdStatusChanged wfdState: " + wfdState);
            if (mPreWfdState != wfdState) {
                // handleWfdStateChanged runs before mPreWfdState is overwritten, so inside it
                // mPreWfdState still holds the old state. Example: old CONNECTED and new
                // NOT_CONNECTED produce the disconnect toast.
                handleWfdStateChanged(wfdState, isSinkMode());
                mPreWfdState = wfdState;
            }
        } else {
            // When the feature turns off after a tracked state, a NOT_CONNECTED transition is
            // still delivered so sink cleanup happens. The reset to -1 then makes a later on-state
            // count as new.
            if (mPreWfdState != -1) {
                handleWfdStateChanged(WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED, isSinkMode());
            }
            mPreWfdState = -1;
        }
    }

    private void handleWfdStateChanged(int wfdState, boolean isSinkEnable) {
        switch (wfdState) {
            case WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED:
                // These reactions apply only while sink mode is enabled; otherwise state changes
                // leave the UI untouched.
                if (isSinkEnable) {
                    if (mSinkFragment != null) {
                        mSinkFragment.dismiss();
                    }
                    // The disconnect toast appears only if the previous state was connected, not
                    // when an attempt ends without connecting.
                    if (mPreWfdState == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) {
                        showToast(false);
                    }
                    // Sink mode is switched off and the checkbox cleared, so the next session
                    // needs a fresh prepare and setup.
                    setWfdMode(false);

                    if (mMiracastConnectOn != null) {
                        mMiracastConnectOn.setChecked(false);
                    }
                }
                break;

            case WifiDisplayStatus.DISPLAY_STATE_CONNECTED:
                if (isSinkEnable) {
                    SharedPreferences prefs = mContext.getPreferences(Context.MODE_PRIVATE);
                    // The preference defaults to true, so the guide is added on the first sink
                    // connection and the stored false stops it from appearing again. If
                    // mSinkFragment is null, the flag stays true.
                    boolean hideGuide = prefs.getBoolean(KEY_WFD_SINK_GUIDE, true);
                    if (hideGuide && mSinkFragment != null) {
                        mSinkFragment.addWfdSinkGuide();
                        prefs.edit().putBoolean(KEY_WFD_SINK_GUIDE, false).commit();
                    }
                    showToast(true);
                }
                break;

            default:
                break;
        }
    }

    private void showToast(boolean connected) {
        if (mSinkToast != null) {
            mSinkToast.cancel();
        }
        // String ids are resolved by name in the app package. The connected message uses
        // LENGTH_LONG and the disconnect message uses LENGTH_SHORT.
        mSinkToast = Toast.makeText(mContext,
            connected ? mRes.getIdentifier("wfd_sink_toast_enjoy", "string", mContext.getPackageName())
                      : mRes.getIdentifier("wfd_sink_toast_disconnect", "string", mContext.getPackageName()),
            connected ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mSinkToast.show();
    }

    private boolean isSinkMode() {
        return mDisplayManager.getIfSinkEnabled();
    }

    private void setWfdMode(final boolean enabled) {
        Log.i(TAG, "setWfdMode " + enabled);

        mDisplayManager.requestEnableSink(enabled);
    }

    private void waitWfdSinkConnection() {
        // Passes the sink fragment's surface to the display manager; mSinkFragment must be
        // non-null.
        mDisplayManager.requestWaitConnection(mSinkFragment.getSinkSurface());
    }

    public void sendUibcEvent(String event) {
        mDisplayManager.sendUibcInputEvent(event);
    }
}
