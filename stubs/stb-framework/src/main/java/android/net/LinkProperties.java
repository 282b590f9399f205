/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinkProperties {
    private String mIfaceName;
    private final List<LinkAddress> mLinkAddresses = new ArrayList<LinkAddress>();
    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
    private final List<InetAddress> mDnses = new ArrayList<InetAddress>();
    private ProxyProperties mHttpProxy;

    public LinkProperties() { }

    public LinkProperties(LinkProperties source) {
        if (source != null) {
            mIfaceName = source.mIfaceName;
            mLinkAddresses.addAll(source.mLinkAddresses);
            mRoutes.addAll(source.mRoutes);
            mDnses.addAll(source.mDnses);
            mHttpProxy = source.mHttpProxy;
        }
    }

    public void setInterfaceName(String iface) { mIfaceName = iface; }

    /**
     * Duplicates are found by address alone, so the same address with another prefix length is
     * refused. Android's LinkAddress equality also compares the prefix length.
     */
    public boolean addLinkAddress(LinkAddress address) {
        for (LinkAddress a : mLinkAddresses) if (a.getAddress().equals(address.getAddress())) return false;
        return mLinkAddresses.add(address);
    }

    public List<LinkAddress> getLinkAddresses() { return new ArrayList<LinkAddress>(mLinkAddresses); }

    public List<InetAddress> getAddresses() {
        List<InetAddress> out = new ArrayList<InetAddress>();
        for (LinkAddress a : mLinkAddresses) out.add(a.getAddress());
        return out;
    }

    public boolean addRoute(RouteInfo route) { return route != null && mRoutes.add(route); }

    public List<RouteInfo> getRoutes() { return new ArrayList<RouteInfo>(mRoutes); }

    public void addDns(InetAddress dns) {
        if (dns != null && !mDnses.contains(dns)) mDnses.add(dns);
    }

    public Collection<InetAddress> getDnses() { return new ArrayList<InetAddress>(mDnses); }

    public void setHttpProxy(ProxyProperties proxy) { mHttpProxy = proxy; }

    public ProxyProperties getHttpProxy() { return mHttpProxy; }
}
