/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.os.Bundle;

public class Fragment {
    FragmentManager mManager;

    public final Activity getActivity() { return mManager == null ? null : mManager.mActivity; }

    public final boolean isAdded() { return mManager != null; }

    public void onCreate(Bundle savedInstanceState) { }

    public void onDestroy() { }
}
