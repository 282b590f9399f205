/*
 * Runs each HTTP request on a pooled background thread and reports the outcome to the listener
 * carried in the request params. sendHttpRequest hands a task to the shared executor. The task
 * calls HttpDownloadHelper.send, then calls exactly one of onError, onCancel or onData. Every
 * callback runs on the worker thread, not on the caller's thread.
 */
package com.talletia.androidsdk.download;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on worker threads and tells each one's listener of the result there.
 */
public class DataDownload
{
    private static DataDownload mInstance = null;

    /**
     * A cached pool starts a thread when none is idle and reuses idle ones, so requests run in
     * parallel with no fixed cap; daemon threads do not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "DataDownload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized DataDownload getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new DataDownload();
        }
        return mInstance;
    }

    public void sendHttpRequest(final HttpRequestParams params)
    {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpRequest req = params.getRequest();
                IHttpDownloadListener listener = params.getListener();
                HttpResponse rsp;
                try
                {
                    // An exception thrown out of send ends the task after onError, so neither
                    // onData nor onCancel follows.
                    rsp = HttpDownloadHelper.send(req);
                }
                catch (Exception e)
                {
                    listener.onError(e);
                    return;
                }
                // The cancel flag is read only after send returns, so a cancelled request still
                // waits for its answer, which then goes to onCancel.
                if (req.isCanceled())
                {
                    listener.onCancel(req, rsp);
                }
                else
                {
                    listener.onData(req, rsp);
                }
            }
        });
    }
}
