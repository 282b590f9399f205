/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {
    /** The int holds the address in the box's (little-endian) order: the first byte is the lowest. */
    public static InetAddress intToInetAddress(int hostAddress) {
        byte[] b = { (byte) hostAddress, (byte) (hostAddress >> 8), (byte) (hostAddress >> 16), (byte) (hostAddress >> 24) };
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            throw new AssertionError();
        }
    }

    public static int prefixLengthToNetmaskInt(int prefixLength) {
        if (prefixLength < 0 || prefixLength > 32) throw new IllegalArgumentException("Invalid prefix length (0 <= prefix <= 32)");
        int value = prefixLength == 0 ? 0 : 0xffffffff << (32 - prefixLength);
        return Integer.reverseBytes(value);
    }

    /** Only numeric IPv4/IPv6 text is accepted; names are never looked up. */
    public static InetAddress numericToInetAddress(String addrString) throws IllegalArgumentException {
        if (addrString == null || !addrString.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            throw new IllegalArgumentException("Not a numeric address: " + addrString);
        }
        try {
            return InetAddress.getByName(addrString);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
