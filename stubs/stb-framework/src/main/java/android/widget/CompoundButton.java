/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.widget;

import android.content.Context;

public abstract class CompoundButton extends TextView {
    private boolean mChecked;

    public CompoundButton(Context context) { super(context); }

    public void setChecked(boolean checked) { mChecked = checked; }
}
