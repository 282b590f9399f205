/*
 * Bundles a context, attributes, the request and its listener for one DataDownload call;
 * DataDownload reads only the request and the listener.
 */
package com.talletia.androidsdk.http.bean;

import android.content.Context;

import com.talletia.androidsdk.http.download.IHttpDownloadListener;

/**
 * A request for DataDownload with the listener told of its result.
 */
public class HttpRequestParams
{
    private Context mContext;

    private HttpAttribute mAttribute;

    private HttpRequest mRequest;

    private IHttpDownloadListener mListener;

    /**
     * The values are stored as given, with no checks or copies.
     */
    public HttpRequestParams(Context context, HttpAttribute attribute, HttpRequest request, IHttpDownloadListener listener)
    {
        mContext = context;
        mAttribute = attribute;
        mRequest = request;
        mListener = listener;
    }

    public HttpRequest getRequest()
    {
        return mRequest;
    }

    public IHttpDownloadListener getListener()
    {
        return mListener;
    }
}
