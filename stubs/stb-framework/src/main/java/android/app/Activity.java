/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Activity extends Context {
    private final FragmentManager mFragments = new FragmentManager(this);

    public Activity() { }

    public Activity(String packageName) { super(packageName); }

    public FragmentManager getFragmentManager() { return mFragments; }

    /** The activity's own preferences file, named after its class. */
    public SharedPreferences getPreferences(int mode) { return getSharedPreferences(getClass().getName(), mode); }
}
