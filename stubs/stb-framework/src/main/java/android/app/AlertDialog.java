/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.Context;
import android.content.DialogInterface;

/** A dialog with a title and a single-choice list (no screen here to pick from). */
public class AlertDialog extends Dialog {
    protected AlertDialog(Context context) { super(context); }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) { mContext = context; }

        public Builder setTitle(int titleId) { return this; }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            return this;
        }

        public AlertDialog create() { return new AlertDialog(mContext); }
    }
}
