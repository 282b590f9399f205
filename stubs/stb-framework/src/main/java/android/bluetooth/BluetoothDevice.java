/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.bluetooth;

import android.content.Intent;

/** A remote device, known by its address. */
public final class BluetoothDevice {
    public static final String ACTION_FOUND = "android.bluetooth.device.action.FOUND";
    public static final String ACTION_DISAPPEARED = "android.bluetooth.device.action.DISAPPEARED";
    public static final String ACTION_BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";
    public static final String ACTION_NAME_CHANGED = "android.bluetooth.device.action.NAME_CHANGED";
    public static final String ACTION_ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
    public static final String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
    public static final String EXTRA_DEVICE = "android.bluetooth.device.extra.DEVICE";
    public static final String EXTRA_BOND_STATE = "android.bluetooth.device.extra.BOND_STATE";
    public static final String EXTRA_PREVIOUS_BOND_STATE = "android.bluetooth.device.extra.PREVIOUS_BOND_STATE";
    public static final String EXTRA_REASON = "android.bluetooth.device.extra.REASON";
    public static final int ERROR = Integer.MIN_VALUE;
    public static final int BOND_NONE = 10, BOND_BONDING = 11, BOND_BONDED = 12;
    public static final int UNBOND_REASON_AUTH_CANCELED = 3, UNBOND_REASON_REMOTE_DEVICE_DOWN = 4, UNBOND_REASON_REMOVED = 9;

    private final String mAddress;
    private final String mName;
    private final BluetoothClass mClass;

    /** A device as it announces itself over the air. */
    public BluetoothDevice(String address, String name, BluetoothClass btClass) {
        // Android's constructor is package-private and throws IllegalArgumentException for a
        // malformed address. This one accepts any non-null string and only upper-cases it.
        mAddress = address.toUpperCase(java.util.Locale.ROOT);
        mName = name;
        mClass = btClass;
    }

    public String getAddress() { return mAddress; }
    public String getName() { return mName; }
    public BluetoothClass getBluetoothClass() { return mClass; }

    public int getBondState() { return BluetoothAdapter.getDefaultAdapter().bondState(this); }

    /** The name the user gave the device, else its own. */
    public String getAliasName() {
        String alias = BluetoothAdapter.getDefaultAdapter().alias(this);
        return alias != null ? alias : mName;
    }

    public boolean setAlias(String alias) {
        BluetoothAdapter.getDefaultAdapter().setAlias(this, alias);
        BluetoothAdapter.getDefaultAdapter().send(new Intent(ACTION_NAME_CHANGED).putExtra(EXTRA_DEVICE, this));
        return true;
    }

    /** Pairs with a device in range of an adapter that is on. */
    public boolean createBond() {
        // Pairing completes synchronously here, with both bond broadcasts sent before this
        // returns. Android's createBond only starts pairing.
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        if (a.getState() != BluetoothAdapter.STATE_ON || getBondState() != BOND_NONE) return false;
        a.setBond(this, BOND_BONDING, ERROR);
        if (a.inRange(this)) a.setBond(this, BOND_BONDED, ERROR);
        else a.setBond(this, BOND_NONE, UNBOND_REASON_REMOTE_DEVICE_DOWN);
        return true;
    }

    public boolean cancelBondProcess() {
        if (getBondState() != BOND_BONDING) return false;
        BluetoothAdapter.getDefaultAdapter().setBond(this, BOND_NONE, UNBOND_REASON_AUTH_CANCELED);
        return true;
    }

    public boolean removeBond() {
        if (getBondState() != BOND_BONDED) return false;
        BluetoothAdapter.getDefaultAdapter().setBond(this, BOND_NONE, UNBOND_REASON_REMOVED);
        return true;
    }

    @Override
    public boolean equals(Object o) { return o instanceof BluetoothDevice && ((BluetoothDevice) o).mAddress.equals(mAddress); }

    @Override
    public int hashCode() { return mAddress.hashCode(); }

    @Override
    public String toString() { return mAddress; }
}
