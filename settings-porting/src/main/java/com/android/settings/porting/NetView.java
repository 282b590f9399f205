/*
 * Answers a settings screen's questions about the box's network state: which network is connected,
 * the access mode and account, and the IP, mask, gateway, DNS and MAC of an interface. Wired IPv4
 * and IPv6 details come from a synchronous request through ClientManager, whose fixed-size byte
 * reply is cut at fixed offsets; Wi-Fi details come from dhcp.wlan0 system properties. The static
 * mConnectNetType is shared by all instances: the wired listener writes it, and
 * getConnectedNetType falls back to it. Each instance registers that listener when built and
 * removes it in finalize.
 */
package com.android.settings.porting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkUtils;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.settings.porting.PrivateSettingCommon.NetInfo;
import com.android.settings.porting.PrivateSettingCommon.NetViewInterface;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class NetView implements NetViewInterface
{ 
    private static final boolean DEBUG = true;
    
    private final static String TAG = "NetView";
    private final static String KEY_SECTION = "Common";
    private final static String KEY_EXT_SECTION = "Common_ext";
    private static final String NETACCESS = "MCSP_NetAccess";
    /**
     * Static, so one value serves every NetView; it keeps the last wired connect result and is
     * read only when ConnectivityManager reports no active network.
     */
    private static int mConnectNetType = PrivateSettingCommon.CONNECT_TYPE_UNKNOWN;
    private WifiInfo mWifiInfo = null;
    private ConnectivityManager mConnectivityManager;	
    private ClientManager clientManagerProxy = new ClientManager(); 
    /**
     * These three are replaced by the collections returned from the active LinkProperties in
     * getB760HNetInfo; the empty lists are only their starting values.
     */
    private Collection<LinkAddress> mLinkAddresses = new ArrayList<LinkAddress>();
    private Collection<RouteInfo> mRouteInfo = new ArrayList<RouteInfo>();
    private Collection<InetAddress> mInetAddress = new ArrayList<InetAddress>();

	private WifiManager mWifiManager;
	private WiredSetting mWiredInstance;
	private Context mContext;
	
    /**
     * Set during field initialisation, which runs before the constructor body, so the listener
     * already exists when the constructor registers it.
     */
    private PrivateSettingCommon.WiredConnectListener mWiredConnectListener = newWiredConnectListener();

    // Made in a static method, so the listener that the wired singleton keeps holds no NetView,
    // which can then be collected and its finalize remove the listener.
    private static PrivateSettingCommon.WiredConnectListener newWiredConnectListener() {
        return new PrivateSettingCommon.WiredConnectListener() {
            @Override
            public void onConnectResult(int connectResult) {
            	// Both fields are static, so one callback updates the fallback type for every
            	// NetView at once.
            	mConnectNetType = WiredSetting.mConnectNetType;
            	Log.d(TAG, "NetView mConnectNetType=" + mConnectNetType);
            }
        };
    }
    
    private NetView(Context c)
    {
    	mContext = c;
    	mWifiManager = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
    	mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    mWiredInstance = WiredSetting.getWiredInstance(mContext);
	    // Paired with removeConnectListener in finalize; without that removal the wired singleton
	    // would keep one listener per instance ever built.
	    mWiredInstance.addConnectListener(mWiredConnectListener);
    }
    
    /**
     * Every call builds a new instance, and each one registers its own wired listener, removed
     * when the instance is collected.
     */
    public static NetViewInterface getNetViewInstance(Context c)
    {
        return new NetView(c);
    }

    public int getIPVersion()
    {
        return UtilsInstance.getIPVersion(clientManagerProxy);
    }

    public boolean isDoublePlane()
    {
        int gwType = clientManagerProxy.GetConfigInteger("Common","GWType");
        // Only the value 1 counts as double plane; any other value gives false.
        return (gwType == 1);
    }

    public NetInfo getNetInfo(int netType)
    {
        return getB760ENetInfo(netType);
    }

    public int getNetMode()
    {
        String coexistModeStr = SystemProperties.get("zte.stb.net.coexistmode");
        int iCoexistMode = 1;
        // An absent property reads as an empty string, which gives mode 1; non-numeric text makes
        // parseInt throw NumberFormatException to the caller.
        if (coexistModeStr == null || coexistModeStr.equalsIgnoreCase(""))
        {
            iCoexistMode = 1;
        }
        else
        {
            iCoexistMode = Integer.parseInt(coexistModeStr);
        }
        return iCoexistMode;
    }

    public int getConnectedNetType()
    {
        int netType = PrivateSettingCommon.CONNECT_TYPE_UNKNOWN;
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, the last result from the wired listener is returned instead, so
        // a wired link that ConnectivityManager does not report still shows a type.
        if (netInfo == null)
        {
            Log.d(TAG, "getConnectedNetType netInfo is null! mConnectNetType="
                    + mConnectNetType);
            netType = mConnectNetType;
        }
        else
        {
            int connectedType = netInfo.getType();
            if (connectedType == ConnectivityManager.TYPE_ETHERNET)
            {
                netType = PrivateSettingCommon.CONNECT_TYPE_ETHERNET;
            }
            else if (connectedType == ConnectivityManager.TYPE_WIFI)
            {
                netType = PrivateSettingCommon.CONNECT_TYPE_WIFI;
            }
            else
            {
                // Any other network type, for example mobile, is reported as unknown.
                netType = PrivateSettingCommon.CONNECT_TYPE_UNKNOWN;
            }
            Log.d(TAG, "getConnectedNetType netInfo netType = " + netType);
        }
        return netType;
    }

    public int getNetAccessMode(boolean isWired)
    {
        int accessMode = PrivateSettingCommon.NET_ACCESS_MODE_OTHER;
        if (isWired)
        {
            // The wired mode comes from UtilsInstance and is returned as is; only the wireless
            // value below is checked against the known modes.
            accessMode = UtilsInstance.getAccessType(clientManagerProxy);
        }
        else
        {
            accessMode = clientManagerProxy.GetConfigInteger("NetWork_wlan","NetType");
            // Any stored wireless mode outside PPPoE, DHCP and LAN collapses to OTHER.
            if (accessMode != PrivateSettingCommon.NET_ACCESS_MODE_PPPOE &&
                    accessMode != PrivateSettingCommon.NET_ACCESS_MODE_DHCP &&
                    accessMode != PrivateSettingCommon.NET_ACCESS_MODE_LAN)
            {
                accessMode = PrivateSettingCommon.NET_ACCESS_MODE_OTHER;
            }
        }
        return accessMode;
    }

    public String getNetAccount(int accessMode)
    {
        String networkAccount = "";

        // Only PPPoE and DHCP have an account; LAN, OTHER and any other mode return the empty
        // string.
        if (accessMode == PrivateSettingCommon.NET_ACCESS_MODE_PPPOE) {
            networkAccount = clientManagerProxy.GetConfigString(KEY_SECTION, "PppoeUser");

        } else if (PrivateSettingCommon.NET_ACCESS_MODE_DHCP == accessMode) {
            networkAccount = clientManagerProxy.GetConfigString(KEY_SECTION, "DHCPPUser");
        }

        return networkAccount;

    }

    /**
     * Each getter below runs a full getNetInfo, so reading several fields repeats the request or
     * property reads; wired callers always get the IPv4 VLAN data, never the IPv4 internet data.
     */
    public String getIpAddr(boolean isWired)
    {

        NetInfo netInfo = null;
		if (isWired) {

			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_IPV4_VLAN);
		} else {
			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_WLAN);
		}
		// getNetInfo always returns a new NetInfo, but its fields stay null when the interface is
		// not connected, so these getters can return null.
		return (netInfo != null) ? netInfo.ipAddr : "";
    }

    public String getNetMask(boolean isWired)
    {
    	NetInfo netInfo = null;
		if (isWired) {

			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_IPV4_VLAN);
		} else {
			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_WLAN);
		}
		return (netInfo != null) ? netInfo.subMask : "";
    }

    public String getGateWay(boolean isWired)
    {
    	NetInfo netInfo = null;
		if (isWired) {

			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_IPV4_VLAN);
		} else {
			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_WLAN);
		}
		return (netInfo != null) ? netInfo.gateway : "";
    }

    public String getDns(boolean isWired)
    {
    	NetInfo netInfo = null;
		if (isWired) {

			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_IPV4_VLAN);
		} else {
			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_WLAN);
		}
		return (netInfo != null) ? netInfo.dns : "";
    }

    public String getBackupDns(boolean isWired)
    {
    	NetInfo netInfo = null;
		if (isWired) {

			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_IPV4_VLAN);
		} else {
			netInfo = getNetInfo(PrivateSettingCommon.NET_TYPE_WLAN);
		}
		return (netInfo != null) ? netInfo.backupDns : "";
    }
    /**
     * Fills a NetInfo for one network type; wired types are read only when the ethernet state
     * property says CONNECTED, and since an unset property reads as an empty string, that case
     * also skips the read and leaves every field null.
     */
    private NetInfo getB760ENetInfo(int netType)
    {
	NetInfo netInfo;
	
	String stbIP = null, stbMask = null, stbGW = null, stbDNS = null, stbDNSbackup = null, stbMAC = null; 
	String stbEthNetStat, stbWlanNetStat;
	String strtemp, DNStmp;

	netInfo = new NetInfo();
	stbEthNetStat = SystemProperties.get("net.zte.eth.netstate");

	// The 4-byte zero buffer is the request body for the VLAN and IPv6 queries; iDataLen is set to
	// the reply buffer size before each request.
	byte[] aData=new byte[4];
	int aDataLen = aData.length;
	int iDataLen[]=new int[1];
	
	switch (netType) {
		case PrivateSettingCommon.NET_TYPE_IPV4_VLAN:		//wired ipv4
		case PrivateSettingCommon.NET_TYPE_IPV4_INTERNET:
			//if the state is connected, then get the net infomations.
		if (stbEthNetStat != null && !stbEthNetStat.equalsIgnoreCase("CONNECTED"))
			break;
			
	    stbMAC = clientManagerProxy.GetConfigString(KEY_SECTION, "MacAddr");
		// Reply layout: the first 8 bytes are skipped, then five 20-byte text fields in order, IP
		// at 8-28, mask 28-48, gateway 48-68, DNS 68-88 and backup DNS 88-108, so 8 + 5 × 20 =
		// 108.
		int IPV4Len = 108;
	    byte[] NetIPV4Info=new byte[IPV4Len];
		iDataLen[0] = IPV4Len;
		
		if(netType == PrivateSettingCommon.NET_TYPE_IPV4_VLAN){
			clientManagerProxy.cc_syncSend(NETACCESS, 0x415003, aData, aDataLen, NetIPV4Info, iDataLen);
		}else{
			// The internet variant uses its own request code and a 12-byte request whose byte 8 is
			// set to 1.
			byte[] aData1 = new byte[12];
			aData1[8] = 1;
			clientManagerProxy.cc_syncSend(NETACCESS, 0x41500D, aData1, aData1.length, NetIPV4Info, iDataLen);
		}

		// Offsets are character positions in the decoded string, matching the byte offsets above
		// only while each byte decodes to one character.
		strtemp = new String(NetIPV4Info);
		try{		
		    stbIP = strtemp.substring(8, 28).trim();
		    stbMask = strtemp.substring(28, 48).trim();
		    stbGW = strtemp.substring(48, 68).trim();
		    DNStmp = strtemp.substring(68, 88).trim();
			int num= DNStmp.indexOf("\0");
		    if(num < 0)
		        stbDNS=DNStmp;
		    else
		        stbDNS = DNStmp.substring(0, num);

		    DNStmp = strtemp.substring(88, 108).trim();
		    num = DNStmp.indexOf("\0");
		    if(num < 0)
		        stbDNSbackup=DNStmp;
		    else
		        stbDNSbackup = DNStmp.substring(0, num);
		} catch (Exception e) {
			Log.d(TAG, "ipv4 get info error!!!!!");
		}
		    
			break;

		case PrivateSettingCommon.NET_TYPE_IPV6:		//ipv6
			//if the state is connected, then get the net infomations.
		if (stbEthNetStat != null && !stbEthNetStat.equalsIgnoreCase("CONNECTED"))
			break;

	    stbMAC = clientManagerProxy.GetConfigString(KEY_SECTION, "MacAddr");
		boolean flag = false;
		// IPv6 layout: 8 skipped bytes, then 48-byte text fields for IP at 8-56, gateway 56-104
		// and DNS 104-152, and a 16-bit prefix length in bytes 152-153, low byte first; there is
		// no backup DNS, and the mask field holds that prefix length as a decimal string.
		int IPV6Len = 154;
	    byte[] NetIPV6Info=new byte[IPV6Len];            
		iDataLen[0] = IPV6Len;
		clientManagerProxy.cc_syncSend(NETACCESS, 0x415007, aData, aDataLen, NetIPV6Info, iDataLen);

		strtemp = new String(NetIPV6Info);
		try{
		    stbIP = strtemp.substring(8, 56).trim();
			stbGW = strtemp.substring(56, 104).trim();
		    DNStmp = strtemp.substring(104, 152).trim();
		    int num=DNStmp.indexOf("\0");
		    if(num<0)
		        stbDNS=DNStmp;
		    else
		        stbDNS = DNStmp.substring(0, num);
		    
		    int PreLength;
		    // Java bytes are signed, so a low byte of 0x80 or more reads negative; its top bit is
		    // cleared and 128 added back. Example: bytes 0x80, 0x00 give 0 + 128 = 128, while
		    // 0x40, 0x00 give 64.
		    if(NetIPV6Info[152]<0)
		    {
		        NetIPV6Info[152] &= 0x7F;
				flag=true;
		    }
		    if(flag)
		        PreLength = (((int)NetIPV6Info[153]) << 8) + NetIPV6Info[152] + 128;
		    else
		        PreLength = (((int)NetIPV6Info[153]) << 8) + NetIPV6Info[152];
		    stbMask = Integer.toString(PreLength);
		} catch (Exception e) {
			Log.d(TAG, "ipv6 get info	error!!!!!");
		}	

			break;
		    
		case PrivateSettingCommon.NET_TYPE_WLAN: //wifi
			//if the state is connected, then get the net infomations.
			stbWlanNetStat = SystemProperties.get("net.zte.wifi.netstate");
		
			Log.e(TAG, "getNetInfo stbWlanNetStat = " + stbWlanNetStat);
			if(stbWlanNetStat.equalsIgnoreCase("CONNECTED"))
			{
				//如果连接状态，获取MAC，其他信息通过链接准备完成后保存到system属性中
				mWifiInfo = mWifiManager.getConnectionInfo();
				LinkProperties prop = mConnectivityManager.getLinkProperties(ConnectivityManager.TYPE_WIFI);
				Log.e(TAG, "getNetInfo LinkProperties = " + prop);
				stbIP     = SystemProperties.get("dhcp."+"wlan0"+".ipaddress");
				stbMask   = SystemProperties.get("dhcp."+"wlan0"+".mask");
				stbGW     = SystemProperties.get("dhcp."+"wlan0"+".gateway");
				stbDNS    = SystemProperties.get("dhcp."+"wlan0"+".dns1");
				stbDNSbackup = SystemProperties.get("dhcp."+"wlan0"+".dns2");			
				
				if(mWifiInfo == null)				
				{
					// The literal text "NULL", not a null reference, is stored when no connection
					// info is available.
					stbMAC = "NULL";
				}
				else
				{
					stbMAC	  = mWifiInfo.getMacAddress();	
				}
			}
			break;  
		// Unknown types yield a NetInfo whose fields are all null.
		default:
			break;
		}
		Log.e(TAG, "getNetInfo ipAddr = " + stbIP + ";subMask=" + stbMask +";gateway="+stbGW + ";dns=" + stbDNS + ";subDns=" + stbDNSbackup + ";mac=" +stbMAC);

		netInfo.ipAddr 		= stbIP;
		netInfo.subMask 	= stbMask;
		netInfo.gateway 	= stbGW;
		netInfo.dns 	    = stbDNS;
		netInfo.backupDns 	= stbDNSbackup;
		netInfo.stbMAC 		= stbMAC;
		
		return netInfo;
	}
    /**
     * Builds a NetInfo from the active LinkProperties: the first IPv4 address with its prefix
     * turned into a dotted mask, the gateway of the first default route, the first two DNS
     * servers, and the configured MAC. Any exception, such as no active network, is logged and
     * leaves the fields not yet set null.
     */
    private NetInfo getB760HNetInfo(){
	NetInfo netInfo;
	
	String stbIP = null, stbMask = null, stbGW = null, stbDNS = null, stbDNSbackup = null, stbMAC = null; 
	ConnectivityManager cm;

	netInfo = new NetInfo();
	
	cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
   
	try{
		LinkProperties lp = cm.getActiveLinkProperties();
	
		mLinkAddresses = lp.getLinkAddresses();
		for (Iterator<LinkAddress> it=mLinkAddresses.iterator(); it.hasNext();){
			   LinkAddress addr = it.next();
			   if(addr.getAddress() instanceof Inet4Address){
			   		stbIP = addr.getAddress().getHostAddress();
			   		// For example a prefix length of 24 becomes 255.255.255.0.
			   		stbMask = NetworkUtils.intToInetAddress(NetworkUtils.prefixLengthToNetmaskInt(addr.getNetworkPrefixLength())).getHostAddress();
				   	break;
			   }
		}
		
		mRouteInfo = lp.getRoutes();
		for (Iterator<RouteInfo> it=mRouteInfo.iterator(); it.hasNext();){
	           RouteInfo route = it.next();
	           if(route.isDefaultRoute() == true){
	           	 stbGW = route.getGateway().getHostAddress();
				 break;
	           }
		}

		mInetAddress = lp.getDnses();
		Iterator<InetAddress> ita=mInetAddress.iterator();
	
		if(ita.hasNext() == true){
			stbDNS = ita.next().getHostAddress();
		}
		
		if(ita.hasNext() == true){
			stbDNSbackup = ita.next().getHostAddress();
		}
		stbMAC = clientManagerProxy.GetConfigString(KEY_SECTION, "MacAddr");
	} catch (Exception e) {
		Log.d(TAG, "get net info  error!!!!!");
	}

	netInfo.ipAddr 		= stbIP;
	netInfo.subMask 	= stbMask;
	netInfo.gateway 	= stbGW;
	netInfo.dns 	    = stbDNS;
	netInfo.backupDns 	= stbDNSbackup;
	netInfo.stbMAC 		= stbMAC;
	return netInfo;

    }    
    /**
     * Returns only the first address of the link as text; null when prop is null or has no
     * addresses.
     */
    public static String formatIpAddresses(LinkProperties prop) {
        String addresses = null;
        if (prop == null)
            return null;

        Iterator<InetAddress> iter = prop.getAddresses().iterator();
        if (iter.hasNext()) {
            addresses = "";
            if (iter.hasNext()) {
                addresses += iter.next().getHostAddress();
            }
        }
        return addresses;
    }

    public static String calcMaskByPrefixLength(int length) {
        int mask = (int) (0xffffffffL << (32 - length));
        int partsNum = 4;
        int bitsOfPart = 8;
        int[] maskParts = new int[partsNum];
        int selector = 0x000000ff;

        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // Step i takes the i-th byte from the low end, so i = 0 fills the last octet; the
            // arithmetic shift's sign bits are dropped by the 0xff mask.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        String result = "";
        result = result + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;
    }

    /**
     * Returns the gateway of the first default route, an empty string when there is no default
     * route, and null when prop is null.
     */
    public static String formatGateway(LinkProperties prop) {
        if (prop != null) {
            String addresses = "";
            for (RouteInfo r : prop.getRoutes()) {
                if (r.isDefaultRoute()) {
                    InetAddress inetAddress = r.getGateway();
                    addresses = inetAddress.getHostAddress();
                    break;
                }
            }
            Log.d(TAG, "formatGateway " + addresses);
            return addresses;
        }
        return null;
    }

    /**
     * Returns the prefix length of the first link address only; 0 when prop is null or has no link
     * addresses.
     */
    public static int formatPrefixLength(LinkProperties prop) {
        int prefixLength = 0;
        if (prop != null) {
            Iterator<LinkAddress> iter = prop.getLinkAddresses().iterator();
            if (iter.hasNext()) {
                prefixLength = 0;
                if (iter.hasNext()) {
                    prefixLength = iter.next().getNetworkPrefixLength();
                }
            }
        }
        return prefixLength;
    }

    /**
     * Returns null when prop is null or lists no DNS servers; otherwise a two-slot array whose
     * second slot stays null when only one server exists.
     */
    public static String[] formatDnses(LinkProperties prop) {
        String[] dns = null;
        if (prop != null) {
            Iterator<InetAddress> iter = prop.getDnses().iterator();
            if (iter.hasNext()) {
                dns = new String[2];
                if (iter.hasNext()) {
                    dns[0] = iter.next().getHostAddress();
                }
                if (iter.hasNext()) {
                    dns[1] = iter.next().getHostAddress();
                }
            }
        }
        return dns;
    }
    
	/**
	 * Runs only when the collector reclaims this instance, so the listener can stay registered for
	 * an unknown time after the last use.
	 */
	protected void finalize(){
	  Log.d(TAG, "finalize() removeConnectListener mWiredConnectListener="+mWiredConnectListener);
	  mWiredInstance.removeConnectListener(mWiredConnectListener);
      mWiredConnectListener = null;
	}
	
}
