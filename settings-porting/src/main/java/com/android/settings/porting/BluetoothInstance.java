/*
 * Wraps the local Bluetooth adapter and the headset, A2DP and HID profile proxies behind
 * PrivateSettingCommon.BluetoothInterface, as one instance per process. The constructor asks the
 * framework for the three proxies and registers one receiver, so adapter and device broadcasts
 * reach handleEvent. handleEvent keeps the list of found devices and passes each event on to the
 * listeners, or to the attribute callbacks registered for that device. Calls about profiles or
 * connections go through the Profile objects, which answer "disconnected" or do nothing until
 * their proxy has arrived.
 */
package com.android.settings.porting;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothInputDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.settings.porting.PrivateSettingCommon.BTAttrCallback;
import com.android.settings.porting.PrivateSettingCommon.BluetoothListener;
import com.android.settings.porting.PrivateSettingCommon.LocalBluetoothProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Bluetooth on the local adapter: state, name, discoverability, scanning, pairing and the
 * A2DP, headset and HID profiles of remote devices. Adapter and device broadcasts are passed on
 * to the listeners and to the per-device attribute callbacks. One instance serves the process.
 */
class BluetoothInstance implements PrivateSettingCommon.BluetoothInterface {
    /**
     * Created on the first getBluetoothInstance call and kept from then on, together with the
     * Context passed to that call.
     */
    private static BluetoothInstance sInstance;
    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    /**
     * Guarded by its own monitor; add keeps a listener only once, and events go to a copy of the
     * list.
     */
    private final ArrayList<BluetoothListener> mListeners = new ArrayList<BluetoothListener>();
    /**
     * Callbacks per device, guarded by the map itself; a device's entry is removed when its last
     * callback is unregistered, so an empty list never stays in the map.
     */
    private final HashMap<BluetoothDevice, ArrayList<BTAttrCallback>> mAttrCallbacks =
            new HashMap<BluetoothDevice, ArrayList<BTAttrCallback>>();
    /**
     * Devices reported by scans, or seen in a bond change, in arrival order; cleared when the
     * adapter turns off; guarded by the set itself.
     */
    private final LinkedHashSet<BluetoothDevice> mCachedDevices = new LinkedHashSet<BluetoothDevice>();
    /**
     * Headset, A2DP and HID in that order, filled once by the constructor; getOrdinal and the
     * order of getProfiles come from this order.
     */
    private final ArrayList<Profile> mProfiles = new ArrayList<Profile>();

    /**
     * A profile of the local adapter, backed by the framework's proxy once it is connected.
     */
    private class Profile implements LocalBluetoothProfile, BluetoothProfile.ServiceListener {
        /**
         * One of the PrivateSettingCommon.BLUETOOTH_PROFILE_ constants; getProfiles and
         * getProfileType read it.
         */
        final int mType;
        /**
         * Part of the resource names, e.g. "a2dp" gives "bluetooth_profile_a2dp" and "ic_bt_a2dp".
         */
        final String mName;
        /**
         * Null until onServiceConnected and again after onServiceDisconnected; each method below
         * checks for null or for the proxy's type before using it.
         */
        BluetoothProfile mProxy;

        Profile(int type, int androidProfile, String name) {
            mType = type;
            mName = name;
            // mAdapter must already be set, which is why the constructor assigns it before
            // building the profiles; the proxy arrives later through onServiceConnected.
            mAdapter.getProfileProxy(mContext, this, androidProfile);
        }

        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            mProxy = proxy;
        }

        public void onServiceDisconnected(int profile) {
            mProxy = null;
        }

        public boolean isConnectable() {
            return true;
        }

        public boolean isAutoConnectable() {
            return true;
        }

        public boolean connect(BluetoothDevice device) {
            // The proxy's class picks the framework call; with no proxy yet, the result is false
            // and nothing is sent.
            if (mProxy instanceof BluetoothA2dp) {
                return ((BluetoothA2dp) mProxy).connect(device);
            } else if (mProxy instanceof BluetoothHeadset) {
                return ((BluetoothHeadset) mProxy).connect(device);
            } else if (mProxy instanceof BluetoothInputDevice) {
                return ((BluetoothInputDevice) mProxy).connect(device);
            }
            return false;
        }

