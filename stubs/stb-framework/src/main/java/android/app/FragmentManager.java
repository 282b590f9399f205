/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the fragments shown in one activity, by tag. */
public class FragmentManager {
    final Activity mActivity;
    final Map<Fragment, String> mAdded = new LinkedHashMap<Fragment, String>();

    FragmentManager(Activity activity) { mActivity = activity; }

}
