/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.widget;

import android.content.Context;
import android.util.Log;

/** A toast is "shown" by logging its text; the last one shown is kept until cancelled. */
public class Toast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    private static Toast sShowing;
    private final CharSequence mText;
    private final int mDuration;

    private Toast(CharSequence text, int duration) {
        mText = text;
        mDuration = duration;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) { return new Toast(text, duration); }

    public static Toast makeText(Context context, int resId, int duration) {
        return new Toast(context.getResources().getString(resId), duration);
    }

    public void show() {
        synchronized (Toast.class) { sShowing = this; }
        Log.i("Toast", (mDuration == LENGTH_LONG ? "long: " : "short: ") + mText);
    }

    public void cancel() {
        synchronized (Toast.class) { if (sShowing == this) sShowing = null; }
    }
}
