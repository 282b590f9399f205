/*
 * A lazily created singleton wraps one HashMap. Reads are public but writes are package-private,
 * so only uiframe classes such as AndroidSDKMgr set values; both lock the instance.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide values by key, e.g. "terminalType" (set by AndroidSDKMgr.initSDK) and "userLogin".
 */
public class GlobalDataMgr
{
    private static GlobalDataMgr mInstance = null;

    private final Map<String, Object> mMapData = new HashMap<String, Object>();

    public static synchronized GlobalDataMgr getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new GlobalDataMgr();
        }
        return mInstance;
    }

    public synchronized Object getData(String strKey)
    {
        // Null for a key never set; a stored null also reads as null.
        return mMapData.get(strKey);
    }

    synchronized void setData(String strKey, Object objValue)
    {
        mMapData.put(strKey, objValue);
    }
}
