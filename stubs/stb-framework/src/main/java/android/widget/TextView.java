/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.widget;

import android.content.Context;
import android.view.View;

public class TextView extends View {
    private CharSequence mText = "";

    public TextView(Context context) { super(context); }

    public final void setText(CharSequence text) { mText = text == null ? "" : text; }

    public final void setText(int resid) { setText(getContext().getResources().getString(resid)); }
}
