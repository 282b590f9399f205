/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.hardware.display;

public final class WifiDisplayStatus {
    public static final int FEATURE_STATE_UNAVAILABLE = 0;
    public static final int FEATURE_STATE_DISABLED = 1;
    public static final int FEATURE_STATE_OFF = 2;
    public static final int FEATURE_STATE_ON = 3;
    public static final int DISPLAY_STATE_NOT_CONNECTED = 0;
    public static final int DISPLAY_STATE_CONNECTING = 1;
    public static final int DISPLAY_STATE_CONNECTED = 2;
    private final int mFeatureState;
    private final int mActiveDisplayState;

    WifiDisplayStatus(int featureState, int activeDisplayState) {
        mFeatureState = featureState;
        mActiveDisplayState = activeDisplayState;
    }

    public int getFeatureState() { return mFeatureState; }

    public int getActiveDisplayState() { return mActiveDisplayState; }
}
