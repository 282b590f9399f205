/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

/** Shown: added to the activity's FragmentManager and created; dismissed: destroyed and removed. */
public class DialogFragment extends Fragment {
    public void show(FragmentManager manager, String tag) {
        mManager = manager;
        manager.mAdded.put(this, tag);
        onCreate(null);
    }

    public void dismiss() {
        if (mManager == null) return;
        onDestroy();
        mManager.mAdded.remove(this);
        mManager = null;
    }
}
