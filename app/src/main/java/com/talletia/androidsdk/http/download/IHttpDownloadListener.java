package com.talletia.androidsdk.http.download;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;

/**
 * Result of a DataDownload request, called on its worker thread. onData gets a null response
 * when nothing came back.
 */
public interface IHttpDownloadListener
{
    void onError(Exception exception);

    void onData(HttpRequest httpRequest, HttpResponse httpResponse);

    void onCancel(HttpRequest httpRequest, HttpResponse httpResponse);
}
