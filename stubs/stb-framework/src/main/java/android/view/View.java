/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.view;

import android.content.Context;

public class View {
    private final Context mContext;

    public View(Context context) { mContext = context; }

    public final Context getContext() { return mContext; }
}
