package com.talletia.androidsdk.http.bean;

/**
 * Attributes of a request sent through DataDownload; the defaults of the SDK apply.
 */
public class HttpAttribute
{
    public HttpAttribute()
    {
    }
}
