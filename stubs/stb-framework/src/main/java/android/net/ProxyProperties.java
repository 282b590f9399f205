/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net;

public class ProxyProperties {
    private final String mHost;
    private final int mPort;
    private final String mExclusionList;

    public ProxyProperties(String host, int port, String exclList) {
        mHost = host;
        mPort = port;
        mExclusionList = exclList == null ? "" : exclList.toLowerCase(java.util.Locale.ROOT);
    }

    public String getHost() { return mHost; }
    public int getPort() { return mPort; }
    public String getExclusionList() { return mExclusionList; }
}
