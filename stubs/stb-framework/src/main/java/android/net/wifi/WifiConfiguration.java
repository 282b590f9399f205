/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net.wifi;

import android.net.LinkProperties;
import java.util.BitSet;

/**
 * Holds one Wi-Fi network's settings as public fields. The copy constructor clones the WEP key
 * array and both BitSets, and builds a new enterprise config and new link properties from the
 * source's, so the copy shares none of those objects with its source.
 */
public class WifiConfiguration {
    public static final int DISABLED_UNKNOWN_REASON = 0;
    public static final int DISABLED_DNS_FAILURE = 1;
    public static final int DISABLED_DHCP_FAILURE = 2;
    public static final int DISABLED_AUTH_FAILURE = 3;

    public static class KeyMgmt {
        public static final int NONE = 0, WPA_PSK = 1, WPA_EAP = 2, IEEE8021X = 3, WPA2_PSK = 4;
    }

    public static class AuthAlgorithm {
        public static final int OPEN = 0, SHARED = 1, LEAP = 2;
    }

    public static class Status {
        public static final int CURRENT = 0, DISABLED = 1, ENABLED = 2;
    }

    public enum IpAssignment { STATIC, DHCP, UNASSIGNED }

    public enum ProxySettings { NONE, STATIC, UNASSIGNED, PAC }

    public int networkId = -1;
    public int status = Status.ENABLED;
    public int disableReason = DISABLED_UNKNOWN_REASON;
    public String SSID;
    public String BSSID;
    public String preSharedKey;
    public String[] wepKeys = new String[4];
    public boolean hiddenSSID;
    public BitSet allowedKeyManagement = new BitSet();
    public BitSet allowedAuthAlgorithms = new BitSet();
    public WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
    public IpAssignment ipAssignment = IpAssignment.UNASSIGNED;
    public ProxySettings proxySettings = ProxySettings.UNASSIGNED;
    public LinkProperties linkProperties = new LinkProperties();

    public WifiConfiguration() { }

    /** A copy, as a configuration crosses from the Wi-Fi service to its caller. */
    public WifiConfiguration(WifiConfiguration o) {
        networkId = o.networkId;
        status = o.status;
        disableReason = o.disableReason;
        SSID = o.SSID;
        BSSID = o.BSSID;
        preSharedKey = o.preSharedKey;
        wepKeys = o.wepKeys.clone();
        hiddenSSID = o.hiddenSSID;
        allowedKeyManagement = (BitSet) o.allowedKeyManagement.clone();
        allowedAuthAlgorithms = (BitSet) o.allowedAuthAlgorithms.clone();
        enterpriseConfig = new WifiEnterpriseConfig(o.enterpriseConfig);
        ipAssignment = o.ipAssignment;
        proxySettings = o.proxySettings;
        linkProperties = new LinkProperties(o.linkProperties);
    }
}
