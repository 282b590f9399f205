/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.bluetooth;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

/** What the three profile proxies share: a bonded device in range connects; priorities are kept per device. */
abstract class ProfileProxy implements BluetoothProfile {
    private final Map<BluetoothDevice, Integer> mStates = new HashMap<BluetoothDevice, Integer>();
    private final Map<BluetoothDevice, Integer> mPriorities = new HashMap<BluetoothDevice, Integer>();

    public boolean connect(BluetoothDevice device) {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        if (a.getState() != BluetoothAdapter.STATE_ON || device.getBondState() != BluetoothDevice.BOND_BONDED
                || !a.inRange(device)) return false;
        synchronized (this) { mStates.put(device, STATE_CONNECTED); }
        a.send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return true;
    }

    public boolean disconnect(BluetoothDevice device) {
        synchronized (this) {
            if (getConnectionState(device) != STATE_CONNECTED) return false;
            mStates.put(device, STATE_DISCONNECTED);
        }
        BluetoothAdapter.getDefaultAdapter().send(
                new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return true;
    }

    public synchronized int getConnectionState(BluetoothDevice device) {
        Integer s = mStates.get(device);
        return s == null ? STATE_DISCONNECTED : s;
    }

    /** A bonded device is on by default. */
    public synchronized int getPriority(BluetoothDevice device) {
        Integer p = mPriorities.get(device);
        if (p != null) return p;
        return device.getBondState() == BluetoothDevice.BOND_BONDED ? PRIORITY_ON : PRIORITY_UNDEFINED;
    }

    public synchronized boolean setPriority(BluetoothDevice device, int priority) {
        mPriorities.put(device, priority);
        return true;
    }
}
