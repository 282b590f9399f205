/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.DialogInterface;

/** Shown: added to the activity's FragmentManager, its dialog created and shown; dismissed: the reverse. */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener {
    private Dialog mDialog;

    public Dialog onCreateDialog(android.os.Bundle savedInstanceState) { return new Dialog(getActivity()); }

    public Dialog getDialog() { return mDialog; }

    public void show(FragmentManager manager, String tag) {
        mManager = manager;
        manager.mAdded.put(this, tag);
        onCreate(null);
        mDialog = onCreateDialog(null);
        mDialog.setOnCancelListener(this);
        mDialog.show();
    }

    public void dismiss() {
        if (mManager == null) return;
        if (mDialog != null) mDialog.dismiss();
        mDialog = null;
        onDestroy();
        mManager.mAdded.remove(this);
        mManager = null;
    }

    public void onCancel(DialogInterface dialog) { }
}
