/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.bluetooth;

import android.content.Context;
import android.content.Intent;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The box's Bluetooth adapter. No radio exists here: the devices in range are those given to
 * {@link #setDevicesInRange} (the air); a discovery finds them. Every change is broadcast with the 4.4 actions.
 */
public final class BluetoothAdapter {
    public static final String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
    public static final String ACTION_DISCOVERY_STARTED = "android.bluetooth.adapter.action.DISCOVERY_STARTED";
    public static final String ACTION_DISCOVERY_FINISHED = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
    public static final String ACTION_SCAN_MODE_CHANGED = "android.bluetooth.adapter.action.SCAN_MODE_CHANGED";
    public static final String ACTION_LOCAL_NAME_CHANGED = "android.bluetooth.adapter.action.LOCAL_NAME_CHANGED";
    public static final String EXTRA_STATE = "android.bluetooth.adapter.extra.STATE";
    public static final String EXTRA_PREVIOUS_STATE = "android.bluetooth.adapter.extra.PREVIOUS_STATE";
    public static final String EXTRA_SCAN_MODE = "android.bluetooth.adapter.extra.SCAN_MODE";
    public static final String EXTRA_LOCAL_NAME = "android.bluetooth.adapter.extra.LOCAL_NAME";
    public static final int ERROR = Integer.MIN_VALUE;
    public static final int STATE_OFF = 10, STATE_TURNING_ON = 11, STATE_ON = 12, STATE_TURNING_OFF = 13;
    public static final int SCAN_MODE_NONE = 20, SCAN_MODE_CONNECTABLE = 21, SCAN_MODE_CONNECTABLE_DISCOVERABLE = 23;

    private static BluetoothAdapter sAdapter;
    private final Context mSystem = new Context("android");
    private final Map<String, BluetoothDevice> mAir = new LinkedHashMap<String, BluetoothDevice>();
    private final Map<BluetoothDevice, Integer> mBonds = new HashMap<BluetoothDevice, Integer>();
    private final Map<BluetoothDevice, String> mAliases = new HashMap<BluetoothDevice, String>();
    private final Map<Integer, ProfileProxy> mProxies = new HashMap<Integer, ProfileProxy>();
    private int mState = STATE_OFF;
    private int mScanMode = SCAN_MODE_NONE;
    private int mDiscoverableTimeout = 120;
    private boolean mDiscovering;
    private String mName = "STB";
    private String mAddress = "00:00:00:00:00:00";

    /**
     * The address comes from the first network interface with a six-byte hardware address, else
     * the zero default. Android reads the adapter's own Bluetooth address from its Bluetooth
     * service.
     */
    private BluetoothAdapter() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    mAddress = String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                    break;
                }
            }
        } catch (java.net.SocketException e) {
            // keep the zero address
        }
    }

    public static synchronized BluetoothAdapter getDefaultAdapter() {
        if (sAdapter == null) sAdapter = new BluetoothAdapter();
        return sAdapter;
    }

    void send(Intent intent) { mSystem.sendBroadcast(intent); }

    /** The devices in range (the stand-in's radio). */
    public synchronized void setDevicesInRange(Collection<BluetoothDevice> devices) {
        mAir.clear();
        for (BluetoothDevice d : devices) mAir.put(d.getAddress(), d);
    }

    synchronized boolean inRange(BluetoothDevice d) { return mAir.containsKey(d.getAddress()); }

    synchronized int bondState(BluetoothDevice d) {
        Integer s = mBonds.get(d);
        return s == null ? BluetoothDevice.BOND_NONE : s;
    }

    void setBond(BluetoothDevice d, int state, int reason) {
        int old;
        synchronized (this) {
            old = bondState(d);
            if (state == BluetoothDevice.BOND_NONE) mBonds.remove(d); else mBonds.put(d, state);
        }
        Intent i = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, old);
        if (reason != ERROR) i.putExtra(BluetoothDevice.EXTRA_REASON, reason);
        send(i);
    }

    synchronized String alias(BluetoothDevice d) { return mAliases.get(d); }

    synchronized void setAlias(BluetoothDevice d, String alias) { mAliases.put(d, alias); }

    public synchronized int getState() { return mState; }

    private void setState(int state) {
        int old;
        synchronized (this) {
            old = mState;
            mState = state;
        }
        send(new Intent(ACTION_STATE_CHANGED).putExtra(EXTRA_STATE, state).putExtra(EXTRA_PREVIOUS_STATE, old));
    }

    /**
     * Both state broadcasts and the scan-mode broadcast are delivered before this returns.
     * Android's enable only starts the switch, and the states arrive later.
     */
    public boolean enable() {
        if (getState() != STATE_OFF) return false;
        setState(STATE_TURNING_ON);
        setState(STATE_ON);
        setScanMode(SCAN_MODE_CONNECTABLE, mDiscoverableTimeout);
        return true;
    }

    /**
     * This runs all the way to STATE_OFF synchronously, unlike Android, where disable returns
     * while the adapter is still turning off.
     */
    public boolean disable() {
        if (getState() != STATE_ON) return false;
        cancelDiscovery();
        setState(STATE_TURNING_OFF);
        synchronized (this) { mScanMode = SCAN_MODE_NONE; }
        setState(STATE_OFF);
        return true;
    }

    public synchronized String getName() { return mName; }

    public boolean setName(String name) {
        if (getState() != STATE_ON || name == null) return false;
        synchronized (this) { mName = name; }
        send(new Intent(ACTION_LOCAL_NAME_CHANGED).putExtra(EXTRA_LOCAL_NAME, name));
        return true;
    }

    public synchronized String getAddress() { return mAddress; }

    public synchronized int getScanMode() { return mScanMode; }

    public boolean setScanMode(int mode, int duration) {
        if (getState() != STATE_ON) return false;
        synchronized (this) {
            mScanMode = mode;
            mDiscoverableTimeout = duration;
        }
        send(new Intent(ACTION_SCAN_MODE_CHANGED).putExtra(EXTRA_SCAN_MODE, mode));
        return true;
    }

    public synchronized int getDiscoverableTimeout() { return mDiscoverableTimeout; }

    public synchronized void setDiscoverableTimeout(int timeout) { mDiscoverableTimeout = timeout; }

    public synchronized Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> out = new HashSet<BluetoothDevice>();
        for (Map.Entry<BluetoothDevice, Integer> e : mBonds.entrySet()) if (e.getValue() == BluetoothDevice.BOND_BONDED) out.add(e.getKey());
        return out;
    }

    public synchronized boolean isDiscovering() { return mDiscovering; }

    /** Finds the devices in range: DISCOVERY_STARTED, FOUND for each, DISCOVERY_FINISHED. */
    public boolean startDiscovery() {
        // Every broadcast goes out on the calling thread before this returns, while Android's
        // inquiry runs in the background for seconds. A receiver that calls cancelDiscovery ends
        // the loop early.
        List<BluetoothDevice> found;
        synchronized (this) {
            if (mState != STATE_ON || mDiscovering) return false;
            mDiscovering = true;
            found = new ArrayList<BluetoothDevice>(mAir.values());
        }
        send(new Intent(ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice d : found) {
            if (!isDiscovering()) return true;
            send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        }
        cancelDiscovery();
        return true;
    }

    public boolean cancelDiscovery() {
        synchronized (this) {
            if (!mDiscovering) return false;
            mDiscovering = false;
        }
        send(new Intent(ACTION_DISCOVERY_FINISHED));
        return true;
    }

    /** Hands the profile's proxy to the listener at once. */
    public boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        // Android calls the listener later, after binding to the profile service. Here it runs
        // before this returns, with one proxy kept per profile and reused.
        ProfileProxy proxy;
        synchronized (this) {
            proxy = mProxies.get(profile);
            if (proxy == null) {
                if (profile == BluetoothProfile.HEADSET) proxy = new BluetoothHeadset();
                else if (profile == BluetoothProfile.A2DP) proxy = new BluetoothA2dp();
                else if (profile == BluetoothProfile.INPUT_DEVICE) proxy = new BluetoothInputDevice();
                else return false;
                mProxies.put(profile, proxy);
            }
        }
        listener.onServiceConnected(profile, proxy);
        return true;
    }
}
