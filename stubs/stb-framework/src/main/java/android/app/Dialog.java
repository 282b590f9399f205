/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/** A window with views; showing it creates the surfaces of its SurfaceViews, dismissing it destroys them. */
public class Dialog implements DialogInterface {
    private final Context mContext;
    private final List<View> mViews = new ArrayList<View>();
    private OnCancelListener mOnCancel;
    private boolean mShowing;

    public Dialog(Context context) { this(context, 0); }

    public Dialog(Context context, int theme) { mContext = context; }

    public final Context getContext() { return mContext; }

    public void setContentView(View view) {
        mViews.clear();
        addContentView(view, null);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mViews.add(view);
        if (mShowing && view instanceof SurfaceView) ((SurfaceView) view).attach(true);
    }

    public void setOnCancelListener(OnCancelListener listener) { mOnCancel = listener; }

    public void show() {
        if (mShowing) return;
        mShowing = true;
        for (View v : new ArrayList<View>(mViews)) if (v instanceof SurfaceView) ((SurfaceView) v).attach(true);
    }

    public void dismiss() {
        if (!mShowing) return;
        mShowing = false;
        for (View v : new ArrayList<View>(mViews)) if (v instanceof SurfaceView) ((SurfaceView) v).attach(false);
    }

    /** Back pressed: the cancel listener is told, then the dialog goes. */
    public void cancel() {
        if (mOnCancel != null) mOnCancel.onCancel(this);
        dismiss();
    }
}
