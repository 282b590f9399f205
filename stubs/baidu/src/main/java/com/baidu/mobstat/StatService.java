// Stand-in for Baidu Mobile Stats' StatService (com.baidu.mobstat), an analytics service that no
// reachable registry serves. It sends nothing: it logs each call it gets.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/** Takes the app's statistics calls and logs them. */
public class StatService {
    private static final String TAG = "StatService";

    public static void setForTv(Context context, boolean isForTv) {
        Log.i(TAG, "setForTv " + isForTv);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
        Log.i(TAG, "setSendLogStrategy " + strategy + " interval=" + interval + " onlyWifi=" + onlyWifi);
    }

    public static void setDebugOn(boolean on) {
        Log.i(TAG, "setDebugOn " + on);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
