/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

import java.net.InetAddress;

public class LinkAddress {
    private final InetAddress mAddress;
    private final int mPrefixLength;

    public LinkAddress(InetAddress address, int prefixLength) {
        if (address == null || prefixLength < 0 || prefixLength > address.getAddress().length * 8) {
            throw new IllegalArgumentException("Bad LinkAddress params " + address + "/" + prefixLength);
        }
        mAddress = address;
        mPrefixLength = prefixLength;
    }

    public InetAddress getAddress() { return mAddress; }
    public int getNetworkPrefixLength() { return mPrefixLength; }
}
