/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.bluetooth;

public interface BluetoothProfile {
    int HEADSET = 1;
    int A2DP = 2;
    int INPUT_DEVICE = 4;
    int STATE_DISCONNECTED = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2, STATE_DISCONNECTING = 3;
    int PRIORITY_OFF = 0, PRIORITY_ON = 100, PRIORITY_UNDEFINED = -1;

    interface ServiceListener {
        void onServiceConnected(int profile, BluetoothProfile proxy);
        void onServiceDisconnected(int profile);
    }

    int getConnectionState(BluetoothDevice device);
}