        public boolean disconnect(BluetoothDevice device) {
            if (mProxy instanceof BluetoothA2dp) {
                return ((BluetoothA2dp) mProxy).disconnect(device);
            } else if (mProxy instanceof BluetoothHeadset) {
                return ((BluetoothHeadset) mProxy).disconnect(device);
            } else if (mProxy instanceof BluetoothInputDevice) {
                return ((BluetoothInputDevice) mProxy).disconnect(device);
            }
            return false;
        }

        public int getConnectionStatus(BluetoothDevice device) {
            // Until the proxy arrives every device counts as disconnected, so isConnected and
            // isBusy see nothing on this profile during that time.
            return mProxy == null ? BluetoothProfile.STATE_DISCONNECTED : mProxy.getConnectionState(device);
        }

        public boolean isPreferred(BluetoothDevice device) {
            // With no proxy the priority is PRIORITY_OFF, so the device is never preferred then.
            return getPreferred(device) > BluetoothProfile.PRIORITY_OFF;
        }

        public int getPreferred(BluetoothDevice device) {
            if (mProxy instanceof BluetoothA2dp) {
                return ((BluetoothA2dp) mProxy).getPriority(device);
            } else if (mProxy instanceof BluetoothHeadset) {
                return ((BluetoothHeadset) mProxy).getPriority(device);
            } else if (mProxy instanceof BluetoothInputDevice) {
                return ((BluetoothInputDevice) mProxy).getPriority(device);
            }
            return BluetoothProfile.PRIORITY_OFF;
        }

        public void setPreferred(BluetoothDevice device, boolean preferred) {
            // With no proxy none of the branches below runs and the choice is lost.
            int priority = preferred ? BluetoothProfile.PRIORITY_ON : BluetoothProfile.PRIORITY_OFF;
            if (mProxy instanceof BluetoothA2dp) {
                ((BluetoothA2dp) mProxy).setPriority(device, priority);
            } else if (mProxy instanceof BluetoothHeadset) {
                ((BluetoothHeadset) mProxy).setPriority(device, priority);
            } else if (mProxy instanceof BluetoothInputDevice) {
                ((BluetoothInputDevice) mProxy).setPriority(device, priority);
            }
        }

        // Texts and icons come from the host package, looked up by name.
        private int resource(String name, String type) {
            // getIdentifier returns 0 when no such resource exists in the host package.
            return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
        }

        public int getNameResource(BluetoothDevice device) {
            return resource("bluetooth_profile_" + mName, "string");
        }

        public int getSummaryResourceForDevice(BluetoothDevice device) {
            boolean connected = getConnectionStatus(device) == BluetoothProfile.STATE_CONNECTED;
            // For "headset" this gives "bluetooth_headset_profile_summary_connected" while the
            // link is connected, and "bluetooth_headset_profile_summary_use_for" otherwise,
            // connecting included.
            return resource("bluetooth_" + mName + "_profile_summary_" + (connected ? "connected" : "use_for"), "string");
        }

        public int getDrawableResource(BluetoothClass btClass) {
            return resource("ic_bt_" + mName, "drawable");
        }

        public int getOrdinal() {
            // Headset 0, A2DP 1, HID 2.
            return mProfiles.indexOf(this);
        }

