/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.bluetooth;

public final class BluetoothClass {
    private final int mClass;

    public static class Device {
        public static class Major {
            public static final int MISC = 0x0000, COMPUTER = 0x0100, PHONE = 0x0200, NETWORKING = 0x0300,
                    AUDIO_VIDEO = 0x0400, PERIPHERAL = 0x0500, IMAGING = 0x0600, WEARABLE = 0x0700, TOY = 0x0800,
                    HEALTH = 0x0900, UNCATEGORIZED = 0x1F00;
        }
    }

    /** The 24-bit class of device a remote device announces. */
    public BluetoothClass(int classInt) { mClass = classInt; }

    public int getMajorDeviceClass() { return mClass & 0x1F00; }
}
