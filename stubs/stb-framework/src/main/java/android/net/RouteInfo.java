/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

import java.net.InetAddress;

/** A route; built from a gateway alone it is the default route. */
public class RouteInfo {
    private final InetAddress mGateway;

    public RouteInfo(InetAddress gateway) { mGateway = gateway; }

    public InetAddress getGateway() { return mGateway; }

    public boolean isDefaultRoute() { return mGateway != null; }
}
