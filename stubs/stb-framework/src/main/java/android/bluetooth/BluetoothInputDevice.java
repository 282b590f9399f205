/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.bluetooth;

public final class BluetoothInputDevice extends ProfileProxy {
    BluetoothInputDevice() { }
}
