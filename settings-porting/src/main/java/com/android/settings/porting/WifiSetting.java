/*
 * Adapts the platform WifiManager to the WifiInterface used by the settings port. It turns scan
 * results and saved configurations into AccessPointData, converts between WifiConfiguration fields
 * and simpler holders for IP, proxy, EAP and basic security settings, and runs WPS. Wi-Fi
 * broadcasts reach registered WifiListeners through one static receiver, registered when the first
 * listener is added and unregistered when the last is removed; WPS callbacks fan out to a static
 * WpsListener list in the same way. DHCP authentication settings given to updateIpAndProxyFields
 * are held per instance and written to ClientManager configuration by saveDhcpInfo just before
 * each connect, save, reconnect or reassociate.
 */
package com.android.settings.porting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkUtils;
import android.net.ProxyProperties;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.IpAssignment;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.ProxySettings;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.ActionListener;
import android.net.wifi.WpsInfo;
import android.util.Log;

import com.android.settings.porting.PrivateSettingCommon.AccessPointData;
import com.android.settings.porting.PrivateSettingCommon.BasicWifiConfig;
import com.android.settings.porting.PrivateSettingCommon.DhcpInfoHolder;
import com.android.settings.porting.PrivateSettingCommon.EapInfo;
import com.android.settings.porting.PrivateSettingCommon.IpAssignInfo;
import com.android.settings.porting.PrivateSettingCommon.ProxyInfo;
import com.android.settings.porting.PrivateSettingCommon.WifiInterface;
import com.android.settings.porting.PrivateSettingCommon.WifiListener;
import com.android.settings.porting.PrivateSettingCommon.WpsConfig;
import com.android.settings.porting.PrivateSettingCommon.WpsListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances come only from getWifiInstance. All instances share the static listener lists, the
 * receiver and the application context, while the WifiManager, the filter and the pending DHCP
 * info belong to each instance.
 */
class WifiSetting implements WifiInterface{
    
    private static final String TAG = "WifiSetting";
    private ConnectivityManager mConnectivityManager;
    private static Context mAppContext;
    private LinkProperties mLinkProperties = new LinkProperties();
    /**
     * DHCP authentication settings last supplied with a DHCP assignment in updateIpAndProxyFields.
     * getIpConfig returns them in preference to the stored values, saveDhcpInfo writes them out,
     * and while this is null saveDhcpInfo does nothing.
     */
    private DhcpInfoHolder mDhcpInfo;

    private static final String HC = "a-zA-Z0-9\\_";
    /**
     * Accepts an empty string, or labels of letters, digits and underscores joined by dots, where
     * a label may hold single hyphens between runs; "proxy-1.lan" matches, while "-proxy" and
     * "a..b" do not.
     */
    private static final String HOSTNAME_REGEXP =
        "^$|^[a-zA-Z0-9\\_]+(\\-[a-zA-Z0-9\\_]+)*(\\.[a-zA-Z0-9\\_]+(\\-[a-zA-Z0-9\\_]+)*)*$";
    private static final Pattern HOSTNAME_PATTERN = Pattern.compile(HOSTNAME_REGEXP);
    /* Exclusion: Is a URL string containing host name of URLs to be bypassed by proxy */
    private static final String EXCLUSION_REGEXP =
        "$|^(\\*)?\\.?[a-zA-Z0-9\\_]+(\\-[a-zA-Z0-9\\_]+)*(\\.[a-zA-Z0-9\\_]+(\\-[a-zA-Z0-9\\_]+)*)*$";
    /**
     * Uses the same label syntax as the host pattern with an optional leading "*" and dot, so
     * "*.corp.lan" and ".lan" pass; the leading "$" alternative lets an empty entry match as a
     * whole.
     */
    private static final Pattern EXCLUSION_PATTERN = Pattern.compile(EXCLUSION_REGEXP);

    /* Error codes */
    private static final int UPDATE_IP_AND_PROXY_SUCCESS = 0;
    /**
     * Failure codes returned by updateIpAndProxyFields and validateProxy, one per checked field;
     * the first field that fails decides which code comes back.
     */
    private static final int INVALID_PARAM_FAIL = 1;
    private static final int INVALID_IP_FAIL = 2;
    private static final int INVALID_GATEWAY_FAIL = 3;
    private static final int INVALID_DNS1_FAIL = 4;
    private static final int INVALID_DNS2_FAIL = 5;
    private static final int INVALID_PROXY_TYPE_FAIL = 6;
    private static final int INVALID_PROXY_HOSTNAME_FAIL = 7;
    private static final int INVALID_PROXY_PORT_FAIL = 8;
    private static final int INVALID_PROXY_EXCELIST_FAIL = 9;

    
    /**
     * Numbering used by EapInfo.eapMethod; updateEapConfigField and getEapConfig map it to and
     * from WifiEnterpriseConfig.Eap, and treat any other value as PEAP.
     */
    private static final int EAP_METHOD_PEAP = 0;
    private static final int EAP_METHOD_TLS = 1;
    private static final int EAP_METHOD_TTLS = 2;

    /**
     * Numbering used by EapInfo.phase2Method; under PEAP only NONE, MSCHAPV2 and GTC are accepted,
     * and getEapConfig reports -1 for a phase-2 value it cannot map or that PEAP refuses.
     */
    private static final int PHASE2_METHOD_NONE = 0;
    private static final int PHASE2_METHOD_PAP = 1;
    private static final int PHASE2_METHOD_MSCHAP = 2;
    private static final int PHASE2_METHOD_MSCHAPV2 = 3;
    private static final int PHASE2_METHOD_GTC = 4;
    
    /**
     * Values of DhcpInfoHolder.dhcpAuthType; saveDhcpInfo and readDhcpInfo map them to and from
     * the "ProxyExcept" string in the ClientManager section as "", "dhcpauth" and "sha-1".
     */
    private static final int NO_AUTH = 0;
    private static final int DES3_MD5 = 1;
    private static final int SHA_1 = 2;

    private WifiManager mWifiManager;

    /**
     * Holds the broadcast actions the receiver listens for. It is built per instance, and the
     * filter of whichever instance adds the first listener is the one used to register.
     */
    private final IntentFilter mFilter;
    /**
     * Static, as the listener list is: the receiver registered for the first listener is the one
     * unregistered after the last, whichever instance adds or removes them.
     */
    private static BroadcastReceiver mReceiver;
    /**
     * Shared by all instances and guarded by synchronizing on the list itself; handleEvent walks
     * it to deliver every broadcast.
     */
    private static final ArrayList<WifiListener> mWifiListeners = new ArrayList<WifiListener>();
    /**
     * Every entry here receives the WPS callbacks from MyWpsListener; unlike the Wi-Fi list,
     * adding or removing entries registers nothing with the system.
     */
    private static final ArrayList<WpsListener> mWpsListeners = new ArrayList<WpsListener>();
    /**
     * Cleared by saveDhcpInfo after each write.
     */
    private HashMap<WifiConfiguration, DhcpInfoHolder> dhcpMap = new HashMap<WifiConfiguration, DhcpInfoHolder>();

