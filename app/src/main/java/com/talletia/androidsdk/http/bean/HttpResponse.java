/*
 * Read-only holder for the result of HttpDownloadHelper.send: the status code, a header map with
 * one value per name, and the whole body read as a string.
 */
package com.talletia.androidsdk.http.bean;

import java.util.Map;

public class HttpResponse
{
    private int miStatusCode;

    private Map<String, String> mMapHeader;

    private String mstrBody;

    public HttpResponse(int iStatusCode, Map<String, String> mapHeader, String strBody)
    {
        miStatusCode = iStatusCode;
        mMapHeader = mapHeader;
        mstrBody = strBody;
    }

    public int getStatusCode()
    {
        return miStatusCode;
    }

    public Map<String, String> getHeaderMap()
    {
        return mMapHeader;
    }

    public String getBody()
    {
        return mstrBody;
    }
}
