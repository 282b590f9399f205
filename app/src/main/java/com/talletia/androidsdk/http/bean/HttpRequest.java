/*
 * Holds one outgoing request as HttpDownloadHelper.send reads it, plus a cancel flag that
 * DataDownload checks once the answer has arrived.
 */
package com.talletia.androidsdk.http.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: method ("Get" or "Post"), URL, body and headers. The header map is null
 * until headers are set.
 */
public class HttpRequest
{
    private String mstrMethod;

    private String mstrUrl;

    private String mstrBody;

    private Map<String, String> mMapHeader = null;

    /**
     * Volatile so that the worker thread, which reads the flag after sending, sees a value written
     * on another thread.
     */
    private volatile boolean mbCanceled = false;

    public HttpRequest(String strMethod, String strUrl)
    {
        this(strMethod, strUrl, null);
    }

    public HttpRequest(String strMethod, String strUrl, String strBody)
    {
        mstrMethod = strMethod;
        mstrUrl = strUrl;
        mstrBody = strBody;
    }

    public String getMethod()
    {
        return mstrMethod;
    }

    public String getUrl()
    {
        return mstrUrl;
    }

    public String getBody()
    {
        return mstrBody;
    }

    public Map<String, String> getHeaderMap()
    {
        return mMapHeader;
    }

    public void setHeaderMap(Map<String, String> mapHeader)
    {
        mMapHeader = mapHeader;
    }

    /**
     * Creates the map on first use, and a later value for the same key replaces the earlier one. A
     * map given to setHeaderMap is the same map this method writes into.
     */
    public void addHeader(String strKey, String strValue)
    {
        if (null == mMapHeader)
        {
            mMapHeader = new HashMap<String, String>();
        }
        mMapHeader.put(strKey, strValue);
    }

    public boolean isCanceled()
    {
        return mbCanceled;
    }
}
