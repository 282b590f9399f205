/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.hardware.display;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Surface;

/**
 * Wi-Fi display (Miracast) state of the box. The feature is on while Settings.Global wifi_display_on is 1; in sink
 * mode the box waits, rendering into the given surface, for a source; no source reaches this machine, so a wait stays
 * CONNECTING until disconnected. Each change is broadcast as ACTION_WIFI_DISPLAY_STATUS_CHANGED.
 */
public final class DisplayManager {
    public static final String ACTION_WIFI_DISPLAY_STATUS_CHANGED = "android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED";
    public static final String EXTRA_WIFI_DISPLAY_STATUS = "android.hardware.display.extra.WIFI_DISPLAY_STATUS";
    private final Context mSystem;
    private boolean mSinkEnabled;
    private Surface mSinkSurface;
    private int mActiveState = WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED;

    public DisplayManager(Context system) { mSystem = system; }

    public synchronized WifiDisplayStatus getWifiDisplayStatus() {
        boolean on = Settings.Global.getInt(mSystem.getContentResolver(), "wifi_display_on", 0) != 0;
        return new WifiDisplayStatus(on ? WifiDisplayStatus.FEATURE_STATE_ON : WifiDisplayStatus.FEATURE_STATE_OFF,
                mActiveState);
    }

    private void setActiveState(int state) {
        synchronized (this) {
            if (mActiveState == state) return;
            mActiveState = state;
        }
        Intent intent = new Intent(ACTION_WIFI_DISPLAY_STATUS_CHANGED);
        intent.putExtra(EXTRA_WIFI_DISPLAY_STATUS, getWifiDisplayStatus());
        mSystem.sendBroadcast(intent);
    }

    public void disconnectWifiDisplay() {
        synchronized (this) { mSinkSurface = null; }
        setActiveState(WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED);
    }

    public synchronized boolean getIfSinkEnabled() { return mSinkEnabled; }

    public void requestEnableSink(boolean enable) {
        synchronized (this) { mSinkEnabled = enable; }
        if (!enable) disconnectWifiDisplay();
    }

    public void requestWaitConnection(Surface surface) {
        synchronized (this) {
            if (!mSinkEnabled) return;
            mSinkSurface = surface;
        }
        setActiveState(WifiDisplayStatus.DISPLAY_STATE_CONNECTING);
    }

    /** Input goes back to the connected source; with none connected (always, here) it is dropped. */
    public void sendUibcInputEvent(String eventDesc) {
    }
}
