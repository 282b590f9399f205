/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content;

import java.util.ArrayList;
import java.util.List;

public class IntentFilter {
    private final List<String> mActions = new ArrayList<String>();

    public IntentFilter() { }

    public IntentFilter(String action) { mActions.add(action); }

    public final void addAction(String action) {
        if (!mActions.contains(action)) mActions.add(action);
    }

    public final boolean hasAction(String action) { return action != null && mActions.contains(action); }
}
