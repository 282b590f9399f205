/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

public class NetworkInfo {
    public enum State { CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING, DISCONNECTED, UNKNOWN }

    public enum DetailedState {
        IDLE, SCANNING, CONNECTING, AUTHENTICATING, OBTAINING_IPADDR, CONNECTED, SUSPENDED, DISCONNECTING,
        DISCONNECTED, FAILED, BLOCKED, VERIFYING_POOR_LINK, CAPTIVE_PORTAL_CHECK
    }

    private final int mType;
    private final DetailedState mDetailedState;

    public NetworkInfo(int type, DetailedState state) {
        mType = type;
        mDetailedState = state;
    }

    public int getType() { return mType; }

    public DetailedState getDetailedState() { return mDetailedState; }

    public boolean isConnected() { return mDetailedState == DetailedState.CONNECTED; }
}
