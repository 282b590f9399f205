/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net.wifi;

public class WifiInfo {
    int mNetworkId = -1;
    int mRssi = -127;
    String mMacAddress;
    String mSSID;
    String mBSSID;

    WifiInfo() { }

    WifiInfo(WifiInfo o) {
        mNetworkId = o.mNetworkId;
        mRssi = o.mRssi;
        mMacAddress = o.mMacAddress;
        mSSID = o.mSSID;
        mBSSID = o.mBSSID;
    }

    public int getNetworkId() { return mNetworkId; }
    public int getRssi() { return mRssi; }
    public String getMacAddress() { return mMacAddress; }
}
