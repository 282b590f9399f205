package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Application;

/**
 * Base application of the SDK: makes the init config readable and tracks the activities for
 * ActivityMgr.
 */
public class BaseApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        ConfigMgr.init(this);
        registerActivityLifecycleCallbacks(ActivityMgr.getActivityMgr());
    }

    @Override
    public void onTerminate()
    {
        unregisterActivityLifecycleCallbacks(ActivityMgr.getActivityMgr());
        super.onTerminate();
    }
}