	/**
	 * Security kinds stored in AccessPointData.security and read from
	 * BasicWifiConfig.securityType; both getSecurity overloads produce these values.
	 */
	private static final int SECURITY_NONE = 0;
	private static final int SECURITY_WEP = 1;
	private static final int SECURITY_PSK = 2;
	private static final int SECURITY_EAP = 3;
    
	/**
	 * Channel to the ClientManager configuration store and command interface; saveDhcpInfo writes
	 * through it and readDhcpInfo reads back from it.
	 */
	private ClientManager clientManagerProxy = new ClientManager();
    /**
     * Section name under which the DHCP authentication keys are read and written.
     */
    private static final String WLAN0SECTION = "NetWork_wlan";

    /**
     * A single per-instance callback handed to WifiManager.startWps, so that WPS outcomes reach
     * the shared WpsListener list.
     */
    private MyWpsListener mWpsListener;
    
    /**
     * The first application context seen is kept in a static field, so later instances register
     * and unregister the shared receiver on that same context.
     */
    private WifiSetting(Context context) {
        if (mAppContext == null) {
            mAppContext = context.getApplicationContext();
        }
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.
                CONNECTIVITY_SERVICE);
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.LINK_CONFIGURATION_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // The receiver is created once. Its onReceive calls handleEvent on the instance that
        // created it, so broadcasts are processed with that instance's WifiManager whichever
        // instance later registers the receiver.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    handleEvent(context, intent);
                }
            };
        }

        mWpsListener = new MyWpsListener();

    }

    /**
     * Each call builds a new instance; listeners, the receiver and the context are static and
     * therefore carry over between instances.
     */
    public static WifiInterface getWifiInstance(Context context) {
        return new WifiSetting(context);
    }

    public void addWifiListener(WifiListener wifiListener) {
        Log.d(TAG, "addWifiListener listener=" + String.valueOf(wifiListener));
        if (wifiListener == null) {
            return;
        }
        // Registration happens only when the count goes from zero listeners to one, so the
        // receiver is registered once however many listeners join; adding the same listener twice
        // is logged and ignored below.
        if (mWifiListeners.size() == 0) {
            mAppContext.registerReceiver(mReceiver, mFilter);
        }
        synchronized (mWifiListeners){
            if(!mWifiListeners.contains(wifiListener)) {
                Log.i(TAG, "addWifiListener listener add success listener=" + String.valueOf(wifiListener));
                mWifiListeners.add(wifiListener);
            }else {
                Log.w(TAG, "addWifiListener It has exists listener " + String.valueOf(wifiListener));
            }
        }

    }

    public void removeWifiListener(WifiListener wifiListener) {
        Log.d(TAG, "removeWifiListener listener=" + String.valueOf(wifiListener));
        if (wifiListener == null) {
            return;
        }
        synchronized (mWifiListeners){
            if(!mWifiListeners.contains(wifiListener)) {
                Log.w(TAG, "It does not exists listener " + String.valueOf(wifiListener));
                return;
            }else{
                // A listener that was never added returns above, before the unregister step, and
                // leaves the receiver registered.
                mWifiListeners.remove(wifiListener);
            }
        }

        
        // Unregisters only once the list is empty, pairing with the registration made for the
        // first listener.
        if (mWifiListeners.size() == 0) {
            Log.d(TAG, "removeWifiListener");
            mAppContext.unregisterReceiver(mReceiver);
        }
    }

    public int getState() {
        return mWifiManager.getWifiState();
    }

    public void setEnabled(boolean enabled) {
        mWifiManager.setWifiEnabled(enabled);
    }

    public boolean isEnabled() {
        // Only WIFI_STATE_ENABLED counts; the enabling, disabling and unknown states all report
        // false.
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return mWifiManager.getConfiguredNetworks();
    }

    /**
     * getScanResults
     * @return A list of <code>ScanResult</code> objects.
     */
    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /**
     * startScan
     *
     */
    public boolean startScan() {
        return mWifiManager.startScan();
    }

    /**
     * public static int calculateSignalLevel(int rssi, int numLevels)
     * Calls the API to determine the level of the signal strength
     * @param rssi rssi 
     * @param numLevels numLevels
     * @return level
     */
    public int calculateSignalLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    /**
     * public static int compareSignalLevel(int rssiA, int rssiB)
     * Compare the two signal levels
     * @param rssiA rssiA
     * @param rssiB rssiB
     * @return the comparison result of WifiManager.compareSignalLevel
     */
    public int compareSignalLevel(int rssiA, int rssiB) {
        return WifiManager.compareSignalLevel(rssiA, rssiB);
    }
    
    /*  Network Operation  */
    /**
     * public int addNetwork(WifiConfiguration config)
     * @param config config
     * @return
     * <ul>
     * <li>networkId, in case of success, a network ID (non-negative number)</li>
     * <li>-1, in case of error, an int that represents an erroneous network ID</li>
     * </ul>
     */
    public int addNetwork(WifiConfiguration config) {
        return mWifiManager.addNetwork(config);
    }

    /**
     * public int updateNetwork(WifiConfiguration config)
     * @param config config
     * @return
     * <ul>
     * <li>networkId, in case of success, a network ID (non-negative number)</li>
     * <li>-1, in case of error, an int that represents an erroneous network ID</li>
     * </ul>
     */
    public int updateNetwork(WifiConfiguration config) {
        return mWifiManager.updateNetwork(config);
    }

    /**
     * Disble network
     * @param netId
     *            the ID of the network
     * @return True if operation succeded
     */
    public boolean disableNetwork(int netId) {
        return mWifiManager.disableNetwork(netId);
    }

    /**
     * @param netId
     *            the ID of the network
     * @param disableOthers
     *            if true, disable all other networks
     * @return True if operation succeded
     */
    public boolean enableNetwork(int netId, boolean disableOthers) {
        return mWifiManager.enableNetwork(netId, disableOthers);
    }

    /**
     * disconnect
     * @return
     * <ul>
     * <li>{@code true} if the operation succeeded</li>
     * <li>{@code false} if the operation failed</li>
     * </ul>
     */
    public boolean disconnect() {
        return mWifiManager.disconnect();
    }

    /**
     * Reassociate
     * @return
     * <ul>
     * <li>{@code true} if the operation succeeded</li>
     * <li>{@code false} if the operation failed</li>
     * </ul>
     */
    public boolean reassociate() {
        // saveDhcpInfo runs before the platform call, so the DHCP auth settings and the build
        // command go out ahead of reassociation; with no pending info it is a no-op.
        saveDhcpInfo();
        return mWifiManager.reassociate();
    }

    /**
     * Reconnect
     * @return
     * <ul>
     * <li>{@code true} if the operation succeeded</li>
     * <li>{@code false} if the operation failed</li>
     * </ul>
     */
    public boolean reconnect() {
        // Same ordering as reassociate: pending DHCP settings are pushed first.
        saveDhcpInfo();
        return mWifiManager.reconnect();
    }

    /**
     * Get the information about the current connection.
     * @return ConnectionInfo
     */
    public WifiInfo getConnectionInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * remove network
     * @param netId
     *            the ID of the network
     * @return
     * <ul>
     * <li>{@code true} if the operation succeeded</li>
     * <li>{@code false} if the operation failed</li>
     * </ul>
     */
    public boolean removeNetwork(int netId) {
        return mWifiManager.removeNetwork(netId);
    }

    /**
     * save configuration
     * @return
     * <ul>
     * <li>{@code true} if the operation succeeded</li>
     * <li>{@code false} if the operation failed</li>
     * </ul>
     */
    public boolean saveConfiguration() {
        return mWifiManager.saveConfiguration();
    }

    /**
     * connect an access point.
     * @param config WifiConfiguration
     */
    public void connectNetwork(WifiConfiguration config) {
        // Pending DHCP settings are pushed before the connect request for a full configuration.
        saveDhcpInfo();
        mWifiManager.connect(config, mConnectListener);
    }

    /**
     * Connect an access point with specified netId.
     * @param networkId
     */
    public void connectNetwork(int networkId) {
        // Same as the configuration overload, but connects to a network that is already saved, by
        // its id.
        saveDhcpInfo();
        mWifiManager.connect(networkId, mConnectListener);
    }
    
    /**
     * Connect results are dropped; callers see the outcome only through the broadcasts handled in
     * handleEvent.
     */
    private ActionListener mConnectListener = new ActionListener() {
        public void onSuccess() {
        }

        public void onFailure(int reason) {
        }
    };

    public void saveNetwork(WifiConfiguration config) {
        // DHCP settings are pushed before the save, as with connect.
        saveDhcpInfo();
        mWifiManager.save(config, mSaveListener);
    }

    /**
     * Save results are dropped too; listeners learn of the change through
     * CONFIGURED_NETWORKS_CHANGED_ACTION.
     */
    private ActionListener mSaveListener = new ActionListener() {
        public void onSuccess() { 
        }

        public void onFailure(int reason) {
        }
    };

    /**
     * Builds an entry for a saved network; loadConfig marks it as having no scan reading yet.
     */
    public AccessPointData constructAccessPoint(WifiConfiguration config) {
        AccessPointData ap = new AccessPointData();
        loadConfig(ap, config);
        return ap;
    }

    /**
     * Builds an entry from one scan result, with no linked saved network.
     */
    public AccessPointData constructAccessPoint(ScanResult result) {
        AccessPointData ap = new AccessPointData();
        loadResult(ap, result);
        return ap;
    }

    /**
     * Merges a scan result into an existing entry only when both the SSID and the security kind
     * match, and returns whether it did.
     */
    public boolean updateAccessPoint(AccessPointData ap, ScanResult result) {
        if (ap.ssid.equals(result.SSID)
                && ap.security == getSecurity(result)) {
            // compareSignalLevel is positive when its first level is stronger, so the stronger
            // reading is kept: with ap.mRssi at -70, a result at -55 replaces it and a result at
            // -80 does not.
            if (WifiManager.compareSignalLevel(result.level, ap.mRssi) > 0) {
                ap.mRssi = result.level;
            }
            // The PSK flavour is refreshed from the result, because entries built by loadConfig
            // carry none.
            if (ap.security == SECURITY_PSK) {
                ap.pskType = getPskType(result);
            }
            return true;
        }
        return false;
    }

    /**
     * Attaches live connection info only to the entry whose saved network id equals the connected
     * network's; entries with id -1 never match. Any other entry still holding info from an
     * earlier call has its info and state cleared.
     */
    public void updateAccessPoint(AccessPointData ap, WifiInfo info,
                                  NetworkInfo.DetailedState state) {
        if (info != null && ap.networkId != -1 && ap.networkId == info.getNetworkId()) {
            if (ap.mInfo == null) {
            }
            ap.mRssi = info.getRssi();
            ap.mInfo = info;
            ap.mState = state;
        } else if (ap.mInfo != null) {
            ap.mInfo = null;
            ap.mState = null;
        }
    }

    /**
     * A connection state, when present, takes priority over the scan and config view. Each listed
     * DetailedState maps to one AP_* code, and states with no mapping fall through to AP_UNKNOWN
     * at the end.
     */
    public int getAccessPointState(AccessPointData ap) {
        if (ap.mState != null) { //connection state
            if (ap.mState == DetailedState.IDLE) {
                return PrivateSettingCommon.AP_IDLE;
            } else if (ap.mState == DetailedState.SCANNING){
                return PrivateSettingCommon.AP_SCANNING;
            } else {
                if (ap.mState == DetailedState.CONNECTING) {
                    return PrivateSettingCommon.AP_CONNECTING;
                }
                else if (ap.mState == DetailedState.AUTHENTICATING) {
                    return PrivateSettingCommon.AP_AUTHENTICATING;
                }
                else if (ap.mState == DetailedState.OBTAINING_IPADDR) {
                    return PrivateSettingCommon.AP_OBTAINING_IP_ADDR;
                }
                else if (ap.mState == DetailedState.CONNECTED) {
                    return PrivateSettingCommon.AP_CONNECTED;
                }
                else if (ap.mState == DetailedState.SUSPENDED) {
                    return PrivateSettingCommon.AP_SUSPENDED;
                }
                else if (ap.mState == DetailedState.DISCONNECTING) {
                    return PrivateSettingCommon.AP_DISCONNECTING;
                }
                else if (ap.mState == DetailedState.DISCONNECTED) {
                    return PrivateSettingCommon.AP_DISCONNECTED;
                }
                else if (ap.mState == DetailedState.FAILED) {
                    return PrivateSettingCommon.AP_UNSUCCESSFUL;
                }
            }
        } else { //scan result state
            // If we have no state, we may have an in range configuration
            if (ap.mRssi == Integer.MAX_VALUE) {
                // Reached while mRssi still holds the Integer.MAX_VALUE marker set by loadConfig,
                // that is, a saved network with no level recorded yet.
                return PrivateSettingCommon.AP_OUT_OF_RANGE;
            }

            // An entry built only from a scan, with no config, or from an enabled saved network
            // reports as remembered. Only disabled configs go on to the reason lookup, and an
            // unlisted reason ends as AP_UNKNOWN.
            if (ap.mConfig == null || ap.mConfig.status != WifiConfiguration.Status.DISABLED) {
                return PrivateSettingCommon.AP_REMEMBERED;
            }
            switch (ap.mConfig.disableReason) {
            case WifiConfiguration.DISABLED_UNKNOWN_REASON:
                return PrivateSettingCommon.AP_DISABLED_UNKNOWN_REASON;
            case WifiConfiguration.DISABLED_DNS_FAILURE:
                return PrivateSettingCommon.AP_DISABLED_DNS_FAILURE;
            case WifiConfiguration.DISABLED_DHCP_FAILURE:
                return PrivateSettingCommon.AP_DISABLED_DHCP_FAILURE;
            case WifiConfiguration.DISABLED_AUTH_FAILURE:
                return PrivateSettingCommon.AP_DISABLED_AUTH_FAILURE;
            default:
                break;
            }

        }
        return PrivateSettingCommon.AP_UNKNOWN;
    }
    
    /* Network Configuration  */
    /**
     * Update the ip assignment and proxy settings of a configuration.
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @param ipAssignInfo: the object of ipAssignInfo shall be valid
     * @param proxyInfo: the object of proxyInfo shall be valid
     * @return results of the update operation. One of the INVALID_*_FAIL codes or 
     * UPDATE_IP_AND_PROXY_SUCCESS. If it is not equal to the UPDATE_IP_AND_PROXY_SUCCESS, 
     * then config update op failed
     */
   public int updateIpAndProxyFields(WifiConfiguration config,
                               IpAssignInfo ipAssignInfo,
                               ProxyInfo    proxyInfo){
       
        // The new settings are built in locals and a fresh LinkProperties, and config is touched
        // only at the end, so every failure return leaves config unchanged.
        IpAssignment mIpAssignment = IpAssignment.UNASSIGNED;
        ProxySettings mProxySettings = ProxySettings.UNASSIGNED;
        int ret = UPDATE_IP_AND_PROXY_SUCCESS;
        LinkProperties linkProperties = new LinkProperties();
        if (config == null || ipAssignInfo == null || proxyInfo == null) {
            Log.e(TAG, "updateIpAndProxyFields one param is null" + ":config=" + config + ";ipAssignInfo=" + ipAssignInfo + ";proxyInfo=" + proxyInfo);
            return INVALID_PARAM_FAIL;
        }
        // The proxy is checked before the IP fields, so input with both a bad proxy host and a bad
        // address returns the proxy code. proxyType 1 means static, 0 means none, and any other
        // value is rejected.
        if (proxyInfo.proxyType == 1) {
            mProxySettings = ProxySettings.STATIC;
            ret = validateProxy(proxyInfo.hostName, proxyInfo.port, proxyInfo.exclList);
            if (ret != UPDATE_IP_AND_PROXY_SUCCESS) {
                return ret;
            }
            ProxyProperties proxyProperties = new ProxyProperties(proxyInfo.hostName, proxyInfo.port, proxyInfo.exclList);
            linkProperties.setHttpProxy(proxyProperties);
        } else if(proxyInfo.proxyType == 0) {
            mProxySettings = ProxySettings.NONE;
        } else {
            Log.d(TAG, "proxy Type is wrong!");
            return INVALID_PROXY_TYPE_FAIL;
        }
        // An ipAssignment other than 0 or 1 is not rejected; it leaves IpAssignment.UNASSIGNED and
        // adds no addresses.
        if(ipAssignInfo.ipAssignment == 0) { //Dynamic IP
            mIpAssignment = IpAssignment.DHCP;
            // Stored on the instance rather than in config; it is written out at the next
            // saveDhcpInfo, which runs on the next connect, save, reconnect or reassociate through
            // this instance.
            mDhcpInfo = ipAssignInfo.dhcpInfo; //DHCP password
        } else if(ipAssignInfo.ipAssignment == 1) { //Static IP
            mIpAssignment = IpAssignment.STATIC;

            InetAddress inetAddr = null;
            try {
                inetAddr = NetworkUtils.numericToInetAddress(ipAssignInfo.ipInfo.ipAddress);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Invalid static ip address");
                return INVALID_IP_FAIL;
            }
            linkProperties.addLinkAddress(new LinkAddress(inetAddr, ipAssignInfo.ipInfo.prefixLength));
            // The gateway and both DNS entries are optional: a null or "" value skips them, so an
            // address alone is a complete static setup.
            if(ipAssignInfo.ipInfo.gateWay == null || ipAssignInfo.ipInfo.gateWay.equals("")){
            } else {
                InetAddress gateWayAddr = null;
                try {
                    gateWayAddr = NetworkUtils.numericToInetAddress(ipAssignInfo.ipInfo.gateWay);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Invalid gateway address");
                    return INVALID_GATEWAY_FAIL;
                }
                // The gateway is recorded as a route in the new LinkProperties.
                linkProperties.addRoute(new RouteInfo(gateWayAddr));
            }
            if(ipAssignInfo.ipInfo.dns1 == null || ipAssignInfo.ipInfo.dns1.equals("")){
            } else {
                InetAddress dns1Addr = null;
                try {
                    dns1Addr = NetworkUtils.numericToInetAddress(ipAssignInfo.ipInfo.dns1);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Invalid dns1 address");
                    return INVALID_DNS1_FAIL;
                }
                // dns1 is added before dns2, so their order in LinkProperties follows the fields.
                linkProperties.addDns(dns1Addr);
            }
            if(ipAssignInfo.ipInfo.dns2 == null || ipAssignInfo.ipInfo.dns2.equals("")){
            } else {
                InetAddress dns2Addr = null;
                try {
                    dns2Addr = NetworkUtils.numericToInetAddress(ipAssignInfo.ipInfo.dns2);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Invalid dns2 address");
                    return INVALID_DNS2_FAIL;
                }
                linkProperties.addDns(dns2Addr);
            }
            

        }
        config.proxySettings = mProxySettings;
        config.ipAssignment = mIpAssignment; //DHCP or Static IP
        // A copy of the working LinkProperties replaces the old one completely, so a DHCP or
        // no-proxy update drops any earlier static addresses, routes and proxy.
        config.linkProperties = new LinkProperties(linkProperties);

        return ret;
   }

    /**
     * get the ip configuration
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @return IpAssignInfo
     */
    public IpAssignInfo getIpConfig(WifiConfiguration config) {
        IpAssignInfo ipAssignInfo = new IpAssignInfo();
        // Only DHCP and STATIC are mapped; any other assignment returns the holder with its
        // defaults.
        IpAssignment ipAssignment = config.ipAssignment;
        if (ipAssignment == IpAssignment.DHCP) {  
            ipAssignInfo.ipAssignment = 0;
            // Prefers DHCP info set through updateIpAndProxyFields on this instance; otherwise it
            // reads back what saveDhcpInfo last stored through ClientManager.
            if (mDhcpInfo == null) {
                ipAssignInfo.dhcpInfo = readDhcpInfo();
            } else {
                ipAssignInfo.dhcpInfo = mDhcpInfo;
            }
        } else if (ipAssignment == IpAssignment.STATIC) {
            ipAssignInfo.ipAssignment = 1;
            ipAssignInfo.ipInfo = new PrivateSettingCommon.StaticIpHolder();
            LinkProperties linkProperties = config.linkProperties;

            // The NetView helpers turn config.linkProperties into the string and prefix fields of
            // the holder.
            ipAssignInfo.ipInfo.ipAddress = NetView.formatIpAddresses(linkProperties);
            ipAssignInfo.ipInfo.gateWay = NetView.formatGateway(linkProperties);
            ipAssignInfo.ipInfo.prefixLength = NetView.formatPrefixLength(linkProperties);
            String[] dns = null;
            dns = NetView.formatDnses(linkProperties);
            // formatDnses gives null when no DNS is set.
            if (dns == null) dns = new String[2];
            // dns1 and dns2 take the first two entries; with no DNS set, both come out null.
            ipAssignInfo.ipInfo.dns1 = dns[0];
            ipAssignInfo.ipInfo.dns2 = dns[1];
        }
        return ipAssignInfo;
    }

    /**
     * get the proxy configuration
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @return ProxyInfo
     */
    public ProxyInfo getProxyConfig(WifiConfiguration config) {
        ProxyInfo proxyInfo = new ProxyInfo();
        ProxySettings proxySetting = config.proxySettings;
        // Only STATIC yields type 1; NONE and every other setting, UNASSIGNED included, report 0
        // with no host or port.
        if (proxySetting == ProxySettings.NONE) {
            proxyInfo.proxyType = 0;
        } else if (proxySetting == ProxySettings.STATIC) {
            proxyInfo.proxyType = 1;

            LinkProperties linkProperties = config.linkProperties;
            // For STATIC the proxy is read from config.linkProperties, where
            // updateIpAndProxyFields stores it.
            ProxyProperties p = linkProperties.getHttpProxy();
            proxyInfo.port = p.getPort();
            proxyInfo.hostName = p.getHost();
            proxyInfo.exclList = p.getExclusionList();        
        } else {
            proxyInfo.proxyType = 0;
        }
        return proxyInfo;
    }



    /* EAP Configuration */
    /**
     * Update the enterprise fields of a configuration.
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @param eapInfo: the object of eapInfo shall be valid
     * @return boolean
     */
    public boolean updateEapConfigField(WifiConfiguration config, EapInfo eapInfo) {
        if (config == null || eapInfo == null) {
            Log.e(TAG, "updateEapConfigField one param is null:config=" + config + ";eapInfo=" + eapInfo);
            return false;
        }
        // Key management bits are added rather than replaced, and the enterprise config is
        // recreated, so certificates, identities and passwords from the previous enterprise config
        // are dropped.
        config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
        config.enterpriseConfig = new WifiEnterpriseConfig();
        
        // An unknown eapMethod is stored as PEAP, but the switch below still uses the raw value,
        // so its phase 2 is checked against the non-PEAP list.
        if(eapInfo.eapMethod  == EAP_METHOD_PEAP) {
            config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);

        } else if(eapInfo.eapMethod  == EAP_METHOD_TLS) {
            config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TLS);

        } else if(eapInfo.eapMethod  == EAP_METHOD_TTLS) {
            config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
        } else {
            config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        }

        switch (eapInfo.eapMethod) {
        case EAP_METHOD_PEAP:
            // PEAP accepts only NONE, MSCHAPV2 and GTC. PAP or MSCHAP returns false after the EAP
            // method and key management bits have already been set on config.
            switch (eapInfo.phase2Method) {
            case PHASE2_METHOD_NONE:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
                break;
            case PHASE2_METHOD_MSCHAPV2:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
                break;
            case PHASE2_METHOD_GTC:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
                break;
            default:
                Log.e(TAG, "Unknown phase2 method" + eapInfo.phase2Method);
                return false;
            }
            break;
        default:
            // For TLS, TTLS and unknown methods, a phase-2 value that matches no case is skipped
            // without a log, and no phase-2 method is set.
            switch (eapInfo.phase2Method) {
            case PHASE2_METHOD_NONE:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
                break;
            case PHASE2_METHOD_PAP:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
                break;
            case PHASE2_METHOD_MSCHAP:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
                break;
            case PHASE2_METHOD_MSCHAPV2:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
                break;
            case PHASE2_METHOD_GTC:
                config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
                break;
            }
            break;
        }

        //CA_certificate 
        config.enterpriseConfig.setCaCertificateAlias(eapInfo.caCert);
        //Private  key certificate
        config.enterpriseConfig.setClientCertificateAlias(eapInfo.clientCert);
        //identity
        config.enterpriseConfig.setIdentity(eapInfo.identity);
        // The identities and the password are copied as given; this password is the one
        // updateBasicConfigField compares with the basic password.
        config.enterpriseConfig.setAnonymousIdentity(eapInfo.anonymousIdentity);
        config.enterpriseConfig.setPassword(eapInfo.password);
        return true;
    }



    /**
     * Get eap configuration
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @return EapInfo, or null if the configuration has no enterprise config
     */
    public EapInfo getEapConfig(WifiConfiguration config) {
        // Returns null when config has no enterprise part, and getBasicConfig passes that null on
        // as eapInfo.
        EapInfo eapInfo = new EapInfo();
        if (config.enterpriseConfig == null) {
            eapInfo = null;
        } else {
            int eapMethodVal = config.enterpriseConfig.getEapMethod();
            // An EAP method other than PEAP, TLS or TTLS is reported as PEAP, matching how
            // updateEapConfigField stores unknown methods.
            switch (eapMethodVal) {
            case WifiEnterpriseConfig.Eap.PEAP:
                eapInfo.eapMethod = EAP_METHOD_PEAP;
                break;
            case WifiEnterpriseConfig.Eap.TLS:
                eapInfo.eapMethod = EAP_METHOD_TLS;
                break;
            case WifiEnterpriseConfig.Eap. TTLS:
                eapInfo.eapMethod = EAP_METHOD_TTLS;
                break;
            default:
                eapInfo.eapMethod = EAP_METHOD_PEAP;
                break;
            }

            int phase2MethodVal = config.enterpriseConfig.getPhase2Method();
            switch (phase2MethodVal) {
            case WifiEnterpriseConfig.Phase2.NONE:
                eapInfo.phase2Method = PHASE2_METHOD_NONE;
                break;
            case WifiEnterpriseConfig.Phase2.PAP:
                eapInfo.phase2Method = PHASE2_METHOD_PAP;
                // PAP and MSCHAP are reported as -1 under PEAP, the same pairs
                // updateEapConfigField refuses for PEAP.
                if (eapMethodVal == WifiEnterpriseConfig.Eap.PEAP) {
                    eapInfo.phase2Method = -1;
                }
                break;
            case WifiEnterpriseConfig.Phase2.MSCHAP:
                eapInfo.phase2Method = PHASE2_METHOD_MSCHAP;
                if (eapMethodVal == WifiEnterpriseConfig.Eap.PEAP) {
                    eapInfo.phase2Method = -1;
                }
                break;
            case WifiEnterpriseConfig.Phase2.MSCHAPV2:
                eapInfo.phase2Method = PHASE2_METHOD_MSCHAPV2;
                break;
            case WifiEnterpriseConfig.Phase2.GTC:
                eapInfo.phase2Method = PHASE2_METHOD_GTC;
                break;
            default:
                eapInfo.phase2Method = -1;
                break;
            }
            // A -1 is only logged; the caller still receives the EapInfo.
            if (eapInfo.phase2Method == -1) { 
                Log.e(TAG, "Invalid phase 2 method " + phase2MethodVal);
            }

            //CA certificate 
            eapInfo.caCert = config.enterpriseConfig.getCaCertificateAlias();
            //PrivateKey certificate
            eapInfo.clientCert = config.enterpriseConfig.getClientCertificateAlias();
            //identity
            eapInfo.identity = config.enterpriseConfig.getIdentity();
            eapInfo.anonymousIdentity = config
                .enterpriseConfig.getAnonymousIdentity();
            // The stored password is not read back; callers get "" instead.
            eapInfo.password = "";
        }
        return eapInfo;
    }

    /**
     * Update basic wifi configuration
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @param basicInfo: the basic wifi cofigration info to be updated
     * @return boolean
     */
    public boolean updateBasicConfigField(WifiConfiguration config, BasicWifiConfig basicInfo) {
        if (config == null || basicInfo == null) {
            Log.e(TAG, "updateEapConfigField one param is null:config=" + config + ";basicInfo=" + basicInfo);
            return false;
        }
        Log.d(TAG, "updateBasicConfigField networkId=" + basicInfo.networkId + ";securityType=" + basicInfo.securityType
            + ";SSID=" + basicInfo.SSID + ";hiddenSSID=" + basicInfo.hiddenSSID);
        // networkId, SSID and hiddenSSID are copied as given; no quoting is added to the SSID
        // here.
        config.networkId = basicInfo.networkId;
        config.SSID = basicInfo.SSID;
        config.hiddenSSID = basicInfo.hiddenSSID;
        int passwdSize = 0;

        // A null password gives a size of 0, which skips setting any key below.
        if (basicInfo.password != null) {
            passwdSize = basicInfo.password.length();
        }

       // Clearing first means a change of security type leaves no stale key management bit behind;
       // for EAP, updateEapConfigField sets the bits again.
       config.allowedKeyManagement.clear();
       switch (basicInfo.securityType) {
          case SECURITY_NONE:
               config.allowedKeyManagement.set(KeyMgmt.NONE);
               break;

          case SECURITY_WEP:
               config.allowedKeyManagement.set(KeyMgmt.NONE);
               config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
               config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);

               // A key of exactly 10, 26 or 58 hex digits is stored unquoted as a hex key;
               // anything else is wrapped in double quotes as a text key, so "0123456789" stays as
               // it is while "abcde" becomes "\"abcde\"".
               if (passwdSize != 0) {
                   // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                   if ((passwdSize == 10 || passwdSize == 26 || passwdSize == 58) &&
                        basicInfo.password.matches("[0-9A-Fa-f]*")) {
                         config.wepKeys[0] = basicInfo.password;
                   } else {
                         config.wepKeys[0] = '"' + basicInfo.password + '"';
                   }
               }
               break;

          case SECURITY_PSK:
               config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
               if (passwdSize != 0) {
                   // Exactly 64 hex digits is taken as a raw key and stored unquoted; any other
                   // password, such as "mypassphrase", is quoted as a passphrase.
                   if (basicInfo.password.matches("[0-9A-Fa-f]{64}")) {
                         config.preSharedKey = basicInfo.password; 
                   } else {
                         config.preSharedKey = '"' + basicInfo.password + '"'; 
                   }
               }
               break;

          case SECURITY_EAP:
               // A null basicInfo.eapInfo makes this return false. On success, config already
               // holds the EAP settings, so a password mismatch below returns false with those
               // settings in place.
               boolean eapFlag = this.updateEapConfigField(config, basicInfo.eapInfo);
               if (!eapFlag) {
                   return false;
               }

               /* the basic password shall match the EAP password */
               if (isSamePassword(basicInfo.password, basicInfo.eapInfo.password) == false) {
                   // isSamePassword treats two nulls as equal, so an EAP setup with no password on
                   // either side passes.
                   return false;
               }
               break;

          default:
               // An unknown security type leaves key management empty and still reports success.
               break;
       }
       return true;
    }



    /**
     * Get basic wifi configuration
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @return BasicWifiConfig
     */
    public BasicWifiConfig getBasicConfig(WifiConfiguration config) {
        // Passwords are not read back: info.password is "", and eapInfo, when present, carries ""
        // too.
        BasicWifiConfig info = new BasicWifiConfig();
        info.networkId = config.networkId;
        info.SSID = config.SSID;
        info.hiddenSSID = config.hiddenSSID;
        info.securityType = getSecurity(config);
        info.eapInfo = getEapConfig(config);
        info.password = "";
        return info;
    }

    /**
     * Get config disable reason
     *
     * @param config: the object of WifiConfiguration shall be valid
     * @return int represents the disable reson
     */
    public int getConfigDisableReason(WifiConfiguration config) {
        // Returns the raw WifiConfiguration reason, the same values getAccessPointState maps to
        // AP_DISABLED_* codes.
        return config.disableReason;
    }


    /* WPS Operations */
    public void addWpsListener(WpsListener wpsListener) {
        Log.d(TAG, "addWpsListener listener=" + String.valueOf(wpsListener));
        if (wpsListener == null) {
            return;
        }
        // Duplicates are logged and ignored. Nothing is registered here, because WPS results
        // arrive through the MyWpsListener passed to startWps.
        synchronized (mWpsListeners){
            if(!mWpsListeners.contains(wpsListener)) {
                Log.i(TAG, "addWpsListener listener add success listener=" + String.valueOf(wpsListener));
                mWpsListeners.add(wpsListener);
            }else {
                Log.w(TAG, "addWpsListener It has exists listener " + String.valueOf(wpsListener));
            }
        }

    }

    public void removeWpsListener(WpsListener wpsListener) {
        Log.d(TAG, "removeWpsListener listener=" + String.valueOf(wpsListener));
        if (wpsListener == null) {
            return;
        }
        synchronized (mWpsListeners){
            // Removing a listener that is not present is only logged.
            if(!mWpsListeners.contains(wpsListener)) {
                Log.w(TAG, "removeWpsListener It does not exists listener " + String.valueOf(wpsListener));
            }else{
                mWpsListeners.remove(wpsListener);
            }
        }
    }

    /**
     * Maps the PrivateSettingCommon setup type to a WpsInfo mode and targets the BSSID of the
     * config; an unknown type returns early with INVALID and no BSSID.
     */
    public WpsConfig constructWpsConfig(WifiConfiguration config, int setupType, String pin) {
        WpsConfig wpsConfig = new WpsConfig();
        wpsConfig.wpsInfo = new WpsInfo();
        switch (setupType) {
            case PrivateSettingCommon.WPS_PBC_TYPE:
                wpsConfig.wpsInfo.setup = WpsInfo.PBC;
                break;
            case PrivateSettingCommon.WPS_KEYPAD_TYPE:
                wpsConfig.wpsInfo.setup = WpsInfo.KEYPAD;
                break;
            case PrivateSettingCommon.WPS_DISPLAY_TYPE:
                wpsConfig.wpsInfo.setup = WpsInfo.DISPLAY;
                break;
            case PrivateSettingCommon.WPS_LABEL_TYPE:
                wpsConfig.wpsInfo.setup = WpsInfo.LABEL;
                break;
            default:
                wpsConfig.wpsInfo.setup = WpsInfo.INVALID;
                Log.e(TAG, "WPS not selected type");
                return wpsConfig;
        }
        wpsConfig.wpsInfo.BSSID = config.BSSID;
        return wpsConfig;
    }

        /**
         * Translates the WPS callbacks of WifiManager into calls on every non-null WpsListener in
         * the shared list, holding the list lock while it does so.
         */
        class MyWpsListener implements WifiManager.WpsListener {
        //if startwps success,the param pin will be used when display,else is null
            public void onStartSuccess(String pin) {
                Log.i(TAG, "----onStartSuccess---" + pin);
                synchronized (mWpsListeners){
                    for (int i = 0; i < mWpsListeners.size(); i++) {
                        WpsListener listener = mWpsListeners.get(i);
                        if (listener != null) {
                            listener.onStartSuccess(pin);
                        }
                    }
                }
            }

            //wps complete event
            public void onCompletion() {
                Log.i(TAG, "----onCompletion---");
                synchronized (mWpsListeners){
                    for (int i = 0; i < mWpsListeners.size(); i++) {
                        WpsListener listener = mWpsListeners.get(i);
                        if (listener != null) {
                            listener.onCompletion();
                        }
                    }
                }
            }

            public void onFailure(int reason) {

                Log.i(TAG, "----onFailure---" + reason);
                // Starts as the generic WPS_ERROR, so any reason not listed below still reaches
                // listeners as a failure code.
                int errorReason = PrivateSettingCommon.WPS_ERROR;

                switch (reason) {
                case WifiManager.IN_PROGRESS:
                    errorReason = PrivateSettingCommon.WPS_IN_PROGRESS;
                    break;
                case WifiManager.BUSY:
                    errorReason = PrivateSettingCommon.WPS_BUSY;
                    break;
                case WifiManager.WPS_AUTH_FAILURE:
                    errorReason = PrivateSettingCommon.WPS_AUTH_FAILURE;
                    break;
                case WifiManager.WPS_TIMED_OUT:
                    errorReason = PrivateSettingCommon.WPS_TIMED_OUT;
                    break;
                case WifiManager.WPS_OVERLAP_ERROR:
                    errorReason = PrivateSettingCommon.WPS_OVERLAP_ERROR;
                    break;
                case WifiManager.WPS_WEP_PROHIBITED:
                    errorReason = PrivateSettingCommon.WPS_WEP_PROHIBITED;
                    break;
                case WifiManager.WPS_TKIP_ONLY_PROHIBITED:
                    errorReason = PrivateSettingCommon.WPS_TKIP_ONLY_PROHIBITED;
                    break;
                default:
                    break;
                }
                synchronized (mWpsListeners){
                    for (int i = 0; i < mWpsListeners.size(); i++) {
                        WpsListener listener = mWpsListeners.get(i);
                        if (listener != null) {
                            listener.onFailure(errorReason);
                        }
                    }
                }
            }

        }

        /**
         * A null config, or one without wpsInfo, is ignored and no callback is made; otherwise
         * results arrive on mWpsListener.
         */
        public void startWps(WpsConfig config) {
            if (config != null && config.wpsInfo != null) {
                mWifiManager.startWps(config.wpsInfo, mWpsListener);
            }
        }

        private int validateProxy(String hostname, int port, String exclList) {
            // The checks run in a fixed order: host syntax, each exclusion entry, a non-empty
            // host, then the port. The first failure decides the code.
            Matcher match = HOSTNAME_PATTERN.matcher(hostname);
            // Entries are split on commas without trimming, so "a.lan, b.lan" fails on " b.lan"
            // because of the space. An empty list splits into one empty entry, which the exclusion
            // pattern accepts.
            String[] exclListArray = exclList.split(",");
            if (!match.matches()) {
                Log.d(TAG, "proxy error invalid host");
                return INVALID_PROXY_HOSTNAME_FAIL;
            } else {
                for (String excl : exclListArray) {
                    Matcher m = EXCLUSION_PATTERN.matcher(excl);
                    if (!m.matches()) {
                        Log.d(TAG, "proxy error invalid exclusion list");
                        return INVALID_PROXY_EXCELIST_FAIL;
                    }
                }
                // The host pattern accepts "", so an empty host is rejected here instead, after
                // the exclusion list has been checked.
                if (hostname.length() == 0) {
                    Log.d(TAG, "proxy error empty host set port");
                    return INVALID_PROXY_HOSTNAME_FAIL;
                } else {
                    // The port must lie in 1..65535 (0xFFFF): 8080 passes, while 0 and 70000 fail.
                    if (port <= 0 || port > 0xFFFF) {
                        Log.d(TAG, "proxy error invalid port");
                        return INVALID_PROXY_PORT_FAIL;
                    }
                }
            }
            return UPDATE_IP_AND_PROXY_SUCCESS;		
        }


	/**
	 * Two nulls count as equal, but one null and one string do not; ("a", null) and (null, "a")
	 * both give false.
	 */
	private static boolean isSamePassword(String pwd1, String pwd2) {
	    return ((pwd1 == null && pwd2 == null) || (pwd1 != null && pwd1.equals(pwd2)));
	}


	/**
	 * PSK is checked first, then EAP or 802.1X, and only then a WEP key in slot 0; a config with
	 * none of these counts as open.
	 */
	private static int getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return SECURITY_PSK;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP) ||
				config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return SECURITY_EAP;
		}
		return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}

	/**
	 * Reads the capability string of the scan result, where WEP wins over PSK and PSK over EAP;
	 * "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, and a string with none of the three gives
	 * SECURITY_NONE.
	 */
	private static int getSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (result.capabilities.contains("PSK")) {
			return SECURITY_PSK;
		} else if (result.capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}

    /**
     * With no pending info this does nothing. Otherwise it writes the "ProxyExcept" mode, plus the
     * user name and password for DES3_MD5 only, then sends CMD_NA_BUILDWIFICONFIG.
     */
    private void saveDhcpInfo() {
        if (mDhcpInfo == null) {
            Log.d(TAG, "saveDhcpInfo mDhcpInfo is null");
            return;
        } else {
            Log.d(TAG, "saveDhcpInfo---username=" + mDhcpInfo.username + ", authtype=" + mDhcpInfo.dhcpAuthType);
            // A one-byte input buffer and a four-byte output buffer, with the output length passed
            // in iOutDataLen; the reply is not read afterwards.
            byte[] aInData = new byte[1];
            byte[] aOutData = new byte[4];
            int iOutDataLen[] = new int[1];
            iOutDataLen[0] = 4;
            // For an unknown auth type nothing is written, but the build command is still sent.
            switch(mDhcpInfo.dhcpAuthType) {
            case NO_AUTH:
                clientManagerProxy.SetConfigString(WLAN0SECTION, "ProxyExcept", "");
                break;
            case DES3_MD5:
                clientManagerProxy.SetConfigString(WLAN0SECTION, "ProxyExcept", "dhcpauth");
                clientManagerProxy.SetConfigString(WLAN0SECTION, "DHCPPUser", mDhcpInfo.username);
                clientManagerProxy.SetConfigString(WLAN0SECTION, "DHCPPPw", mDhcpInfo.userpwd);
                break;
            case SHA_1:
                clientManagerProxy.SetConfigString(WLAN0SECTION, "ProxyExcept", "sha-1");
                break;
            default:
                break;
            }
            Log.d(TAG, "saveDhcpInfo --> cc_syncSend -- CMD_NA_BUILDWIFICONFIG");
            clientManagerProxy.cc_syncSend("MCSP_NetAccess", ClientManager.CMD_NA_BUILDWIFICONFIG, aInData, aInData.length, aOutData, iOutDataLen);
            // mDhcpInfo is left set, so the same settings are written again on every later connect
            // through this instance.
            dhcpMap.clear();
        }
    }

    /**
     * Inverse of saveDhcpInfo: a "ProxyExcept" of "" gives NO_AUTH, "dhcpauth" gives DES3_MD5 and
     * "sha-1" gives SHA_1. Any other string leaves dhcpAuthType at the initial value of the
     * holder, and the user name and password are read whatever the mode.
     */
    private DhcpInfoHolder readDhcpInfo() {
        DhcpInfoHolder infoHolder = new DhcpInfoHolder();
        String dhcuthTypeStr = clientManagerProxy.GetConfigString(WLAN0SECTION, "ProxyExcept");
        if (dhcuthTypeStr.equals("")) {
            infoHolder.dhcpAuthType = NO_AUTH;
        } else if (dhcuthTypeStr.equals("dhcpauth")) {
            infoHolder.dhcpAuthType = DES3_MD5;
        } else if (dhcuthTypeStr.equals("sha-1")) {
            infoHolder.dhcpAuthType = SHA_1;
        }
        infoHolder.username = clientManagerProxy.GetConfigString(WLAN0SECTION, "DHCPPUser");
        infoHolder.userpwd = clientManagerProxy.GetConfigString(WLAN0SECTION, "DHCPPPw");
        return infoHolder;
    }
	/**
	 * Runs on the shared receiver, bound to the instance that created it. Each branch reads its
	 * extras once, then calls the matching callback on every non-null listener in order while
	 * holding the list lock.
	 */
	private void handleEvent(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "handleEvent --> action is "+ action);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> WIFI_STATE_CHANGED_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onWifiStateChanged(state);
					}
				}
			}
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			// The scan results are fetched once, and the same list is handed to every listener.
			List<ScanResult> results = mWifiManager.getScanResults();
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> SCAN_RESULTS_AVAILABLE_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onScanResultsAvailable(results);
					}
				}
			}
		} else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> NETWORK_IDS_CHANGED_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onNetworkIdsChanged();
					}
				}
			}
        } else if (WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION.equals(action) 
                || WifiManager.LINK_CONFIGURATION_CHANGED_ACTION.equals(action)) {
			// Changes to configured networks and to link configuration are both reported as
			// onConfiguredNetworksChanged.
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> CONFIGURED_NETWORKS_CHANGED_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onConfiguredNetworksChanged();
					}
				}
			}
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState state = intent.getParcelableExtra(
					WifiManager.EXTRA_NEW_STATE);
			// The error code is -1 when the broadcast carries no supplicant error.
			int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> SUPPLICANT_STATE_CHANGED_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onSupplicantStateChanged(state, errorCode);
					}
				}
			}
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(
					WifiManager.EXTRA_NETWORK_INFO);

			WifiInfo wifiInfo = null;
			String bssid = null;
			// The WifiInfo and the BSSID are read only while connected; otherwise listeners get
			// null for both.
			if (networkInfo.isConnected()) {
				wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
			}
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> NETWORK_STATE_CHANGED_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onNetworkStateChanged(networkInfo, wifiInfo, bssid);
					}
				}
			}
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			// Listeners get no RSSI value from this callback, only the notice that it changed.
			synchronized (mWifiListeners){
				for (int i = 0; i < mWifiListeners.size(); i++) {
					WifiListener listener = mWifiListeners.get(i);
					Log.i(TAG, "handleEvent --> RSSI_CHANGED_ACTION mWifiListeners(" + i + ")="
							+ String.valueOf(mWifiListeners.get(i)));
					if (listener != null) {
						listener.onRssiChanged();
					}
				}
			}
		}
	}

    /**
     * Strips one pair of surrounding quotes, so "\"Home\"" becomes "Home"; a lone quote character
     * or an unquoted name comes back unchanged.
     */
    static String removeDoubleQuotes(String string) {
        int length = string.length();
        if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
            return string.substring(1, length - 1);
        }
        return string;
    }

    private void loadConfig(AccessPointData ap, WifiConfiguration config) {
        // The SSID is unquoted so that it compares equal to the bare SSID of a scan result in
        // updateAccessPoint.
        ap.ssid = (config.SSID == null ? "" : removeDoubleQuotes(config.SSID));
        ap.bssid = config.BSSID;
        ap.security = getSecurity(config);
        ap.networkId = config.networkId;
        // Integer.MAX_VALUE marks "no reading yet", which getAccessPointState reports as out of
        // range until a real level replaces it.
        ap.mRssi = Integer.MAX_VALUE;
        ap.mConfig = config;
    }

    private void loadResult(AccessPointData ap, ScanResult result) {
        ap.ssid = result.SSID;
        ap.bssid = result.BSSID;
        ap.security = getSecurity(result);
        // EAP networks never advertise WPS here, even when the capability string contains "WPS".
        ap.wpsAvailable = ap.security != SECURITY_EAP &&
            result.capabilities.contains("WPS");
        if (ap.security == SECURITY_PSK) {
            ap.pskType = getPskType(result);
        }
        // An id of -1 marks an entry with no linked saved network; updateAccessPoint with a
        // WifiInfo never matches such an entry.
        ap.networkId = -1;
        ap.mRssi = result.level;
        ap.mScanResult = result;
    }

    private static int getPskType(ScanResult result) {
        // "WPA2-PSK" does not contain "WPA-PSK", so the two tests are independent; a result
        // advertising both gives PSK_TYPE_WPA_WPA2, and one advertising neither gives
        // PSK_TYPE_UNKNOWN.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PrivateSettingCommon.PSK_TYPE_WPA_WPA2;
        } else if (wpa2) {
            return PrivateSettingCommon.PSK_TYPE_WPA2;
        } else if (wpa) {
            return PrivateSettingCommon.PSK_TYPE_WPA;
        } else {
            Log.w(TAG, "Received abnormal flag string: " + result.capabilities);
            return PrivateSettingCommon.PSK_TYPE_UNKNOWN;
        }
    }
}