        public boolean isProfileReady() {
            return mProxy != null;
        }
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists when the
     * constructor registers it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(intent);
        }
    };

    private BluetoothInstance(Context context) {
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // The order of these three adds sets the order of every profile list handed out.
        mProfiles.add(new Profile(PrivateSettingCommon.BLUETOOTH_PROFILE_HEADSET, BluetoothProfile.HEADSET, "headset"));
        mProfiles.add(new Profile(PrivateSettingCommon.BLUETOOTH_PROFILE_A2DP, BluetoothProfile.A2DP, "a2dp"));
        mProfiles.add(new Profile(PrivateSettingCommon.BLUETOOTH_PROFILE_HID, BluetoothProfile.INPUT_DEVICE, "hid"));
        IntentFilter filter = new IntentFilter();
        String[] actions = {BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.ACTION_DISCOVERY_STARTED,
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED, BluetoothAdapter.ACTION_SCAN_MODE_CHANGED,
                BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED, BluetoothDevice.ACTION_FOUND,
                BluetoothDevice.ACTION_DISAPPEARED, BluetoothDevice.ACTION_BOND_STATE_CHANGED,
                BluetoothDevice.ACTION_NAME_CHANGED, BluetoothDevice.ACTION_ACL_CONNECTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED};
        for (String action : actions) {
            filter.addAction(action);
        }
        // Registered once and never unregistered, so it lives as long as the instance.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Synchronized so that two first calls cannot build two instances and register two receivers.
     */
    public static synchronized PrivateSettingCommon.BluetoothInterface getBluetoothInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothInstance(context);
        }
        return sInstance;
    }

    private List<BluetoothListener> listeners() {
        synchronized (mListeners) {
            // Events are sent to this copy outside the lock, so a listener may add or remove
            // listeners while it is being called.
            return new ArrayList<BluetoothListener>(mListeners);
        }
    }

    private void handleEvent(Intent intent) {
        String action = intent.getAction();
        // Null for the adapter actions; only the device actions below read it.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                synchronized (mCachedDevices) {
                    // Cleared before the listeners are told, so a listener that then calls
                    // getCachedDevicesCopy gets only the bonded devices.
                    mCachedDevices.clear();
                }
            }
            for (BluetoothListener l : listeners()) {
                l.onBluetoothStateChanged(state);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)
                || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            boolean started = BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action);
            for (BluetoothListener l : listeners()) {
                l.onScanningStateChanged(started);
            }
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            boolean discoverable = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR)
                    == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
            for (BluetoothListener l : listeners()) {
                l.onDiscoverableChanged(discoverable);
            }
        } else if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {
            String name = intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME);
            for (BluetoothListener l : listeners()) {
                l.onLocaleNameChanged(name);
            }
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            boolean added;
            synchronized (mCachedDevices) {
                // add is false for a device already in the set, so each device is announced once
                // until it is removed.
                added = mCachedDevices.add(device);
            }
            if (added) {
                for (BluetoothListener l : listeners()) {
                    l.onDeviceAdded(device);
                }
            }
        } else if (BluetoothDevice.ACTION_DISAPPEARED.equals(action)) {
            boolean removed;
            synchronized (mCachedDevices) {
                // a paired device stays listed while out of range
                removed = device.getBondState() != BluetoothDevice.BOND_BONDED && mCachedDevices.remove(device);
            }
            if (removed) {
                for (BluetoothListener l : listeners()) {
                    l.onDeviceDeleted(device);
                }
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            int reason = intent.getIntExtra(BluetoothDevice.EXTRA_REASON, BluetoothDevice.ERROR);
            synchronized (mCachedDevices) {
                // A device that bonds without having been found by a scan gets into the set here;
                // for a device already there this is a no-op.
                mCachedDevices.add(device);
            }
            for (BluetoothListener l : listeners()) {
                l.onDeviceBondStateChanged(device, bondState, reason);
            }
            // A bond change also goes to the device's attribute callbacks, after the listeners.
            dispatchAttributesChanged(device);
        } else if (device != null) {
            // name change, link up or down
            dispatchAttributesChanged(device);
        }
    }

    /**
     * Copies the callbacks under the lock and calls them outside it, so a callback may unregister
     * itself; a device with no callbacks returns at once.
     */
    private void dispatchAttributesChanged(BluetoothDevice device) {
        ArrayList<BTAttrCallback> callbacks;
        synchronized (mAttrCallbacks) {
            callbacks = mAttrCallbacks.get(device);
            if (callbacks == null) {
                return;
            }
            callbacks = new ArrayList<BTAttrCallback>(callbacks);
        }
        for (BTAttrCallback callback : callbacks) {
            callback.onDeviceAttributesChanged();
        }
    }

    @Override
    public int getBluetoothState() {
        return mAdapter.getState();
    }

    @Override
    public void addBluetoothListener(BluetoothListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void removeBluetoothListener(BluetoothListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    @Override
    public String getDeviceName() {
        return mAdapter.getName();
    }

    @Override
    public boolean setDeviceName(String name) {
        return mAdapter.setName(name);
    }

    @Override
    public boolean setBluetoothEnabled(boolean enabled) {
        // Both adapter calls only start the change; the outcome arrives later as
        // ACTION_STATE_CHANGED.
        return enabled ? mAdapter.enable() : mAdapter.disable();
    }

    @Override
    public boolean isDiscoverable() {
        return mAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    @Override
    public void setDiscoverableEnabled(boolean enabled) {
        // Turning discoverability off leaves the adapter connectable, and both directions keep the
        // current discoverable timeout.
        mAdapter.setScanMode(enabled ? BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
                : BluetoothAdapter.SCAN_MODE_CONNECTABLE, mAdapter.getDiscoverableTimeout());
    }

    @Override
    public int getDiscoverableTimeout() {
        return mAdapter.getDiscoverableTimeout();
    }

    @Override
    public void setDiscoverableTimeout(int timeout) {
        mAdapter.setDiscoverableTimeout(timeout);
    }

    @Override
    public Set<BluetoothDevice> getBondedDevices() {
        return mAdapter.getBondedDevices();
    }

    @Override
    public void registerAttrCallback(BluetoothDevice device, BTAttrCallback attrCallback) {
        synchronized (mAttrCallbacks) {
            ArrayList<BTAttrCallback> callbacks = mAttrCallbacks.get(device);
            if (callbacks == null) {
                callbacks = new ArrayList<BTAttrCallback>();
                mAttrCallbacks.put(device, callbacks);
            }
            // The same callback registered twice is called twice per event and must be
            // unregistered twice.
            callbacks.add(attrCallback);
        }
    }

    @Override
    public void unregisterAttrCallback(BluetoothDevice device, BTAttrCallback attrCallback) {
        synchronized (mAttrCallbacks) {
            ArrayList<BTAttrCallback> callbacks = mAttrCallbacks.get(device);
            // remove takes out one occurrence, and the device's entry goes only when the list is
            // empty afterwards.
            if (callbacks != null && callbacks.remove(attrCallback) && callbacks.isEmpty()) {
                mAttrCallbacks.remove(device);
            }
        }
    }

    @Override
    public boolean isPaired(BluetoothDevice device) {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    @Override
    public void setAlias(BluetoothDevice device, String alias) {
        device.setAlias(alias);
        // The callbacks are told here directly, without waiting for a broadcast.
        dispatchAttributesChanged(device);
    }

    @Override
    public String getAlias(BluetoothDevice device) {
        return device.getAliasName();
    }

    @Override
    public String getAddress() {
        return mAdapter.getAddress();
    }

    @Override
    public boolean isBusy(BluetoothDevice device) {
        // Busy means a profile is connecting or disconnecting, or, failing that, a bond is being
        // made.
        for (Profile profile : mProfiles) {
            int status = profile.getConnectionStatus(device);
            if (status == BluetoothProfile.STATE_CONNECTING || status == BluetoothProfile.STATE_DISCONNECTING) {
                return true;
            }
        }
        return device.getBondState() == BluetoothDevice.BOND_BONDING;
    }

    @Override
    public BluetoothClass getBtClass(BluetoothDevice device) {
        return device.getBluetoothClass();
    }

    /**
     * Audio/video devices take the headset and A2DP profiles; peripherals (keyboards, mice,
     * remotes) take HID.
     */
    @Override
    public List<LocalBluetoothProfile> getProfiles(BluetoothDevice device) {
        List<LocalBluetoothProfile> profiles = new ArrayList<LocalBluetoothProfile>();
        BluetoothClass btClass = device.getBluetoothClass();
        // A device without a class gets -1, which matches neither major class, so it gets an empty
        // list.
        int major = btClass == null ? -1 : btClass.getMajorDeviceClass();
        for (Profile profile : mProfiles) {
            // Headset and A2DP count as audio; only HID does not.
            boolean audio = profile.mType != PrivateSettingCommon.BLUETOOTH_PROFILE_HID;
            if (audio ? major == BluetoothClass.Device.Major.AUDIO_VIDEO
                    : major == BluetoothClass.Device.Major.PERIPHERAL) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    @Override
    public List<LocalBluetoothProfile> getConnectableProfiles(BluetoothDevice device) {
        List<LocalBluetoothProfile> profiles = new ArrayList<LocalBluetoothProfile>();
        // Profile.isConnectable always returns true, so this list is the same as getProfiles.
        for (LocalBluetoothProfile profile : getProfiles(device)) {
            if (profile.isConnectable()) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * Profiles still connected to the device although its class no longer offers them.
     */
    @Override
    public List<LocalBluetoothProfile> getRemovedProfiles(BluetoothDevice device) {
        // Example: a peripheral with A2DP connected. The list starts as all three profiles,
        // removeAll drops HID, and the loop drops headset as disconnected, which leaves A2DP.
        List<LocalBluetoothProfile> profiles = new ArrayList<LocalBluetoothProfile>(mProfiles);
        profiles.removeAll(getProfiles(device));
        for (Profile profile : mProfiles) {
            // Only fully disconnected profiles are removed, so one that is still connecting or
            // disconnecting stays in the list.
            if (profile.getConnectionStatus(device) == BluetoothProfile.STATE_DISCONNECTED) {
                profiles.remove(profile);
            }
        }
        return profiles;
    }

    @Override
    public boolean isConnected(BluetoothDevice device) {
        for (Profile profile : mProfiles) {
            if (profile.getConnectionStatus(device) == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean startPair(BluetoothDevice device) {
        // discovery slows pairing down
        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        // createBond only starts pairing; the result arrives as ACTION_BOND_STATE_CHANGED.
        return device.createBond();
    }

    @Override
    public boolean unPair(BluetoothDevice device) {
        // A pairing in progress is cancelled and a finished bond is removed; a device in any other
        // state returns false.
        int state = device.getBondState();
        if (state == BluetoothDevice.BOND_BONDING) {
            return device.cancelBondProcess();
        } else if (state == BluetoothDevice.BOND_BONDED) {
            return device.removeBond();
        }
        return false;
    }

    /**
     * A scan already running is kept unless force asks to start it anew.
     */
    @Override
    public boolean startScanning(boolean force) {
        if (mAdapter.isDiscovering()) {
            if (!force) {
                return true;
            }
            // With force, the running scan is cancelled and a new one is started, so discovery
            // starts again from the beginning.
            mAdapter.cancelDiscovery();
        }
        return mAdapter.startDiscovery();
    }

    @Override
    public boolean stopScanning() {
        return mAdapter.cancelDiscovery();
    }

    @Override
    public boolean isScanning() {
        return mAdapter.isDiscovering();
    }

    @Override
    public void disconnect(BluetoothDevice device) {
        // All profiles that fit the class are disconnected, and the result of each call is
        // ignored.
        for (LocalBluetoothProfile profile : getProfiles(device)) {
            profile.disconnect(device);
        }
    }

    @Override
    public void connect(BluetoothDevice device) {
        for (LocalBluetoothProfile profile : getConnectableProfiles(device)) {
            profile.connect(device);
        }
    }

    @Override
    public int getBondState(BluetoothDevice device) {
        return device.getBondState();
    }

    @Override
    public String getRemoteName(BluetoothDevice device) {
        return device.getName();
    }

    /**
     * Devices found by scans plus the paired ones.
     */
    @Override
    public Collection<BluetoothDevice> getCachedDevicesCopy() {
        LinkedHashSet<BluetoothDevice> devices;
        synchronized (mCachedDevices) {
            devices = new LinkedHashSet<BluetoothDevice>(mCachedDevices);
        }
        // Bonded devices not already found by a scan are added after the scanned ones, and the set
        // drops duplicates.
        Set<BluetoothDevice> bonded = mAdapter.getBondedDevices();
        if (bonded != null) {
            devices.addAll(bonded);
        }
        // A new list, so the caller may change it without touching the cache.
        return new ArrayList<BluetoothDevice>(devices);
    }

    /**
     * Sort order of a device list: connected first, then paired, then by name.
     */
    @Override
    public int compareTo(BluetoothDevice mThisDevice, BluetoothDevice another) {
        // A negative result puts mThisDevice first: if only mThisDevice is connected, 0 - 1 = -1.
        int comparison = (isConnected(another) ? 1 : 0) - (isConnected(mThisDevice) ? 1 : 0);
        if (comparison != 0) {
            return comparison;
        }
        comparison = (isPaired(another) ? 1 : 0) - (isPaired(mThisDevice) ? 1 : 0);
        if (comparison != 0) {
            return comparison;
        }
        // A device without an alias is sorted by its address, and String.compareTo tells upper and
        // lower case apart.
        String name = mThisDevice.getAliasName() != null ? mThisDevice.getAliasName() : mThisDevice.getAddress();
        String other = another.getAliasName() != null ? another.getAliasName() : another.getAddress();
        return name.compareTo(other);
    }

    @Override
    public int getProfileConnectionState(BluetoothDevice device, LocalBluetoothProfile profile) {
        return profile.getConnectionStatus(device);
    }

    @Override
    public int getProfileType(LocalBluetoothProfile profile) {
        // A profile that did not come from this class gets BLUETOOTH_PROFILE_INVALID.
        return profile instanceof Profile ? ((Profile) profile).mType : PrivateSettingCommon.BLUETOOTH_PROFILE_INVALID;
    }
}
