/*
 * A lazily created singleton is registered as the lifecycle callback by BaseApplication. Creation
 * adds an activity to the list and destruction removes it, so the list holds the activities
 * between those two events. logout walks the list, finishes each activity and then empties it. The
 * add, remove and logout methods all lock the instance, so they never run at the same time from
 * different threads.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities (fed by BaseApplication) so they can all be closed at once.
 */
public class ActivityMgr implements Application.ActivityLifecycleCallbacks
{
    private static ActivityMgr mInstance = null;

    private final List<Activity> mlstActivities = new ArrayList<Activity>();

    public static synchronized ActivityMgr getActivityMgr()
    {
        if (null == mInstance)
        {
            mInstance = new ActivityMgr();
        }
        return mInstance;
    }

    /**
     * Finishes every tracked activity and forgets them.
     */
    public synchronized void logout()
    {
        for (Activity activity : mlstActivities)
        {
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        }
        // Clearing here drops the references at once; the later destroy callbacks then find
        // nothing to remove, which is harmless.
        mlstActivities.clear();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        mlstActivities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity)
    {
        mlstActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }
}
