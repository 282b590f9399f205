/*
 * Tracks sessions by random id, each with an owner callback, user data and an optional timeout
 * scheduled on one shared daemon thread. A caller creates a session, may attach data, then starts
 * its timer. When the timer fires, the owner is called first, and the manager removes the session
 * unless the owner reports that it has finished it. Every instance method that touches the session
 * map holds the instance lock.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Request sessions: each has an id, an owner told of its timeout and user data. Thread-safe.
 */
public class SessionMgr
{
    private static final String STR_TAG = "SessionMgr";

    private static SessionMgr mInstance = null;

    private final Map<String, Session> mMapSessions = new HashMap<String, Session>();

    /**
     * One thread runs every timeout, so a slow owner callback delays any other timeouts due at
     * that time.
     */
    private final ScheduledExecutorService mTimer = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "SessionMgr-timer");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static class SessionData
    {
        public Object m_objUserData = null;

        public SessionData()
        {
        }
    }

    public interface ISessionTimeOut
    {
        /**
         * Called while the session is still valid. Returns true when the owner finished the
         * session; on false the manager finishes it.
         */
        boolean onSessionTimeOut(String strSessionId);
    }

    private static class Session
    {
        ISessionTimeOut owner;
        SessionData data;
        ScheduledFuture<?> timer;
    }

    public static synchronized SessionMgr getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new SessionMgr();
        }
        return mInstance;
    }

    /**
     * The session is registered with no timer, so it lives until finishSession or until a timeout
     * started later fires.
     */
    public synchronized String createSession(ISessionTimeOut owner)
    {
        String strId = UUID.randomUUID().toString();
        Session session = new Session();
        session.owner = owner;
        mMapSessions.put(strId, session);
        return strId;
    }

    /**
     * Replaces both the owner and the data; an unknown id is logged and ignored.
     */
    public synchronized void setSessionData(String strId, ISessionTimeOut owner, SessionData data)
    {
        Session session = mMapSessions.get(strId);
        if (null == session)
        {
            LogEx.w(STR_TAG, "setSessionData, no session " + strId);
            return;
        }
        session.owner = owner;
        session.data = data;
    }

    /**
     * Starts (or restarts) the session's timeout.
     */
    public synchronized void startSession(final String strId, int iTimeoutMs)
    {
        Session session = mMapSessions.get(strId);
        if (null == session)
        {
            LogEx.w(STR_TAG, "startSession, no session " + strId);
            return;
        }
        if (null != session.timer)
        {
            // cancel(false) does not interrupt a timeout that is already running, so its callback
            // may still run.
            session.timer.cancel(false);
        }
        // A zero or negative delay runs the timeout as soon as the timer thread is free.
        session.timer = mTimer.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                onTimeOut(strId);
            }
        }, iTimeoutMs, TimeUnit.MILLISECONDS);
    }

    public synchronized boolean isSessionValid(String strId)
    {
        return (null != strId) && mMapSessions.containsKey(strId);
    }

    public synchronized SessionData getSessionData(String strId)
    {
        Session session = (null == strId) ? null : mMapSessions.get(strId);
        return (null == session) ? null : session.data;
    }

    public synchronized void finishSession(String strId)
    {
        // Null and unknown ids are ignored, so finishing the same session twice does nothing the
        // second time.
        Session session = (null == strId) ? null : mMapSessions.remove(strId);
        if ((null != session) && (null != session.timer))
        {
            session.timer.cancel(false);
        }
    }

    private void onTimeOut(String strId)
    {
        ISessionTimeOut owner;
        synchronized (this)
        {
            Session session = mMapSessions.get(strId);
            if (null == session)
            {
                return;
            }
            // Only the owner is read under the lock; holding the lock during the callback would
            // block every other caller for that time.
            owner = session.owner;
        }
        // The owner is called outside the lock, with the session still valid.
        boolean bFinished = false;
        try
        {
            // A null owner or a thrown RuntimeException counts as not finished, so the manager
            // still removes the session.
            bFinished = (null != owner) && owner.onSessionTimeOut(strId);
        }
        catch (RuntimeException e)
        {
            LogEx.e(STR_TAG, "onSessionTimeOut failed: " + e);
        }
        if (!bFinished)
        {
            finishSession(strId);
        }
    }
}
